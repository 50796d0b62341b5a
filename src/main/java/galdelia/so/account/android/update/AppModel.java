/*
 * Holds one app's listing data as public fields and keeps the icon Drawable handed to setImg
 * through IDownImageObj.
 */
package galdelia.so.account.android.update;

import android.graphics.drawable.Drawable;

import mitetra.rtiai.util.thread.IDownImageObj;

public class AppModel implements IDownImageObj{

	public String mName="";
	public String mPkName="";
	public String mClassName="";
	public String mInfo="";
	public String mUrl="";
	public String mBakUrl="";
	public String mIconUrl="";
	/**
	 * Unlike most string fields, mID and mCode start as null rather than empty.
	 */
	public String mID;
	public int mDownState;
	public String mSize="";
	public String mCode;
	public String mFlag="";
	
	
	
	public int mImgId;
	public Drawable mDrawable;
	
	@Override
	public void setImg(Drawable img) {
		mDrawable = img;
	}
}
