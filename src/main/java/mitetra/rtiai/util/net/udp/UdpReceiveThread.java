/*
 * Receives UDP datagrams on a port in its own thread while holding a Wi-Fi multicast lock. run()
 * acquires the lock, calls StartListen and releases the lock when it returns. StartListen binds a
 * broadcast-enabled socket and loops on receive(), packing each payload and sender into a UdpMsg
 * for the callback. onStop, called from another thread, sets the stop flag, releases the lock,
 * closes the socket to unblock receive(), then sleeps and joins.
 */
package mitetra.rtiai.util.net.udp;

import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

public class UdpReceiveThread extends Thread{

	/**
	 * Read before each receive(); a receive() that is already waiting only returns once onStop
	 * closes the socket.
	 */
	public Boolean IsThreadDisable = false;//指示监听线程是否终止

	private IReceiveUdpMsgEvent m_handle = null;
	private WifiManager.MulticastLock lock = null;
	private int m_port;
	private DatagramSocket datagramSocket = null;
	
    private boolean isLocked = false;
	
	public UdpReceiveThread(WifiManager wifiMan,int port,IReceiveUdpMsgEvent handle)
	{
		// Only created here; lockWifi in run() acquires it.
		lock = wifiMan.createMulticastLock("UDPwifi");
		m_port = port;
		m_handle = handle;
	}

	public synchronized void lockWifi()
    {
    	if(!isLocked)
    	{
    		isLocked = true;
    		lock.acquire();
    	}
    }
	/**
	 * Called from both onStop and run(); the isLocked guard makes the later call a no-op.
	 */
	public synchronized void releaseLock()
    {
    	if(isLocked)
    	{
    		isLocked = false;
    		lock.release();
    	}
    }

	public void StartListen()
	{	
		Log.d("UdpReceiveThread", "StartListen");
		try {
			datagramSocket = new DatagramSocket(m_port);//服务端口
			datagramSocket.setBroadcast(true);
			try {
				while (!IsThreadDisable) 
				{
					// 准备接受
					Log.d("UdpReceiveThread", "准备接受");
					// Datagrams over 1024 bytes are truncated.
					byte[] message = new byte[1024];
					DatagramPacket datagramPacket = new DatagramPacket(message, message.length);
					datagramSocket.receive(datagramPacket);
					Log.d("UdpReceiveThread", "接收到数据:"+ datagramPacket.getAddress().getHostAddress()+":数据长度:"+datagramPacket.getData().length);
					UdpMsg msg = new UdpMsg();
					// Trimmed to getLength(), so info holds only the bytes actually received.
					msg.info = Arrays.copyOf(datagramPacket.getData(), datagramPacket.getLength());
					msg.ip = datagramPacket.getAddress().getHostAddress();
					msg.host = datagramPacket.getAddress().getHostName();
					if(m_handle!=null)
					{
						m_handle.onReceiveMsg(msg);
					}
				}
			} catch (IOException e) {
				// Neither closes the socket nor calls onFnish; a socket closed by onStop lands
				// here.
				e.printStackTrace();
			}
		} catch (SocketException e) {
			e.printStackTrace();
			// The port could not be opened: the listener hears that listening has ended.
			if(m_handle!=null)
			{
				// onFnish fires only on this path, not when the receive loop ends.
				m_handle.onFnish();
			}
		}
	}
	

	@Override
	public void run() {
		IsThreadDisable = false;
		lockWifi();		
		StartListen();
		// Runs once StartListen returns after an IOException or a bind failure.
		releaseLock();
	}
	
	/**
	 * Always sleeps and joins, so it must be called from another thread. The socket is closed
	 * first, which ends the receive() that run() blocks on; join() then waits for this thread.
	 */
	public void onStop()
	{
		IsThreadDisable = true;
		releaseLock();
		if (datagramSocket != null) {
			datagramSocket.close();
		}
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		try {
			join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}		
		try {
			if (datagramSocket != null) {
				datagramSocket.close();
				datagramSocket = null;
			}
			this.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// Called after the join, whether or not the thread was running.
		if(m_handle!=null)
		{
			m_handle.onStop();
		}
	}

	
	public interface IReceiveUdpMsgEvent
	{
		public void onReceiveMsg(UdpMsg msg);
		public void onStop();
		public void onFnish();
	}
}
