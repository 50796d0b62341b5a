/*
 * Runs an RFCOMM client connection to one Bluetooth device on a SoThread loop. doStart creates the
 * socket for the device and UUID, doRun calls connect(), and a successful connect hands the socket
 * to the IBLTClientListener through onConnect. If connecting fails while getRunTime() is still
 * below the reconnect time, the socket is closed and doStart builds a new one so the loop can try
 * again. Past that time, or when the listener refuses through onIsReConnect, onConnectError is
 * raised instead.
 */
package mitetra.so.net.base.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import mitetra.so.net.base.common.SoThread;
import mitetra.so.net.base.log.ErrorInfo;
import mitetra.so.net.base.log.LogInfo;

/**
 * 蓝牙客户端
 */
public class SoBLTClient extends SoThread {
	public static final int class_id = 0;
	public static final String tag = "SoBLTClient";
	private BluetoothDevice mdev;
	/**
	 * Always overwritten by the constructor, so a null port argument leaves it null and doStart
	 * then reports onCreateError.
	 */
	private UUID mport = SoBLTConfig.msgPort;
	private BluetoothSocket msocket= null;
	/**
	 * Retry window that doRun compares with getRunTime(); it changes only through
	 * setReConnectTime.
	 */
	private int mreconnectTime = 10*1000;// 10秒
	/**
	 * Passed to setWaitingTime each time doStart runs.
	 */
	private int mWaitTime=2*1000; //2秒时间
	private IBLTClientListener mlistener;
	public SoBLTClient(BluetoothDevice dev,UUID port) {
		mdev= dev;
		mport=port;
	}
	
	public int getReConnectTime() {
		return mreconnectTime;
	}

	/**
	 * Zero or negative times are ignored, so setReConnectTime(-1) keeps the previous window, 10000
	 * by default.
	 */
	public void setReConnectTime(int time) {
		if(time>0){
			this.mreconnectTime = time;
		}
		
	}
	/**
	 * Nulls msocket even when close() throws, which is what makes the next doStart create a fresh
	 * socket.
	 */
	private void close(){
		if(msocket!=null){
			try {
				msocket.close();
			} catch (IOException e) {
				LogInfo.out(tag, "关闭socket触发异常", e);
			}finally{
				msocket=null;
			}
		}
	}
	
	/**
	 * Returns false without trying when doStart left no socket, or when connect() throws
	 * IOException; otherwise true once the link is up, even if the socket was closed afterwards
	 * because no listener took it or the listener threw.
	 */
	public boolean connect(){
		if(msocket!=null){
			try {
				msocket.connect();
				if(mlistener!=null){
					try {
						mlistener.onConnect(this,msocket);
					} catch (Exception ex) {
						LogInfo.out(tag, "触发连接事件触发异常",ex);
						close();
					}
				}else{
					//没有监听者接管连接
					close();
				}
				return true;
			} catch (IOException e) {
				LogInfo.out(tag, "向服务器发起连接触发异常",e);
			}
		}
		return false;
	}

	@Override
	public boolean doRun() {
		if(!connect()){
			//如果建立连接失败
			if(msocket==null){
				if(mlistener!=null){
					mlistener.onConnectError(this);						
				}
			}else{
				// A failed connect leaves the socket closed: it is released, and a retry makes a new one.
				close();
				if(getRunTime()<mreconnectTime){
					ErrorInfo.out(class_id, 1);
					// A listener that answers false to onIsReConnect stops retries inside the
					// window; with no listener the retry always happens.
					if(mlistener!=null&&!mlistener.onIsReConnect(this)){
						mlistener.onConnectError(this);				
					}else{
						// doRun returns true only here, after a retry is set up; a successful
						// connect also ends in false.
						doStart();
						return true;
					}
				}else{
					if(mlistener!=null){
						mlistener.onConnectError(this);				
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Single slot: a new listener replaces the previous one.
	 */
	public void addClientListener(IBLTClientListener listener){
		this.mlistener=listener;
	}
	public void removeClientListener(){
		this.mlistener=null;
	}

	@Override
	protected void doFinish() {
		
	}

	@Override
	protected void doStart() {
		this.setWaitingTime(mWaitTime);
		// An existing socket is kept, so only the first start or a socket nulled by close() leads
		// to a new one.
		if(msocket==null){
			if(mdev!=null&&mport!=null){
				try {
					msocket= mdev.createRfcommSocketToServiceRecord(mport);
				} catch (IOException e) {
					ErrorInfo.out(class_id, 2);
					LogInfo.out(tag, "创建蓝牙连接时发生异常", e);
				}
			}
			if(msocket==null){
				if(mlistener!=null){
					mlistener.onCreateError(this);		
				}
			}
		}
	}

	@Override
	protected void doStop() {
		
	}
	


}
