package mitetra.rtiai.util.io;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the app, kept in its folder on the external storage.
 */
public class IOUtil {
	private static final String APP_DIR = "galdelia";

	public static boolean isExists(String path) {
		return path != null && new File(path).exists();
	}

	/** The app's sub folder, created when missing; null when it cannot be. */
	public static String getRootDir(String sub) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), APP_DIR), sub);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}

	/** Saves an image in the app's image folder and answers its path, or null. */
	public static String writeImg(String name, byte[] data) {
		String dir = getRootDir("img");
		if (dir == null) {
			return null;
		}
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	/** The file of a database kept in the app's folder, or null. */
	public static File getDatabasePath(String name) {
		String dir = getRootDir("db");
		return dir == null ? null : new File(dir, name);
	}
}
