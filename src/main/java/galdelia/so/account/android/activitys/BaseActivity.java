package galdelia.so.account.android.activitys;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;

import java.io.File;

/**
 * Base of every screen: at most one modal wait dialog, the skin hook and photo decoding.
 */
public abstract class BaseActivity extends FragmentActivity {
	protected static String dlgTitle = "";
	protected static String strWaittingMsg = "";
	/** Longest side a decoded photo keeps, about what a screen shows. */
	private static final int MAX_PHOTO_SIDE = 1024;
	private ProgressDialog mProgressDlg;

	public abstract void changeSkin();

	public void showWaitDialog() {
		// While a dialog exists, further calls do nothing, so only one is ever shown.
		if (mProgressDlg == null) {
			mProgressDlg = new ProgressDialog(this);
			mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDlg.setTitle(dlgTitle);
			mProgressDlg.setMessage(strWaittingMsg);
			mProgressDlg.setIndeterminate(true);
			mProgressDlg.setCancelable(false);
			mProgressDlg.show();
		}
	}

	public void dismissWaitDialog() {
		if (mProgressDlg != null) {
			if (mProgressDlg.isShowing()) {
				mProgressDlg.dismiss();
			}
			mProgressDlg = null;
		}
	}

	/**
	 * Decodes a photo file, scaled down by powers of two until its longest side fits a screen.
	 */
	public Bitmap decodeFile(File file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		int scale = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / scale > MAX_PHOTO_SIDE) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
