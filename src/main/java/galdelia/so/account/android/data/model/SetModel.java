/*
 * Holds one list entry's texts, an image resource id, a size and an icon drawable. As an
 * IDownImageObj it receives the icon through setImg, which replaces whatever drawable was there.
 */
package galdelia.so.account.android.data.model;

import android.graphics.drawable.Drawable;

import mitetra.rtiai.util.thread.IDownImageObj;

public class SetModel implements IDownImageObj {
    public int mID;
    public String mTitle;
    public String mDesp;
    public String mInfo;
    public int mImgId;
    public Drawable icon;
    public int mImgW;
    public int mImgH;

    public SetModel(){
        // The icon stays null until setImg delivers a drawable.
        icon = null;
    }

    @Override
    public void setImg(Drawable img) {
        icon = img;
    }
}
