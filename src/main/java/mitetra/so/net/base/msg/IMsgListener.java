package mitetra.so.net.base.msg;

/**
 * so 消息处理监听
 * 
 *
 */
public interface IMsgListener {

	/** 
     * 读取消息事件
     * @param msg 读取到的消息
     */
    public void onReadMsg(SoMsgHelper client, SoMsg msg);
    
    /**
     * 消息发送超过最大值
     * @param msg
     */
    public void onSendTimeOut(SoMsgHelper client, SoMsg msg);
    
    /**
     * 回应发送成功
     * @param client
     * @param msg
     */
    public void onSendOK(SoMsgHelper client, SoMsg msg);
}
