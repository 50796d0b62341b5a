/*
 * Receives each picture CameraView has successfully decoded after a capture.
 */
package galdelia.so.account.android.user;

import android.graphics.Bitmap;

public interface ICamaraListenner {
	void onTakePicture(Bitmap bm); 
}
