/*
 * Static helpers that give views one fixed yellow theme: backgrounds, buttons, title bars, edit
 * fields, an icon and text colors all come from yellow resources. The int style arguments are
 * taken but never read, so every caller gets the same look whatever it passes.
 */
package galdelia.so.account.android.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import galdelia.so.com.android.R;

public class SkinManager {
	
	// 背景 (the type is ignored, only the yellow skin is used)
	public static void setViewBg(View v,int bg){
		v.setBackgroundResource(R.drawable.shape_round_bg_yellow);
	}
	
	
	public static int getColor(Context ctx,int color){
		return ctx.getResources().getColor(R.color.yellow);
	}
	
	public static void setButtonBg(View v,int btnbg){
		v.setBackgroundResource(R.drawable.btn_bg_yellow);
	}
	
	public static void setTitleBg(View v,int bg){
		v.setBackgroundResource(R.drawable.shape_title_bg_yellow);
	}
	
	public static void setEditBg(View v,int bg){
		v.setBackgroundResource(R.drawable.edit_bg_yellow);
		
	}
	
	/**
	 * Fixed 10 by 10 pixel bounds are set because a drawable given to something that does not size
	 * it, such as TextView.setCompoundDrawables, is not drawn without bounds.
	 */
	public static Drawable getIcon(Context ctx){
		Drawable icon = ctx.getResources().getDrawable(R.drawable.shape_icon_yellow);
		icon.setBounds(0, 0, 10, 10);
		return icon;
	}
	
	 //背景色
    public static void setViewBgColor(Context ctx,View v){
    	v.setBackgroundColor(ctx.getResources().getColor(R.color.yellow));
    }
    
    //shape 字体色 TextView
    public static void setTextColor(Context ctx,TextView v){
    	v.setTextColor(ctx.getResources().getColor(R.color.yellow));
    }
    
    /**
     * shape 字体色 Button
     * @param ctx
     * @param btn
     */
    public static void setButtonTextColor(Context ctx,Button btn){
    	btn.setTextColor(ctx.getResources().getColor(R.color.yellow));
    }

}
