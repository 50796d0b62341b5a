/*
 * Binds SoMsgSocket's framing to a java.net.Socket: the stream getters return the socket's streams
 * for open(), and doClose closes the socket when SoMsgSocket.close runs. Stream errors are logged
 * and turned into null, which makes open() fail.
 */
package mitetra.so.net.base.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import mitetra.so.net.base.log.LogInfo;
import mitetra.so.net.base.msg.SoMsgSocket;

/** 服务器端的客户端连接对象 */
public class SoTCPSocket extends SoMsgSocket 
{
	public final static int class_id = 12;
	public final static String tag = "SoTCPSocket";
	/** 连接服务器的客户端 */
	private Socket mclient = null;
	
	public SoTCPSocket(Socket client)
	{
		this.mclient = client;
	}
	
	// 重载的方法
	@Override
	public InputStream getInputStream()
	{	
		InputStream in = null;
		if(mclient != null)
		{
			try
			{
				in = mclient.getInputStream();
			}
			catch (IOException e)
			{
				LogInfo.out(tag, "关闭TCP连接输入流时发生异常 ", e );
			}
		}
		return in;
	}

	@Override
	public OutputStream getOutputStream()
	{	
		OutputStream out = null;
		if(mclient != null)
		{
			try
			{
				out = mclient.getOutputStream();
			}
			catch (IOException e)
			{
				LogInfo.out(tag, "关闭TCP连接输出流时发生异常 ", e );
			}
		}
		return out;
	}
	
	@Override
	protected void doClose()
	{
		LogInfo.out(tag, "关闭TCP连接 id:"+this.getID());
		// Once closed, mclient is null, so both getters return null and a later open() fails.
		if( mclient != null )
		{
			try
			{
				mclient.close();
			}
			catch (IOException e)
			{
				LogInfo.out(tag, "关闭TCP连接时发生异常 ", e );
			}
			// 连接关掉后记得一定要设置为null
			mclient = null;
		}
	}
}
