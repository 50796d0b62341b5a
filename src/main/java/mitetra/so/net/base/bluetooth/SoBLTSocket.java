/*
 * Adapts a connected BluetoothSocket to SoMsgSocket by exposing its input and output streams and
 * closing it in doClose. Both stream getters return null when the socket was already closed here
 * or when the platform throws IOException, logging the failure with error code 1 or 2, so callers
 * must check for null.
 */
package mitetra.so.net.base.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mitetra.so.net.base.log.ErrorInfo;
import mitetra.so.net.base.log.LogInfo;
import mitetra.so.net.base.msg.SoMsgSocket;

/**
 * 基于蓝牙连接的SoMsgSocket
 */
public class SoBLTSocket extends SoMsgSocket {
	public final static int class_id=2;
	public static final String tag = "SoBLTSocket";
	private BluetoothSocket mclient=null;
	public SoBLTSocket(BluetoothSocket client) {
		// May be null, in which case both stream getters return null.
		this.mclient=client;
	}
	
	public BluetoothSocket getBLTSocket(){
		return mclient;
	}

	@Override
	public InputStream getInputStream() {
		if(mclient!=null){
			try {
				return mclient.getInputStream();
			} catch (IOException e) {
            	ErrorInfo.out(class_id, 1);
				LogInfo.out(tag, "打开蓝牙连接输入流时发生异常", e);
			}
		}
		return null;
	}

	@Override
	public OutputStream getOutputStream() {		
		if(mclient!=null){
			try {
				return mclient.getOutputStream();
			} catch (IOException e) {
            	ErrorInfo.out(class_id, 2);
				LogInfo.out(tag, "打开蓝牙连接输出流时发生异常", e);
			}
		}
		return null;
	}

	@Override
	protected void doClose() {
		LogInfo.out(tag, "关闭蓝牙连接 id:"+getID());
		if (mclient != null) {
			try {
				mclient.close();
			} catch (IOException e) {
				LogInfo.out(tag, "关闭蓝牙连接发生异常 ", e);
			}
			// Cleared even when close() throws, so later stream requests return null instead of
			// reaching a closed socket.
			mclient=null;
		}
	}
	

	
}
