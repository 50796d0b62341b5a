/*
 * Tests for the UDP receivers. Events collects messages and the two end callbacks into small
 * queues that the tests poll with timeouts, because the receivers call back from their own
 * threads. The tests send a datagram to a free port and read it back with its sender address,
 * check that a port already in use and a group that cannot be joined both end with onFnish, and
 * check that each receiver releases the Wi-Fi lock it took itself.
 */
package mitetra.rtiai.util.net.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UdpReceiveThreadTest {

	/** Records what a receiver reports. */
	static class Events implements UdpReceiveThread.IReceiveUdpMsgEvent, MultiUdpReceiveThread.IReceiveUdpMsgEvent {
		/**
		 * ArrayBlockingQueue.add throws once the four slots are full.
		 */
		final BlockingQueue<UdpMsg> msgs = new ArrayBlockingQueue<>(4);
		final BlockingQueue<String> ends = new ArrayBlockingQueue<>(4);

		public void onReceiveMsg(UdpMsg msg) { msgs.add(msg); }
		public void onStop() { ends.add("stop"); }
		public void onFnish() { ends.add("finish"); }
	}

	private static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	@Test
	public void datagramArrivesWithItsTextAndStopReturns() throws Exception {
		int port;
		// Binding port 0 gets a free port from the system; the probe socket is closed at once so
		// the receiver can bind that port.
		try (DatagramSocket probe = new DatagramSocket(0)) {
			port = probe.getLocalPort();
		}
		Events events = new Events();
		UdpReceiveThread receiver = new UdpReceiveThread(wifi(), port, events);
		receiver.start();
		byte[] text = "车辆已到达".getBytes("utf-8");
		UdpMsg msg = null;
		try (DatagramSocket sender = new DatagramSocket()) {
			// the receiver binds its socket on its own thread: send until it is there
			for (int i = 0; i < 50 && msg == null; i++) {
				sender.send(new DatagramPacket(text, text.length, InetAddress.getLoopbackAddress(), port));
				msg = events.msgs.poll(100, TimeUnit.MILLISECONDS);
			}
		}
		assertNotNull(msg);
		assertEquals("车辆已到达", new String(msg.info, "utf-8"));
		// The sender sits on the loopback address, so the message carries that address as text.
		assertEquals("127.0.0.1", msg.ip);

		receiver.onStop();
		// onStop returns only after the thread has ended.
		assertFalse(receiver.isAlive());
		assertEquals("stop", events.ends.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void receiverReportsWhenItsPortIsTaken() throws Exception {
		Events events = new Events();
		// The probe keeps this port bound for the whole check, so the receiver's bind fails and it
		// ends with onFnish.
		try (DatagramSocket taken = new DatagramSocket(0)) {
			new UdpReceiveThread(wifi(), taken.getLocalPort(), events).start();
			assertEquals("finish", events.ends.poll(5, TimeUnit.SECONDS));
		}
	}

	@Test
	public void eachReceiverReleasesItsOwnWifiLock() {
		UdpReceiveThread first = new UdpReceiveThread(wifi(), 0, null);
		MultiUdpReceiveThread firstMulti = new MultiUdpReceiveThread(wifi(), "224.0.0.1", 0, null);
		first.lockWifi();
		firstMulti.lockWifi();
		// More receivers are built without locking; each release below must still find the lock
		// taken by its own first receiver.
		new UdpReceiveThread(wifi(), 0, null);
		new MultiUdpReceiveThread(wifi(), "224.0.0.1", 0, null);
		// a release of a lock that is not held throws
		first.releaseLock();
		firstMulti.releaseLock();
	}

	@Test
	public void multicastReceiverReportsWhenItCannotJoin() throws Exception {
		Events events = new Events();
		// 127.0.0.1 is no multicast group, so joining it fails
		MultiUdpReceiveThread receiver = new MultiUdpReceiveThread(wifi(), "127.0.0.1", 0, events);
		receiver.start();
		assertEquals("finish", events.ends.poll(5, TimeUnit.SECONDS));
		// onStop still reports stop after the failed join, and no message was delivered.
		receiver.onStop();
		assertEquals("stop", events.ends.poll(1, TimeUnit.SECONDS));
		assertTrue(events.msgs.isEmpty());
	}
}
