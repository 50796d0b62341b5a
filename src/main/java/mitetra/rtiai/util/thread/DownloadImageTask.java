package mitetra.rtiai.util.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import mitetra.rtiai.util.net.WebClient;

/**
 * Fetches the image at the url it is executed with, hands it to its IDownImageObj and shows it.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
	private final Context mContext;
	private final IDownImageObj mObj;
	private final ImageView mView;

	public DownloadImageTask(Context context, IDownImageObj obj, ImageView view) {
		mContext = context;
		mObj = obj;
		mView = view;
	}

	@Override
	protected Drawable doInBackground(String... urls) {
		if (urls == null || urls.length == 0 || urls[0] == null) {
			return null;
		}
		byte[] data = new WebClient().downBytes(urls[0]);
		if (data == null) {
			return null;
		}
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bm == null ? null : new BitmapDrawable(mContext.getResources(), bm);
	}

	@Override
	protected void onPostExecute(Drawable img) {
		if (img == null) {
			return;
		}
		if (mObj != null) {
			mObj.setImg(img);
		}
		if (mView != null) {
			mView.setImageDrawable(img);
		}
	}
}
