/*
 * Plain holder for an item's id, title and icon string, receiving a Drawable through the
 * IDownImageObj setImg method.
 */
package galdelia.so.account.android.user;

import android.graphics.drawable.Drawable;

import mitetra.rtiai.util.thread.IDownImageObj;

public class FangModel implements IDownImageObj {
	public String mID;
	public String mTitle;
	public String MIcon;
	public Drawable Img;
	@Override
	public void setImg(Drawable img) { 
		Img=img;
	}
}
