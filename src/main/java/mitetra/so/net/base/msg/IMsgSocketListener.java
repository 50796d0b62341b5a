/*
 * Callbacks a SoMsgSocket raises on read or write failure and when its connection opens or closes.
 */
package mitetra.so.net.base.msg;

/**
 * so 消息处理监听
 * 
 *
 */
public interface IMsgSocketListener {
	/**
	 * 读取消息错误
	 * @param client
	 */
	public void onReadError(SoMsgSocket client);
	
	/** 
     * 数据流写入错误
     */
    public void onWriteError(SoMsgSocket client);
    
    public void onClose(SoMsgSocket client);
    
    public void onOpen(SoMsgSocket client);
}
