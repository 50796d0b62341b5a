/*
 * Listens on a TCP port as an SoThread. init() opens the ServerSocket with a 1000 ms accept
 * timeout, and each doRun pass waits for one connection, wraps it in an opened SoTCPSocket and
 * hands it to the listener. init must succeed and a listener be set before running, or the first
 * pass returns false. doFinish closes the listening socket.
 */
package mitetra.so.net.base.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import mitetra.so.net.base.common.SoThread;
import mitetra.so.net.base.log.LogInfo;

/** TCP连接管理对象 */
public class SoTCPServer extends SoThread
{
	public static final String tag = "SoTCPServer";
	public final static int class_id = 11;
	/** TCP默认端口号 */
	public static int mport   = 9001;
	/** 服务对象 */
	private ServerSocket mserverSocket = null;
	/** 连接监听 */
	private ITCPServerListener mlistener;
	/** 是否正在等待客户端连接 */
	private boolean mislistening = false;
	
	/** 是否在监听客户端连接 */
	public boolean isListening(){return mislistening;}
	
	public void  setPort(int port)
	{
		if( port > 0 )
			mport = port;
	}
	public int getPort(){return mport;}
	
	public boolean init()
	{
		boolean flag=true;
		try
		{
			// 默认服务监听端口
			mserverSocket = new ServerSocket(mport);
			try
			{
				// The timeout makes accept give up after about a second, so each doRun pass ends
				// even when no client connects.
				mserverSocket.setSoTimeout( 1000 );
			}
			catch (SocketException e)
			{
				LogInfo.out(tag, "setSoTimeout is error ", e );
			}
		}
		catch (IOException e1)
		{
			flag=false;
			LogInfo.out(tag, "init is error ", e1 );
		}
		return flag;
	}
	
	
	/** 增加客户端连接的服务器的接口*/
	public void addServerListener(ITCPServerListener listener){mlistener=listener;}
	/** 移除服务器连接监听接口*/
	public void removeServerListener(){mlistener=null;}
	
	@Override
	public boolean doRun()
	{
		if(mlistener == null || mserverSocket == null)
			return false;
		
		Socket so = null;
		// True only while blocked in accept.
		mislistening = true;
		try
		{
			so = mserverSocket.accept();
		}
		catch (IOException e)
		{
			// 等待超时或监听关闭时的异常, 忽略
		}
		mislistening = false;
		// A timeout or any other accept error leaves so null, and returning true asks for another
		// pass.
		if(so == null)
			return true;
		
		// 当收到了TCPSOCKET连接时，调用监听类将连接对象传过去
		LogInfo.out(tag, " accept socket " );
		if(mlistener != null)
		{
			SoTCPSocket client = new SoTCPSocket(so);
			if(client.open()){
				// The listener's answer decides whether the loop continues; a socket whose streams
				// cannot be opened returns false.
				return mlistener.onAccept(this,client);
			}
		}
		return false;
	}
	
	@Override
	protected void doFinish()
	{
		LogInfo.out("SoTCPSocket", "关闭TCP连接监听");
		if(mserverSocket != null)
		{
			try
			{
				mserverSocket.close();
			}
			catch (IOException e)
			{
				LogInfo.out(tag, "关闭TCP连接监听时发生异常 ", e );
			}finally{
				mserverSocket=null;
			}
		}
	}
	@Override
	protected void doStart()
	{}
	@Override
	protected void doStop()
	{}
}
