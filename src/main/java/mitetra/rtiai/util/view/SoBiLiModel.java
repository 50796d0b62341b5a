/*
 * One pie slice: title, weight, extra text and color, defaulting to green.
 */
package mitetra.rtiai.util.view;

import android.graphics.Color;

public class SoBiLiModel {
	public SoBiLiModel()
	{
		mTitle = "";
		mValue = 0;
		mInfo = "";
		mColor = Color.GREEN;
	}
	
	public String mTitle;
	public int mValue;
	public String mInfo;
	public int mColor;
}
