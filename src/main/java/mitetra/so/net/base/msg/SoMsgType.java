/*
 * Defines the five reserved message type codes 10000 to 10004 of the base protocol, with a
 * membership test and a label lookup.
 */
package mitetra.so.net.base.msg;

/**
 * 网络约定的的最基本的网络消息类型
 *@类别       业务
 *@功能       约定网络基本传输协议
 */
class SoMsgType
{
	/**0连接关闭消息包*/
	public static final int MSG_TYPE_CLOSE             = 10000;
	/**1心跳消息包*/
	public static final int MSG_TYPE_HEART             = 10001;
	/**2心跳应答消息包*/
	public static final int MSG_TYPE_ANSWERHEART       = 10002;
	/**3连接关闭应答消息包*/
	public static final int MSG_TYPE_RECEIVE_CLOSE     = 10003;
	/**4普通消息应答包*/
	public final static int MSG_TYPE_ANSWER            = 10004;
	
	/** 判定是否为系统的 Messagetype */
	public static boolean isSoMsgType(int type)
	{
		boolean flag = false;
		// Any code outside the five constants gives false.
		switch(type){
			case MSG_TYPE_CLOSE:
				flag=true;break;
			case MSG_TYPE_HEART:
				flag=true;break;
			case MSG_TYPE_ANSWERHEART:
				flag=true;break;
			case MSG_TYPE_RECEIVE_CLOSE:
				flag=true;break;
			case MSG_TYPE_ANSWER:
				flag=true;break;
		}
		return flag;
	}
	
	/** 获取消息类型的描述 */
	public static String  getTypeInfo(int type)
	{
		String info = "";
		switch(type){
			case MSG_TYPE_CLOSE:
				info="连接关闭消息包";break;
			case MSG_TYPE_HEART:
				info="心跳消息包";break;
			case MSG_TYPE_ANSWERHEART:
				info="心跳应答消息包";break;
			case MSG_TYPE_RECEIVE_CLOSE:
				info="连接关闭应答消息包";break;
			case MSG_TYPE_ANSWER:
				info="消息应答包";break;
			default:
				// Unknown codes fall back to the number as decimal text, e.g. 12 gives "12".
				info+=type;
		}
		return info;
	}
}
