/*
 * Listens on a multicast group for UDP datagrams on its own thread while holding a Wi-Fi multicast
 * lock. run() acquires the lock and calls StartListen, which joins the group and loops on
 * receive(); each payload and its sender go into a UdpMsg that is passed to the callback. onStop,
 * called from another thread, sets IsThreadDisable, releases the lock, closes the socket to
 * unblock receive() and waits for the thread to end. The two threads share IsThreadDisable,
 * isRuning and datagramSocket; onFnish fires when the loop ends and onStop when onStop() finishes.
 */
package mitetra.rtiai.util.net.udp;

import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;

public class MultiUdpReceiveThread extends Thread{

	/**
	 * Read before each receive(); setting it alone does not wake a receive() that is already
	 * blocked.
	 */
	public Boolean IsThreadDisable = false;//指示监听线程是否终止

	private IReceiveUdpMsgEvent m_handle = null;
	private WifiManager.MulticastLock lock = null;
	private int m_port;
	private String m_host;
	private MulticastSocket datagramSocket = null;
	
    private boolean isLocked = false;
    /**
     * True from the start of StartListen until it returns; onStop only closes the socket and joins
     * while this is set.
     */
    private boolean isRuning = false;
	
	public MultiUdpReceiveThread(WifiManager wifiMan,String host,int port,IReceiveUdpMsgEvent handle)
	{
		// The lock is only created here; lockWifi in run() acquires it.
		lock = wifiMan.createMulticastLock("UDPwifi");
		m_port = port;
		m_handle = handle;
		m_host = host;
	}

	public synchronized void lockWifi()
    {
    	// The isLocked guard keeps acquire and release paired for this instance.
    	if(!isLocked)
    	{
    		isLocked = true;
    		lock.acquire();
    	}
    }
	/**
	 * Called both by onStop and at the end of StartListen; the isLocked guard turns the second
	 * call into a no-op.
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
		isRuning = true;
		Log.d("MultiUdpReceiveThread", "StartListen");
		try {
			datagramSocket = new MulticastSocket(m_port);
			InetAddress groupAddress = InetAddress.getByName(m_host);
			datagramSocket.joinGroup(groupAddress);
			// In java.net, passing true asks the socket to disable loopback of its own outgoing
			// packets.
			datagramSocket.setLoopbackMode(true);
			datagramSocket.setBroadcast(true);
			try {
				while (!IsThreadDisable) 
				{
					// 准备接受
					Log.d("MultiUdpReceiveThread", "准备接受");
					// Datagrams longer than 1024 bytes are truncated.
					byte[] message = new byte[1024];
					DatagramPacket datagramPacket = new DatagramPacket(message, message.length);
					datagramSocket.receive(datagramPacket);
					// getData().length is the buffer size, so this logs 1024 every time, not the
					// received byte count.
					Log.d("MultiUdpReceiveThread", "接收到数据:"+ datagramPacket.getAddress().getHostAddress()+": 数据长度:"+datagramPacket.getData().length);
					UdpMsg msg = new UdpMsg();
					// Only getLength() bytes are copied, so a 37-byte datagram yields a 37-byte
					// info array.
					msg.info = Arrays.copyOf(datagramPacket.getData(), datagramPacket.getLength());
					msg.ip = datagramPacket.getAddress().getHostAddress();
					// getHostName may perform a reverse DNS lookup on this thread before the
					// callback runs.
					msg.host = datagramPacket.getAddress().getHostName();
					if(m_handle!=null)
					{
						m_handle.onReceiveMsg(msg);
					}
				}
			} catch (IOException e) {
				// Closing the socket from onStop makes receive() throw, which ends the loop here.
				e.printStackTrace();
			}
			
			if (datagramSocket != null) {
				datagramSocket.close();
				datagramSocket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception ee)
		{
			ee.printStackTrace();
		}
		// Reached however listening ended, so the lock is always let go and onFnish always fires
		// on this thread.
		releaseLock();
		this.isRuning = false;
		if(m_handle!=null)
		{
			m_handle.onFnish();
		}
	}
	

	@Override
	public void run() {
		IsThreadDisable = false;
		lockWifi();		
		StartListen();
	}
	
	/**
	 * Must be called from another thread. The socket is closed first, which ends the receive()
	 * that StartListen blocks on; join() then waits for this thread to end.
	 */
	public void onStop()
	{
		IsThreadDisable = true;
		releaseLock();
		if(isRuning){
			// Read into a local so that StartListen setting the field to null between the check
			// and close() cannot cause a null dereference.
			MulticastSocket socket = datagramSocket;
			if (socket != null) {
				socket.close();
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
		}
		// onStop is reported even when the thread was never running.
		if(m_handle!=null)
		{
			m_handle.onStop();
		}
	}

	
	/**
	 * onReceiveMsg and onFnish run on the listening thread; onStop runs on whichever thread called
	 * onStop().
	 */
	public interface IReceiveUdpMsgEvent
	{
		public void onReceiveMsg(UdpMsg msg);
		public void onStop();
		public void onFnish();
	}
}
