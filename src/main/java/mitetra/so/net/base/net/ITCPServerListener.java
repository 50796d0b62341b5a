/*
 * Callback through which SoTCPServer hands over each accepted, opened socket.
 */
package mitetra.so.net.base.net;

public interface ITCPServerListener
{
	/** tcp连接后调用 在此函数中开启SoClient实体*/
	boolean onAccept(SoTCPServer entity, SoTCPSocket client);
}
