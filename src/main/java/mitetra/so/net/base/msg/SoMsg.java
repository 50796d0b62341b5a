/*
 * Holds one protocol message and converts it to and from bytes. getSendBytes builds a full frame:
 * head marker, length, index, time and type, then the length-prefixed extension text, reply text
 * and payload, then the end marker. getMsgFromBytes parses a body that starts at the index field.
 * New outgoing messages draw sequence numbers from a static counter shared by all instances, while
 * the send count and sent flag serve SoMsgHelper's resend logic.
 */
package mitetra.so.net.base.msg;

import mitetra.so.net.base.common.ConvertHelper;
import mitetra.so.net.base.common.ObjInfo;

/// <summary>
/// so 消息
/// </summary>
public class SoMsg {
	public static final String tag = "SoMsg"; // 标识
	/// <summary>
	/// 类ID
	/// </summary>
	public static final int class_id = 7;
	
	
	//最小长度
	public static final int MINLEN = 6*4;
	public static final byte[] head = { -6, -6 };
	public static final byte[] end = { -2 };
	/**
	 * Two markers plus seven 4-byte fields, one for each int getSendBytes writes.
	 */
	public static final int MINLENEX = head.length + 7*4 + end.length;
	private static int m_sendIndex = 0;
	private byte mappid = 0;//AppID
	private int msendcount = 0;
	private boolean msendok = false;
	
	private int m_index = 0;//序号	
	private int m_type = 0;//消息类型
	private int m_time = (int)(System.currentTimeMillis() / 1000);//发送时间
	private byte[] m_data = null;//数据字节数组
	private String m_exInfo = "";//扩展信息
	private String m_sendInfo = "";//需要发送的信息主要用来保存回应信息
	private SoMsgSocket mclient;
	
	
	public SoMsg() {
		// Indexes run 0..10000: after 10000 is handed out the counter reaches 10001 and resets, so
		// the next message gets 0.
		this.setIndex(m_sendIndex);//设置消息序号
		m_sendIndex ++;
		if (m_sendIndex > 10000)
		{
			m_sendIndex = 0;		
		}
	}
	
	/**
	 * Used when parsing, so a received message keeps the sender's index and the shared counter
	 * does not move.
	 */
	private SoMsg(int index){
		this.setIndex(index);//设置消息序号
	}
	
	//发送此消息的连接对象,用于如果处理消息断开连接的处理
	public SoMsgSocket getClient()
	{
		return mclient;
	}
	
	public void setClient(SoMsgSocket client)
	{
		mclient = client;
	}
	
	//消息发送次数
	public int getSendCount()
	{
		return msendcount;	
	}
	
	public void addSendCount()
	{
		msendcount ++;
	}
	
	public String getSendInfo()
	{
		return m_sendInfo;
	}
	
	public void setSendInfo(String info){
		m_sendInfo = info;
	}
	
	public String getExInfo(){
		return m_exInfo;
	}
	
	public void setExInfo(String exInfo){
		m_exInfo = exInfo;
	}
	
	public boolean getSendOK()
	{
		return msendok;
	}
	
	public void SendOK()
	{
		msendok = true;		
	}
	
	
	/**
     * AppID
     */
	public byte getAPPID()
	{
		return mappid;
	}
	
	public void setAPPID(byte appid)
	{
		mappid = appid;
	}
	
	public int getIndex(){
		return m_index;
	}
	
	private void setIndex(int index){
		m_index = index;
	}
	
	public int getTime(){
		return m_time;
	}
	
	public void setTime(int time)
	{
		m_time = time;
	}

	
	public int getType(){
		return m_type;
	}
	
	public void setType(int type){
		m_type = type;
	}
	
	public void setData(byte [] data)
	{
		m_data = data;
	}
	
	public byte[] getData(){
		return m_data;
	}
	
	/**
	 * 获取字节数组验证信息
	 * @param data
	 * @return
	 */
    public static  byte getCheck(byte[] data)
    {
        // Adds the signed bytes and keeps the low 8 bits, so {1, -2} sums to -1 and returns
        // (byte)0xFF, which is -1.
        int checkValue = 0;
        for (int i = 0; i < data.length; i++)
        {
            checkValue += data[i];
        }

        return (byte)(checkValue & 0xFF);
    }
    
    public static byte[] getSendBytes(SoMsg msg){
    	if (msg != null){
    		return msg.getSendBytes();
    	}
    	return null;
    }
	
	public byte[] getSendBytes()
	{
		byte[] exData = null;
		int exlen = 0;
		// Encoding failures are swallowed, leaving exlen at 0 so the text is written as empty.
		try{
			if (m_exInfo != null){
				exData = m_exInfo.getBytes("utf-8");
				if (exData != null){
					exlen = exData.length;
				}
			}
		}
		catch (Exception ex){
			
		}
		
		byte[] sendData = null;
		int sendlen = 0;
		try{
			if (m_sendInfo != null){
				sendData = m_sendInfo.getBytes("utf-8");
				if (sendData != null){
					sendlen = sendData.length;
				}
			}
		}
		catch (Exception ex){
			
		}

		
		byte []msg = null;
		
		if (m_data != null && m_data.length > 0){
			msg = new byte[MINLEN + m_data.length + exlen + head.length + end.length + sendlen + ConvertHelper.INTLEN];//消息长度
		}
		else{
			msg = new byte[MINLEN + exlen + head.length + end.length + sendlen + ConvertHelper.INTLEN];//消息长度
		}
		
		ObjInfo info = new ObjInfo();
		info.data = msg;
		info.pt = 0;
		
		ConvertHelper.appBytes(head, info);
		
		// The length field counts everything after itself except the end marker, which equals
		// MINLEN plus the three blocks: a 10-byte payload with a 3-byte extension and no reply
		// gives 24 + 10 + 3 = 37.
		int len = msg.length - ConvertHelper.INTLEN - head.length - end.length;
		
		ConvertHelper.appInt(len, info);
		ConvertHelper.appInt(m_index, info);
		ConvertHelper.appInt(m_time, info);
		ConvertHelper.appInt(m_type, info);
		
		//扩展信息
		ConvertHelper.appInt(exlen, info);
		if (exlen > 0){
			ConvertHelper.appBytes(exData, info);
		}
		
		//需要发送的信息，主要用来保存回应信息
		ConvertHelper.appInt(sendlen, info);
		if (sendlen > 0){
			ConvertHelper.appBytes(sendData, info);
		}
		
		if (m_data != null && m_data.length > 0)
		{
			ConvertHelper.appInt(m_data.length, info);
			ConvertHelper.appBytes(m_data, info);
		}
		else{
			ConvertHelper.appInt(0, info);
		}
		
		ConvertHelper.appBytes(end, info);
		return msg;
	}
	
	public static SoMsg getMsgFromBytes(byte[] msgs){
		// The first int read is the index, so head, length field and end marker must already be
		// stripped; input shorter than MINLEN - 4 bytes yields null.
		if (msgs == null || msgs.length < MINLEN - 4){//必须的数据都不够
			return null;
		}
		
		ObjInfo info = new ObjInfo();
		info.data = msgs;
		info.pt = 0;
		
		int index = ConvertHelper.getInt(info);
		int time = ConvertHelper.getInt(info);
		int type = ConvertHelper.getInt(info);
		
		//扩展信息
		String exInfo = ConvertHelper.getString(info);
		//回应信息或其他信息
		String sendInfo = ConvertHelper.getString(info);
		
		int len = ConvertHelper.getInt(info);
		
		SoMsg msg = new SoMsg(index);
		if (len > 0){
			// The payload is kept only when it runs exactly to the end of the array; otherwise
			// data stays null while the other fields are still set.
			if (info.pt + len == msgs.length){
				msg.m_data = ConvertHelper.getBytes(info, len);
			}
		}

		msg.setExInfo(exInfo);
		msg.setSendInfo(sendInfo);
		msg.setTime(time);
		msg.setType(type);
		
		return msg;	
	}
		
	public static boolean isSoMsgType(int type)
	{
		return SoMsgType.isSoMsgType(type);	
	}
	
	public static String getTypeInfo(int type){
		return SoMsgType.getTypeInfo(type);
	}	
}
