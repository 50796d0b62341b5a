package mitetra.rtiai.util.view.wheel;

/**
 * 滚动/转动小部件的适配器接口
 * 
 */
public interface WheelAdapter {
	/**
	 * 获得项目总数
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * 获得一个项目
	 * 
	 * @param index 项目索引
	 * @return wheel项目的文本或空值
	 */
	public String getItem(int index);
	
	/**
	 * Gets maximum item length. It is used to determine the wheel width.
	 * If -1 is returned there will be used the default wheel width.
	 * 
	 * @return 所有items的最大长度或-1
	 */
	public int getMaximumLength();
}
