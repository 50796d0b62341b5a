/*
 * Draws a pie chart of SoBiLiModel items, each item's value divided by the running total mAll
 * fixing its slice angle and percent label. addItem adds to the list and the total, clear resets
 * both; neither calls invalidate(). onDraw has getCircle paint the chart onto a bitmap twice the
 * view's size and draws it scaled down into the view. Slices and labels are computed in two passes
 * with the same angle arithmetic, so labels sit at the middle of their slices.
 */
package mitetra.rtiai.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class SoBiLiView extends View {

	private ArrayList<SoBiLiModel> mItems = new ArrayList<SoBiLiModel>();
	/**
	 * Sum of all item values, held as a long so adding many int values does not overflow.
	 */
	private long mAll = 0;

	Rect screenRect = new Rect();
	RectF arcRect = new RectF();
	Paint mPaint = new Paint();

	public SoBiLiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void clear()
	{
		mItems.clear();
		mAll = 0;
	}
	
	public void addItem(SoBiLiModel item)
	{
		mItems.add(item);
		mAll+=item.mValue;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no items nothing is drawn.
		if(mItems.size() > 0)
 		{	 
			// Only the width and height of this parent-relative rectangle are used.
			screenRect.left = getLeft();
			screenRect.top = getTop();
			screenRect.bottom = getBottom();
			screenRect.right = getRight();
			if(screenRect.height()<=0 || screenRect.width()<=0)return;
			// 先以两倍尺寸画饼图，再缩放绘制到视图上
			Bitmap icon = getCircle();
			Rect sRect = new Rect();
			sRect.left = 0;
			sRect.top = 0;
			sRect.right = icon.getWidth();
			sRect.bottom = icon.getHeight(); 
			Rect dRect = new Rect();
			dRect.left = 0;
			dRect.top = 0;
			dRect.right = screenRect.width();
			dRect.bottom = screenRect.height();
			
			// Scales the double-size bitmap down to the view, e.g. a 600x400 bitmap into a 300x200
			// view.
			canvas.drawBitmap(icon, sRect, dRect, null);
			
			Log.i("on","icon...");
		}
	}

	private Bitmap getCircle() {
		// A 300x200 view gives a 600x400 bitmap centred at (300,200).
		Bitmap icon = Bitmap.createBitmap(screenRect.width()*2, screenRect.height()*2, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(icon);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		int x = icon.getWidth()/2;
		int y = icon.getHeight()/2;
		// The smaller half-dimension minus a 20-pixel margin, e.g. 200-20=180 for a 600x400
		// bitmap.
		int radius = x;
		if (y < radius) {
			radius = y;
		}
		Log.i("getCircle", "radius:"+radius);
		radius -= 20;
		
		// At 10 pixels or less the bitmap stays blank.
		if (radius > 10) {
			arcRect.set(x - radius, y - radius, x + radius, y + radius);
			mPaint.setColor(Color.GREEN);
			
			// A zero total draws no slices and avoids dividing by zero.
			if(mAll > 0)
			{
				int startAngle = 0;
				int sweepAngle = 0;
				//draw Arc
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setStrokeWidth(5);
				mPaint.setAntiAlias(true);  
				
				for(int i=0;i<mItems.size();i++)
				{
					mPaint.setColor(mItems.get(i).mColor);//切换颜色，从而切换不同比例的色盘颜色
					startAngle =   startAngle + sweepAngle;
					// The last slice takes the remainder so truncation still fills 360 degrees:
					// values 1,2,4 (total 7) give 51, 102 and 360-153=207.
					if(i==mItems.size()-1)
						sweepAngle = 360 - startAngle;
					else
						sweepAngle = (int)(360*mItems.get(i).mValue/mAll);
					// A non-zero value always gets at least one degree so it stays visible.
					if(sweepAngle==0 && mItems.get(i).mValue>0)sweepAngle=1;
					
					Log.i("drawCircle", "startArg:"+startAngle+" endArg:"+sweepAngle);
					canvas.drawArc(arcRect, startAngle, sweepAngle, true, mPaint);
				}
				//draw Text
				int usedPercent = 0;
				int percent = 0;
				startAngle = 0;
				sweepAngle = 0;
				int off = 10;
				
				mPaint.setColor(Color.rgb(68, 136, 255));
				// Text size follows the radius: radius 180 gives 18*180/200=16.
				mPaint.setTextSize(18*radius/200);
				
				for(int i=0;i<mItems.size();i++)
				{
					startAngle =   startAngle + sweepAngle;
					usedPercent =  usedPercent + percent;
					
					if(i==mItems.size()-1)
					{
						sweepAngle = 360 - startAngle;
						// Same remainder rule for percents: values 1,2,4 give 14, 28 and
						// 100-42=58.
						percent = 100 - usedPercent;
					}
					else
					{
						sweepAngle = (int)(360*mItems.get(i).mValue/mAll);
						percent = (int)(100*mItems.get(i).mValue/mAll);
					}
					if(sweepAngle==0 && mItems.get(i).mValue>0)sweepAngle=1;
					if(percent==0 && mItems.get(i).mValue>0)percent=1;

					int i_xoff=0,i_yoff=0;
					
					// The label anchor sits a third of the radius right of centre; rotating the
					// canvas carries it to the slice middle, e.g. start 51 and sweep 102 rotate by
					// 102 degrees.
					int xline1 = x + radius/3;
					int yline1 = y;
					
					// 旋转到扇区中线方向后绘制文字
					canvas.rotate(startAngle+sweepAngle/2, x, y);
					
					// Labels of 4% or more are drawn inside the slice; smaller ones get a leader
					// line.
					if(percent>=4)
					{
						canvas.drawText(mItems.get(i).mTitle + percent +"%", xline1, yline1, mPaint);
						off = 10;
					}
					else
					{
						// 比例过小时引出一条线，把文字画到扇区外
						double offv = 2.0*off * 3.1415926 / 360.0;
						
						i_xoff = (int)(Math.cos(offv)*radius/2);
						i_yoff = (int)(Math.sin(offv)*radius/2);
						off+=15;
						
						int xline2 = x + i_xoff;
						int yline2 = y + i_yoff;
					
						canvas.drawLine(xline1, yline1, xline2, yline2, mPaint);
						canvas.drawText(mItems.get(i).mTitle + percent +"%", xline2, yline2, mPaint);
					}
					// Undoes this slice's rotation so the next one rotates from the unrotated
					// canvas.
					canvas.rotate(-(startAngle+sweepAngle/2), x, y);
				}
			}
		}
		canvas.save();
		return icon;
	}
}
