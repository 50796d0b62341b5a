/*
 * Callbacks SoTCPClient uses to hand over a connected socket, ask whether to retry, and report
 * failure.
 */
package mitetra.so.net.base.net;

public interface ITCPClientListener
{
	/** tcp连接后调用 在此函数中开启SoClient实体*/
	void onConnect(SoTCPClient entity, SoTCPSocket client);
	/** 连接未成功，判定是否连接 */
	boolean onIsReConnect(SoTCPClient entity);
	/** 连接未成功建立*/
	void onConnectError(SoTCPClient entity);
}
