package mitetra.rtiai.util.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {

	/** JPEG bytes of the bitmap, for upload. */
	public static byte[] bitmapToBytes(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!bm.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
			return null;
		}
		return out.toByteArray();
	}

	public static Drawable bitmapToDrawable(Bitmap bm) {
		return new BitmapDrawable(Resources.getSystem(), bm);
	}

	/**
	 * Decodes a preview frame of the camera's preview size; null when it cannot. Frames come in NV21,
	 * the preview format every camera starts with.
	 */
	public static Bitmap getBitmap(byte[] data, Camera camera) {
		if (data == null || camera == null) {
			return null;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		return nv21ToBitmap(data, size.width, size.height);
	}

	/** BT.601 conversion of an NV21 frame: the Y plane, then V and U interleaved at half size. */
	private static Bitmap nv21ToBitmap(byte[] data, int width, int height) {
		if (data.length < width * height * 3 / 2) {
			return null;
		}
		int[] argb = new int[width * height];
		for (int y = 0; y < height; y++) {
			int uv = width * height + (y >> 1) * width;
			for (int x = 0; x < width; x++) {
				int luma = 1192 * Math.max((data[y * width + x] & 0xff) - 16, 0);
				int v = (data[uv + (x & ~1)] & 0xff) - 128;
				int u = (data[uv + (x & ~1) + 1] & 0xff) - 128;
				argb[y * width + x] = 0xff000000 | clamp(luma + 1634 * v) << 16 | clamp(luma - 833 * v - 400 * u) << 8
						| clamp(luma + 2066 * u);
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(int value) {
		return Math.min(Math.max(value >> 10, 0), 255);
	}

	public static Bitmap rotateBitmap(Bitmap bm, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	public static Bitmap zoomBitmap(Bitmap bm, int width, int height) {
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}
}
