/*
 * Listens for RFCOMM connections on one of the two SoBLTConfig UUIDs and passes each accepted
 * socket to a listener. init() must succeed first, since it opens the server socket that doRun
 * blocks on in accept(); without it doRun returns false. The server type picks the UUID, the
 * status listener hears adapter, init and accept outcomes, and pause() makes doRun return true
 * without accepting until resume(). doStop and doFinish close and drop the server socket, so
 * init() is needed again before listening.
 */
package mitetra.so.net.base.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import mitetra.so.net.base.common.SoThread;
import mitetra.so.net.base.log.ErrorInfo;
import mitetra.so.net.base.log.LogInfo;

/**
 * 蓝牙服务端
 */
public class SoBLTServer extends SoThread {
	public static final int class_id = 1;
	public static final String tag = "SoBLTServer";
	/**
	 * Gets status callbacks and, when mlistener is null, the accepted sockets as well.
	 */
	private IBLTServerStatusListener mstatusListener;
	private SoBLTServerType mtype;
	private BluetoothServerSocket mblueServer;
	private BluetoothAdapter mbluetoothAdapter;
	public SoBLTServer(SoBLTServerType type,IBLTServerStatusListener statusListener) {
		mstatusListener=statusListener;
		setType(type);
	}
	public SoBLTServer(SoBLTServerType type) {
		setType(type);
	}
	
	/**
	 * Read only at the start of doRun, so pause() does not interrupt an accept() that is already
	 * blocking.
	 */
	private boolean mispause=false;
	/**
	 * True only while accept() is blocking; reset when it returns and on IOException.
	 */
	private boolean mislistening=false;
	private IBLTServerListener mlistener;
	private UUID mport=SoBLTConfig.msgPort;
	
	/**
	 * 是否监听中
	 */
	public boolean isListening(){
		return mislistening;
	}
	
	/**
	 * Any type other than Msg, null included, selects filePort.
	 */
	private void setType(SoBLTServerType type) {
		mtype=type;
		
		if(mtype==SoBLTServerType.Msg){
			mport=SoBLTConfig.msgPort;
		}else{
			mport=SoBLTConfig.filePort;
		}
	}
	
	public void resume(){
		mispause=false;
	}
	/**
	 * 暂停，直到调用resume，后才会开始起动
	 */
	public void pause(){
		mispause=true;
	}
	
	public SoBLTServerType getType() {
		return mtype;
	}
	
	public enum SoBLTServerType{Msg,File}
	
	
	/**
	 * 初始化
	 */
	public boolean init(){
		// Uses the UUID's own text as the service name.
		return init(mport.toString(),mport);
	}
	
	/**
	 * 初始化
	 */
	public boolean init(String name,UUID uid){
		boolean result=false;
		// A null uid returns false without any callback.
		if(uid!=null){ //不支持空的uid
			if(name==null||name.equals("")){
				name=uid.toString();
			}
			// Stored before the adapter check, so the UUID is kept even when init fails.
			mport=uid;
			
	        mbluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        if (mbluetoothAdapter == null) {
	        	ErrorInfo.out(class_id, 1);
	        	LogInfo.out(tag, " BluetoothAdapter is null !");
	        	if(mstatusListener!=null){
	        		mstatusListener.onDisEnabledAdapter(this);		    
	        	}
	        	result=false;
	        }else{
	        	// Fires as soon as an adapter exists, before the listen attempt, so
	        	// onEnabledAdapter can be followed by onInitError.
	        	if(mstatusListener!=null){
	        		mstatusListener.onEnabledAdapter(this);		    
	        	}
		        try {
					mblueServer = mbluetoothAdapter.listenUsingRfcommWithServiceRecord(name,mport );
		        	if(mblueServer!=null){
		        		LogInfo.out(tag, "创建连接监听服务成功 ");
		        		if(mstatusListener!=null){
		        			mstatusListener.onInitOk(this);		    
		        		}
		    	        result=true;
		        	}
				} catch (IOException e) {
		        	ErrorInfo.out(class_id, 2);
					LogInfo.out(tag, "创建连接监听时发生异常 ", e);
		        	if(mstatusListener!=null){
		        		mstatusListener.onInitError(this);		    
		        	}
				}
	        }
			
		}
		return result;
	}
	
	public void addServerStatusListener(IBLTServerStatusListener listener){
		mstatusListener=listener;
	}
	public void removeServerStatusListener(){
		mstatusListener=null;
	}
	public void addServerListener(IBLTServerListener listener){
		mlistener=listener;
	}
	public void removeServerListener(){
		mlistener=null;
	}
	
	
	
	

	@Override
	public boolean doRun() {
		if(!mispause){
	        // Without a successful init() there is nothing to accept on, and the method returns
	        // false.
	        if (mblueServer != null) {
	        	try {
					LogInfo.out(tag, "开始接收监听 ");
					mislistening=true;
					// Blocks until a client connects or the server socket is closed, for instance
					// by doStop.
					BluetoothSocket client = mblueServer.accept();
					mislistening=false;
					LogInfo.out(tag, "接收监听结束 ");
					if(client!=null){
						// mlistener takes precedence over mstatusListener; whichever handles the
						// socket decides the return value.
						if(mlistener!=null){
							return mlistener.onAccept(this, client);
						}else if(mstatusListener!=null){
							return mstatusListener.onAccept(this, client);
						}else{
							// With no listener the accepted socket is closed here and control
							// falls through to return false.
							try {
								client.close();
							} catch (IOException e) {
								 LogInfo.out(tag, "关闭客户端连接发生异常 ", e);
							}
						}
					}else{
						return true;
					}
				} catch (IOException e) {
					// Cleared here as well because accept() did not return normally.
					mislistening=false;
					LogInfo.out(tag, "监听客户端连接发生异常 ", e);
                	if(mstatusListener!=null){
                		mstatusListener.onAcceptError(this);		    
                	}
				}
	        }
	        return false;
		}else{
			//暂停时继续运行，等待resume
			return true;
		}
	}


	@Override
	protected void doFinish() {
		// Nulled even when close() throws, so doRun returns false afterwards until init() runs
		// again.
		if (mblueServer != null) {
			try {
				mblueServer.close();
			} catch (IOException e) {
				 LogInfo.out(tag, "关闭服务器监听发生异常 ", e);
			}finally{
				mblueServer=null;
			}
		}
	}



	@Override
	protected void doStart() {
		
	}

	@Override
	protected void doStop() {
		// Closing the server socket ends an accept() that is blocking the loop.
		doFinish();
	}



}
