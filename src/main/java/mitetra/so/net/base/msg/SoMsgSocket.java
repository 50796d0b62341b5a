/*
 * Turns a pair of byte streams into a framed message channel. open() fetches the streams from the
 * subclass, write() and sendMsg() push bytes out, and readMsg() pulls whatever bytes are
 * available, joins them to any leftover and hands them to parse(), which cuts out at most one
 * framed message. Bytes from an incomplete or later frame stay in m_oldMsg between calls, so
 * readMsg must be called repeatedly to drain frames already buffered. misConnected gates reading
 * and writing: an I/O error in read or write clears it and notifies the listener, and close()
 * clears it before releasing the streams and calling the subclass doClose.
 */
package mitetra.so.net.base.msg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mitetra.so.net.base.common.ConvertHelper;
import mitetra.so.net.base.common.ObjInfo;
import mitetra.so.net.base.log.LogInfo;

/**
 * 消息连接基础类,能从流读取消息, 也能输出消息到流
 * 按消息的结构读取消息
 * 从输入流读取的类型可以为任意Socket
 * 从输出流输出的类型可以为任意Socket
 */
public abstract class SoMsgSocket
{
	public final static int class_id = 9;
	public final static String  tag="SoMsgSocket";
	/** 连接状态 */
	private boolean  misConnected = false;
	/** 输入流 */
	private InputStream  minStream;
	/** 输出流 */
	private OutputStream moutStream;
	/** 保存下未读取完整的消息字节数组 */
	private byte[] m_oldMsg;
	/** 连接ID */
	private byte   mid;
	/** 数据交换监听 */
	private IMsgSocketListener mlistener = null;
	/** 附加数据,用于自定义数据 */
	private Object mtag     = null;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private SoMsgHelper mhelper = null;
	/** 数据类型*/
	private int    mtype;
	
	public void setMsgHelper(SoMsgHelper helper){mhelper = helper;}
	public SoMsgHelper getMsgHelper(){return mhelper;}	
	
	/**
	 * 用于自定义数据
	 * @param obj
	 */
	public void setTag(Object obj){mtag     = obj;}
	public Object getTag(){return mtag;}

	/** 设置数据类型*/
	public int getType(){return mtype;}
	public void setType(int type){this.mtype = type;}
	
	/** 获取ID编号 */
	public byte getID(){return mid;}
	/** 设置ID编号 */
	public void setID(byte id){this.mid = id;}
	
	/** 获取输入流 */
	public abstract InputStream getInputStream();
	/** 获取输出流 */
	public abstract OutputStream getOutputStream();
	
	/** 开启数据的接收和发送通道 
	 * 返回True表示开启成功*/
	public boolean open()
	{
		boolean isopened = true;
		minStream  = this.getInputStream();
		moutStream = this.getOutputStream();
		// Both streams must be present; if either is null the socket stays unconnected and the
		// listener is not told.
		if(minStream == null || moutStream == null)
			isopened = false;
		else
		{
			misConnected = true;
			if(mlistener != null)
				mlistener.onOpen(this);
		}
		return isopened;
	}
	
	/** 增加数据交换接口 */
	public void addMsgSocketListener(IMsgSocketListener listener){mlistener = listener;}
	/** 移除数据交换接口 */
	public void removeMsgSocketListener(){mlistener = null;}
	
	/** 向输出流中写数据 */
	public synchronized boolean write( byte[] data )
	{
		boolean flag = false;
		// Returns false without writing when not connected (before open, after close or after an
		// error) or when data is null.
		if( this.misConnected && this.moutStream != null && data != null )
		{
			try
			{
				moutStream.write(data);
				flag = true;
			} 
			catch (IOException e)
			{
				LogInfo.out(tag, "向输出流发送数据时发生异常 ", e);
				// 发生异常则设置连接为断开状态, 返回false
				misConnected = false;
				if(mlistener != null)
					mlistener.onWriteError(this);
			}
		}
		return flag;
	}

	/**
	 * 从输入流中读取当前可读的数据
	 * 返回的数据字节长度可能超过下个消息的长度
	 */
	public synchronized byte[] read()
	{
		// 消息没有确认连接则返回 
		if( !misConnected || minStream == null )
			return null;

		try
		{
			// Using available() lets the call return null at once when nothing is buffered,
			// instead of blocking in read.
			int available = minStream.available();
			if( available > 0 )
			{
				byte[] bs = new byte[available];
				int len = minStream.read(bs);
				if( len == available )
					return bs;
				// A short read is copied into an array of exactly len bytes; a read of -1 falls
				// through to null.
				if( len > 0 )
				{
					byte[] buffer = new byte[len];
					System.arraycopy(bs, 0, buffer, 0, len);
					return buffer;
				}
			}
		}
		catch (Exception e)
		{
			LogInfo.out(tag, "从数据输入流中读取数据时发生异常 ", e );
			// 发生异常后设置连接为断开状态
			misConnected = false;
			if(mlistener != null)
				mlistener.onReadError(this);
		}
		return null;
	}
	
	/*****
	 * 读取SoMsg.head, 找到则移动读取位置到头之后
	 * @return false 未找到头
	 */
	private boolean getHead( ObjInfo info )
	{
		// Fails without moving pt when fewer than head.length bytes remain from pt; only the first
		// two head bytes are compared.
		if( info.pt < 0 || info.data == null 
				|| ((info.pt + SoMsg.head.length)<= info.data.length) == false )
			return false;
		
		if(SoMsg.head[0] == info.data[info.pt] &&
			SoMsg.head[1] == info.data[info.pt + 1])
			info.pt += SoMsg.head.length;
		else
			return false ;
		
		return true;
	}
	
	/*****
	 * 读取SoMsg.end, 找到则移动读取位置到尾之后
	 * @return false 未找到尾端
	 */
	private boolean getEnd( ObjInfo info )
	{
		// Only the first end byte is compared, but pt advances by the full end length on a match.
		if( info.pt < 0 || info.data == null 
				|| ((info.pt + SoMsg.end.length)<= info.data.length) == false )
			return false;
		
		if(SoMsg.end[0] == info.data[info.pt])
			info.pt += SoMsg.end.length;
		else
			return false ;
		return true;
	}
	
	/*************
	 * 从字节数组中解析出一个数据包, 未解析完的数据保存到m_oldMsg
	 * 
	 * @param msgs 待解析的数据
	 */
	private SoMsg  parse(byte[] msgs)
	{
		SoMsg msg = null;

		// 数据长度小于数据包的长度则直接返回原对象
		if( msgs == null || ((msgs.length) >= SoMsg.MINLENEX) == false )
		{
			// Too short to hold a frame, so the whole input is kept as leftover for the next read
			// to extend.
			m_oldMsg = msgs;
			return msg;
		}
		// Cleared first, so input with no head anywhere is dropped rather than kept.
		m_oldMsg = null;

		//分析数据包
		boolean ret = false;
		ObjInfo  info = new ObjInfo();
		//设置数据内容
		info.data = msgs;
		info.pt = 0;
		
		//两个包之间的尾 不区分接收  只有一个结束字符, 并判定其所在的行数
		do
		{
			//先找头
			ret = getHead(info);
			// Once a head is found the loop always ends by break, so at most one frame is cut per
			// call; otherwise pt moves one byte and the scan goes on.
			if( ret == true )
			{
				//读取1个整型分头尾
				int len = ConvertHelper.getInt(info);
				
				//数据长度过小
				if(len < SoMsg.MINLEN )
				{
					//读取错误时方式死循环
					info.pt -= 2;
					//返回不足的长度
					m_oldMsg = new byte[msgs.length - info.pt];
					// A length below SoMsg.MINLEN is not used; the bytes from two before the read
					// position onward are kept, so the next parse rescans them from the start.
					System.arraycopy(msgs, info.pt, m_oldMsg, 0, msgs.length-info.pt);
					break;
				}
				
				// 返回 byte 数组, 每个 byte 为一个数据包 否则无
				if(info.pt + len < msgs.length)
				{
					// Reached only when pt+len < msgs.length, so at least one byte follows the
					// body for the end marker.
					byte[] infodata = ConvertHelper.getBytes(info, len);
					msg=null;
					
					// 为最后一个,则直接添加
					if(info.pt == msgs.length || this.getEnd(info) == true)
					{
						// The message is built only when the end marker follows the body; anything
						// after the marker is kept for the next readMsg call.
						msg = SoMsg.getMsgFromBytes(infodata);
						if(msgs.length - info.pt > 0)// 将未读取完成的数据返回给下次读取
						{
							m_oldMsg = new byte[msgs.length - info.pt];
							System.arraycopy(msgs, info.pt, m_oldMsg, 0, msgs.length-info.pt);
						}
					}
					
					break;
				}
				else
				{
					//返回不足的长度
					m_oldMsg = msgs;
					// Not enough bytes yet: the whole input, including any bytes before the head,
					// is kept. For example, 100 buffered bytes with the head at 0 and len 200 fail
					// the test above, and all 100 wait for the next read to append to.
					break;
				}
			}
			info.pt ++;
		}while(info.pt + SoMsg.head.length <= msgs.length);

		if(msg != null)
			msg.setClient(this);
		return  msg;
	}
	
	/** 从输入流中读取消息*/
	public SoMsg readMsg()
	{
		SoMsg msg = null;
		
		// 如果之前读取的数据没有解析,则先解析
		if(m_oldMsg != null && m_oldMsg.length>10)
		{
			// Leftover is parsed before touching the stream, so frames already buffered are
			// returned without new input; m_oldMsg is cleared because parse sets it again from
			// what it cannot use.
			byte[] tmsg = m_oldMsg;
			m_oldMsg = null;
			msg=parse(tmsg);
			if(msg!=null)
				return msg;
		}
		// 读取数据
		try
		{
			byte[] msgs = read();
			if(msgs != null && msgs.length > 0)
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				
				//获取上次剩余的数据
				if( m_oldMsg != null && m_oldMsg.length>0)
				{
					// Leftover goes before the new bytes, so a frame split across reads is joined
					// again.
					out.write(m_oldMsg);
					out.flush();
					m_oldMsg = null;
				}

				// 将本次的数据合并到剩余的数据后面
				out.write(msgs); 
				out.flush();
				msgs = out.toByteArray();
				out.close();
				msg = parse(msgs);
			}
		}
		catch(Exception e)
		{
			LogInfo.out(tag, "获取数据包时发生异常 ", e);
		}
		// Returns null when no new bytes arrived, when not connected, or when no complete frame is
		// present yet.
		return msg;
	}
	
	/** 向输出流中发送数据*/
	public synchronized boolean sendMsg(SoMsg msg)
	{
		// Runs under the same lock as write, so two sends on this object never interleave their
		// bytes.
		if(msg != null)
			// 连接状态为断开时，就不在写入数据
			return write(msg.getSendBytes());
		return false ;
	}
	
	/** 获取连接是否连接的 */
	public boolean isConnected(){return misConnected;}
	
	/** 关闭输入流 */
	private void closeInStream()
	{
		if(minStream != null)
		{
			try
			{
				minStream.close();
			} 
			catch (IOException e)
			{
				LogInfo.out(tag, "关闭输入流时发生异常 ", e );
			}
			finally
			{
				// The reference is dropped even if close throws, so a repeated close skips it.
				minStream = null;
			}
		}
	}
	
	/** 关闭输出流 */
	private void closeOutStream()
	{
		if(moutStream != null)
		{
			try
			{
				moutStream.close();
			} 
			catch (IOException e)
			{
				LogInfo.out(tag, "关闭输出流时发生异常 ", e );
			}
			finally
			{
				moutStream = null;
			}
		}
	}
	
	/** 总的关闭类 */
	public boolean close(){
		// The flag is cleared first so read and write called afterwards return early; close can be
		// repeated, and each call still runs doClose and onClose.
		misConnected = false;
		this.closeInStream();
		this.closeOutStream();
		this.doClose();
		if(mlistener != null)
			mlistener.onClose(this);
		return true;
	}
	
	/** 在子类中实现的关闭类 */
	protected abstract void doClose();
}
