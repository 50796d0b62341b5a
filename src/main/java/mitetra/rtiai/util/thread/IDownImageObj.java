package mitetra.rtiai.util.thread;

import android.graphics.drawable.Drawable;

/**
 * Receives an image that DownloadImageTask fetched.
 */
public interface IDownImageObj {
	void setImg(Drawable img);
}
