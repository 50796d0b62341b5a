/*
 * Receives the Bitmap decoded from a photo taken by CameraView.
 */
package mitetra.rtiai.util.view;

import android.graphics.Bitmap;

public interface ICamaraListenner {
	public void onTakePicture(Bitmap bmp);
}
