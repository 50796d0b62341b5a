package mitetra.rtiai.util.view.wheel;

/**
 * 滚轮变更事件
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel 滚轮
	 * @param oldValue 老值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
