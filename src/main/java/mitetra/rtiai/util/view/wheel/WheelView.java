package mitetra.rtiai.util.view.wheel;

import android.content.Context;
import android.view.View;

/**
 * The wheel view that the wheel listeners report on.
 */
public class WheelView extends View {
	public WheelView(Context context) {
		super(context);
	}
}
