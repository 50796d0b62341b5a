package mitetra.rtiai.util.view.wheel;

/**
 * 滚轮滚动事件
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 当开始滚动时的回调方法
	 * 
	 * @param wheel 滚轮
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 当停止滚动时的回调方法
	 * 
	 * @param wheel 滚轮
	 */
	void onScrollingFinished(WheelView wheel);
}
