package mitetra.so.net.base.common;

/**
 * SoThread的侦听接口，用于捕获SoThread的启动和停止
 * @see mitetra.so.net.base.common.SoThread
 *
 */
public interface IThreadListener {
	/**
	 * 开始时触发
	 * @param sender
	 */
	public void onStarted(SoThread sender);
	
	/**
	 * 停止时触发
	 * @param sender
	 */
	public void onStoped(SoThread sender);
}
