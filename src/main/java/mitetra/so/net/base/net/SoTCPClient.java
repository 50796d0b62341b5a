/*
 * Runs as an SoThread that keeps trying to open a TCP connection to mip:mport. Each doRun pass
 * calls connect(), which wraps a connected socket in an opened SoTCPSocket and passes it to the
 * listener's onConnect. After a failed pass, doRun chooses between retrying and giving up from
 * getRunTime() and the listener's onIsReConnect. The default port is read from SoTCPServer's
 * static mport when the object is created.
 */
package mitetra.so.net.base.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import mitetra.so.net.base.common.SoThread;
import mitetra.so.net.base.log.LogInfo;

/**
 * TCPClient对象针对服务器端-->服务器
 */
public class SoTCPClient extends SoThread
{
	public static final String  tag="SoTCPClient";
	public final static int class_id = 10;
	/** TCP端口 */
	private int    mport      = SoTCPServer.mport;
	/** 连接IP地址*/
	private String mip        = "127.0.0.1" ;
	/** 连接后的客户端对象 */
	private SoTCPSocket   mclient	;
	/** 重连的最长时间 */
	private int mreconnectTime = 1000*10; 
	/** 连接监听 */
	private ITCPClientListener mlistener;
	// SoThread等待时间
	private int mWaitTime = 1000*2;
	
	/** 获取重连的最长时间*/
	public int getReConnectTime(){return mreconnectTime;}
	/** 设置重连的最长时间，单位为毫秒*/
	public void setReConnectTime(int time)
	{
		if(time>0)
			mreconnectTime = time;
	}
	
	/** 设置当前TCP链接对象的IP */
	public void  setIP(String ip)
	{
		if( ip != null )
			mip = ip;
	}
	
	/** 获取当前TCP链接对象的IP */
	public String getIP()
	{
		return mip;
	}
	/** 设置当前TCP链接对象的端口号 */
	public void  setPort(int port)
	{
		if( port > 0 )
			mport = port;
	}
	
	/** 获取当前TCP链接对象的端口号 */
	public int getPort()
	{
		return mport;
	}
	
	/** 连接服务器*/
	public boolean connect()
	{
		boolean flag = false;
		Socket so = null;
		try
		{
			so = new Socket();
			// bind(null) picks an ephemeral local port and address; connect then waits at most
			// 5000 ms.
			so.bind(null);
			so.connect(new InetSocketAddress(mip,mport),5000);
			SoTCPSocket client = new SoTCPSocket(so);
			// If open fails the wrapper is closed and flag stays false, so the raw socket is also
			// closed below.
			if(client.open()){
				flag = true;
				mclient = client;
				if(mlistener != null){
					mlistener.onConnect(this, mclient);
				}
				else
					client.close();
			}
			else
				client.close();
		}
		catch (UnknownHostException e)
		{
			LogInfo.out(tag, "连接服务器时发生未知服务器异常 ", e );
		}
		catch (IOException e)
		{
			LogInfo.out(tag, "连接服务器时发生异常 ", e );
		}
		// A failed attempt's socket is closed; each retry makes a new one.
		if(!flag && so != null)
		{
			try
			{
				so.close();
			}
			catch (IOException e)
			{
				LogInfo.out(tag, "关闭连接时发生异常 ", e );
			}
		}
		
		return flag;
	}
	
	/**线程运行方法, 连接成功或放弃重连时退出
	 * */
	@Override
	public boolean doRun()
	{
		// 连接服务器，连接成功则退出循环线程
		if(this.connect() == true)
			return false;
		// Still inside the retry window: try again unless the listener refuses, in which case it
		// gets onConnectError once.
		if(getRunTime() < mreconnectTime)
		{
			if(mlistener != null && !mlistener.onIsReConnect(this))
			{
				mlistener.onConnectError(this);
				return false;
			}
			return true;
		}
		// Retry window used up: the listener is told of the failure and the pass ends the loop.
		if(mlistener != null)
			mlistener.onConnectError(this);
		return false;
	}
	
	/** 增加客户端连接的服务器的接口*/
	public void addClientListener(ITCPClientListener listener){mlistener=listener;}
	/** 移除客户端连接监听接口*/
	public void removeClientListener(){mlistener=null;}
	
	@Override
	protected void doFinish()
	{
	}
	
	@Override
	protected void doStart()
	{
		// Passes mWaitTime (2000 ms) to SoThread.setWaitingTime when the thread starts.
		this.setWaitingTime(mWaitTime);
	}
	
	@Override
	protected void doStop()
	{		
	}
}
