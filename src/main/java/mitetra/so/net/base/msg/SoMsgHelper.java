/*
 * Runs the message exchange over one SoMsgSocket in a SoThread loop. sendMsg hands packets
 * straight to the socket and queues those that need an answer. Each doRun pass reads at most one
 * message, answers heartbeats and close requests, and acknowledges ordinary messages before
 * passing them to the IMsgListener. When both directions have been quiet it sends a heartbeat,
 * then calls reSend to repeat or drop unanswered messages. The queue is shared between the
 * caller's thread and the loop; doStop sends a close packet and waits, and doFinish closes and
 * releases the socket.
 */
package mitetra.so.net.base.msg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mitetra.so.net.base.common.SoThread;
import mitetra.so.net.base.log.LogInfo;

/**
 * SoMsg发送和监听
 * 
 *
 */
public class SoMsgHelper extends SoThread{
	public static final String tag = "SoMsgHelper"; // 标识
	/// <summary>
	/// 类ID
	/// </summary>
	public static final int class_id = 8;
	
	private SoMsgSocket mclient;//消息处理对象
	private IMsgListener mlistener;
	
	/**
	 * Counts messages queued for an answer; getSendCount subtracts the ones still pending and
	 * the ones dropped after their last resend.
	 */
	private int mMsgCount = 0;
	/**
	 * Messages dropped by reSend after their last attempt.
	 */
	private int mTimeOutMsgCount = 0;
	// sendMsg adds from the application's thread while this thread resends and removes.
	private List<SoMsg> mMsgs = Collections.synchronizedList(new ArrayList<SoMsg>());//信息
	
	private long mLastReadMsgTime = System.currentTimeMillis();
	private long mLastSendMsgTime = System.currentTimeMillis();
	/**
	 * Resend timeout is in seconds, compared with the SoMsg time; the heartbeat and thread
	 * timeouts below are in milliseconds.
	 */
	private int mtimeout = 30;//重发超时时间(秒)
	private int msendHeartTime = 1 * 60 * 1000;//心跳发送间隔(毫秒)
	/**
	 * Computed once from the default heartbeat, giving 600000 ms; a later setSendHeartTime does
	 * not change it.
	 */
	private int mthreadTimeOut = msendHeartTime*10;//线程超时时间(毫秒)
	/**
	 * A message goes out at most mtimeoutCount + 1 times: with 3 it is sent with counts 1 to 4 and
	 * dropped on the next timeout, a little over 4 * 30 = 120 s after the first send with
	 * defaults.
	 */
	private int mtimeoutCount = 3;//发送最大次数
	
	/**
	 * Registers itself on the socket; a null client is accepted but makes sendMsg return false.
	 */
	public SoMsgHelper(SoMsgSocket client){
		this.mclient = client;		
		if (this.mclient != null){
			this.mclient.setMsgHelper(this);//设置消息辅助对象
		}
	}
	
	public SoMsgSocket getClient(){
		return this.mclient;
	}
	
	/**
	 * 获取对象id
	 * @return
	 */
	public byte getID(){
		return this.mclient.getID();
	}
	
	public void setID(byte id){
		this.mclient.setID(id);
	}
	
	/**
	 * 获取发送超时次数
	 * @return
	 */
	public int getTimeOutCount(){
		return this.mtimeoutCount;
	}
	
	/**
	 * 设置信息发送超时次数
	 * @param count
	 */
	public void setTimeOutCount(int count){
		if (count > 0){
			this.mtimeoutCount = count;
		}
	}
	

	
	/**
	 * 获取线程超时时间(单位:毫秒)
	 * @return
	 */
	public int getThreadTimeOut(){
		return this.mthreadTimeOut;
	}
	
	/**
	 * 设置线程超时时间(单位:毫秒)
	 * @param timeout
	 */
	public void setThreadTimeOut(int timeout){
		if (timeout > 0){
			this.mthreadTimeOut = timeout;
		}
	}

	
	/**
	 * 获取发送心跳间隔
	 * @return
	 */
	public int getSendHeartTime(){
		return this.msendHeartTime;
	}
	
	/**
	 * 设置发送心跳间隔(单位:毫秒)
	 * @param time
	 */
	public void setSendHeartTime(int time){
		if (time > 0){
			this.msendHeartTime = time;
		}	
	}
	
	/**
	 * 获取超时时间(单位:秒)
	 * @return
	 */
	public int getTimeOut(){
		return this.mtimeout;	
	}
	
	/**
	 * 设置超时时间(单位:秒)
	 * @param timeout
	 */
	public void setTimeOut(int timeout){
		if (timeout > 0)
		{
			this.mtimeout = timeout;
		}
	}
	
	public int getMsgCount(){
		return this.mMsgCount;
	}
	
	/**
	 * 发送成功消息数量
	 * @return
	 */
	public int getSendCount(){
		// Answered messages: with 10 queued in total, 2 still pending and 1 dropped, this returns
		// 7.
		return mMsgCount - mMsgs.size() - mTimeOutMsgCount;
	}
	
	/**
	 * 未发送或未成功消息数量
	 * @return
	 */
	public int NoSendCount(){
		return mMsgs.size();
	}
	
	/**
	 * 发送消息
	 * @param msg
	 * @return
	 */
	public boolean sendMsg(SoMsg msg){
		// Fails before any queuing when the loop is not running, the socket is gone, or there is
		// nothing to send.
		if (!this.isRun() || this.mclient == null ||  msg == null){
			return false;
		}
		
		LogInfo.out(SoMsgHelper.tag, "  id:"+ this.mclient.getID()+" send msg type:" + msg.getType() + " index:" + msg.getIndex());		
		this.mLastSendMsgTime = System.currentTimeMillis();
		
		// 回应包、心跳包、心跳回应包、关闭包不需要等待回应
		if (msg.getType() == SoMsgType.MSG_TYPE_ANSWER 
				|| msg.getType() == SoMsgType.MSG_TYPE_HEART 
				|| msg.getType() == SoMsgType.MSG_TYPE_ANSWERHEART 
				|| msg.getType() == SoMsgType.MSG_TYPE_CLOSE){
			if (this.isRun()){
				return this.mclient.sendMsg(msg);
			}

		}
		else{
			// Queued before sending, so a failed socket send still leaves the message for reSend;
			// the count starts at 1 and the restamped time starts the resend timeout now.
			this.mMsgCount ++;
			this.mMsgs.add(msg);
			msg.addSendCount();
			msg.setTime((int)(System.currentTimeMillis() / 1000));
			return this.mclient.sendMsg(msg);
		}

		return false;
	}
	
	/**
	 * 添加消息监听
	 * @param listener
	 */
	public void addMsgListener(IMsgListener listener)
	{
		this.mlistener = listener;
	}
	
	public void removeMsgListener()
	{
		this.mlistener = null;	
	}	
	
	private void answer(SoMsg msg)
	{
		SoMsg answermsg = new SoMsg();
		answermsg.setType(SoMsgType.MSG_TYPE_ANSWER);
		// The reply carries the original index as decimal text, which dealAnswer parses back.
		answermsg.setSendInfo(String.valueOf(msg.getIndex()));
		//回应消息
		this.mclient.sendMsg(answermsg);
	}
		
	/**
	 * String转Int
	 * @param data
	 * @param defaultValue
	 * @return
	 */
	public static int StringToInt(String data, int defaultValue) {
		int ret = defaultValue;

		try {
			if (data != null && !data.equals("")) {
				ret = Integer.parseInt(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * 处理回应信息
	 * @param msg
	 */
	private void dealAnswer(SoMsg msg){
		// Only the first pending message with that index is resolved; an answer that matches
		// nothing, such as a duplicate, is ignored.
		int index = StringToInt(msg.getSendInfo(), 0);
		
		for (int i = 0; i < this.mMsgs.size(); i++)
		{		
			SoMsg oldmsg = this.mMsgs.get(i);
			if (oldmsg != null && oldmsg.getIndex() == index)
			{
				oldmsg.SendOK();//设置发送成功
				
				if (this.mlistener != null)
				{
					this.mlistener.onSendOK(this, oldmsg);
				}
				
				this.mMsgs.remove(oldmsg);
				break;
			}
		}
	}
	
	private void onMsg(SoMsg msg)
	{
			// 回应包
			if (msg.getType() == SoMsgType.MSG_TYPE_ANSWER)
			{
				dealAnswer(msg);	
			}
			else{
				// The acknowledgement goes out before the listener runs, so a slow listener does
				// not delay it.
				answer(msg);
				
				if (this.mlistener != null)
				{
					this.mlistener.onReadMsg(this, msg);
				}
			}
	}
	
	public void reSend(){
		int size = this.mMsgs.size();

		// Exceptions anywhere in the scan are swallowed; the remaining messages wait for the next
		// pass.
		try {
			if (size > 0){
				long elapsed ;
				// size() is reread on each pass and i steps back after each removal, so the
				// element shifted into slot i is not skipped.
				for (int i = 0; i < this.mMsgs.size(); i++) {
					SoMsg nmsg = this.mMsgs.get(i);

					if (nmsg.getSendOK()) {
						this.mMsgs.remove(nmsg);
						i--;
						continue;
					}

					elapsed = (System.currentTimeMillis() / 1000)
							- nmsg.getTime();

					if (elapsed > this.mtimeout) {

						LogInfo.out(SoMsgHelper.tag, " id:"+this.mclient.getID()+" reSend type:" + nmsg.getType() + " index:" + nmsg.getIndex());
						
						if (nmsg.getSendCount() > this.mtimeoutCount) {
							this.mMsgs.remove(nmsg);
							i--;
							this.mTimeOutMsgCount ++;

							if (this.mlistener != null) {
								this.mlistener.onSendTimeOut(this, nmsg);
							}
						} else {
							nmsg.addSendCount();
							nmsg.setTime((int) (System.currentTimeMillis() / 1000));
							this.mclient.sendMsg(nmsg);
						}

					}

				}
			}

		} catch (Exception ex) {
		}
	}

	@Override
	public boolean doRun() {
		if (this.mclient!=null){
			//先判断连接状态
			boolean connected = this.mclient.isConnected();
			
			try{
				if (!connected){
					
					// Every stop condition in this method returns false: a lost connection, a
					// close answer, a close request and the idle timeout.
					return false;
				}
				
				SoMsg msg = this.mclient.readMsg();
				if (msg != null) {
					
					LogInfo.out(SoMsgHelper.tag, " id:"+ this.mclient.getID()+" receive msg type:" + msg.getType() + " index:" + msg.getIndex());
					

					this.mLastReadMsgTime = System.currentTimeMillis();

					if (msg.getType() == SoMsgType.MSG_TYPE_HEART) {
						// 收到心跳包,返回心跳回应包
						SoMsg heartAnswer = new SoMsg();
						heartAnswer.setType(SoMsgType.MSG_TYPE_ANSWERHEART);
						this.mclient.sendMsg(heartAnswer);
					} else if (msg.getType() == SoMsgType.MSG_TYPE_ANSWERHEART) {
						// 心跳回应包不需要处理
					}
					else if (msg.getType() == SoMsgType.MSG_TYPE_RECEIVE_CLOSE){
						
						LogInfo.out(SoMsgHelper.tag, "收到关闭应答包，退出运行，关闭连接");
						
						return false;
					}
					else if (msg.getType() == SoMsgType.MSG_TYPE_CLOSE){

						LogInfo.out(SoMsgHelper.tag, "收到客户端需要断开连接命令，退出运行，关闭连接");
						
						//回复关闭应答包
						sendAnswerCloseMsg();
						
						//客户端需要断开连接
						return false;						
					}
					else {
							onMsg(msg);						
					}

					// No wait after a message, so the next pass reads again at once; 5 is used
					// while idle.
					setWaitingTime(0);//没有等待
				} else {

					setWaitingTime(5);// 等待

					
						
					// Milliseconds since the last read; no read for longer than mthreadTimeOut
					// ends the loop.
					int time = this.getLastReadMsgTime();
					
					if (time > this.mthreadTimeOut){
						//超时关闭
						return false;
					}

					
					if (time > this.msendHeartTime) {
						time = this.getLastSendMsgTime();

						if (time > this.msendHeartTime) {
							//连接一段时间没有消息发送,发送心跳包
							mLastSendMsgTime = System.currentTimeMillis();
							SoMsg heartMsg = new SoMsg();
							heartMsg.setType(SoMsgType.MSG_TYPE_HEART);
							this.mclient.sendMsg(heartMsg);
							
						}
					}
				}
				
				reSend();//处理重发消息
			}
			catch(Exception e){
			}
			return true;//一直运行
		}
		return false;
		
	}

	public int getLastSendMsgTime(){
		long time = (System.currentTimeMillis() - this.mLastSendMsgTime);
		return (int)time;
	}
	
	public int getLastReadMsgTime(){
		long time = (System.currentTimeMillis() - this.mLastReadMsgTime);
		return (int)time;
	}
	
	/**
	 * 回应关闭包
	 */
	public void sendAnswerCloseMsg(){
		SoMsg msg = new SoMsg();
		// RECEIVE_CLOSE is not among sendMsg's no-answer types, so this reply is queued for an
		// answer like an ordinary message.
		msg.setType(SoMsgType.MSG_TYPE_RECEIVE_CLOSE);
		sendMsg(msg);		
	}
	
	/**
	 * 发送关闭连接消息
	 */
	public void sendCloseMsg(){
		SoMsg msg = new SoMsg();
		msg.setType(SoMsgType.MSG_TYPE_CLOSE);
		sendMsg(msg);
	}

	@Override
	protected void doFinish() {
		if (this.mclient != null){
			this.mclient.close();
			this.mclient = null;
		}
	}

	@Override
	protected void doStart() {
			
	}

	@Override
	protected void doStop() {
		// CLOSE is one of the no-answer types, so it is sent without queuing; the two waits of 200
		// follow before the loop finishes.
		this.sendCloseMsg();
		
		this.setWaitingTime(200);		
		this.waiting();
		this.waiting();

	}
	
}
