/*
 * Runs a message exchange over loopback TCP between SoTCPServer and SoTCPClient, each side
 * wrapping its socket in a started SoMsgHelper that reports into an Inbox. Messages go from client
 * to server and back, and each is checked for its content and for the sender's send-OK report. The
 * test ends by stopping the client helper and the server. SoBLTTest also uses Inbox and msg.
 */
package mitetra.so.net.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import mitetra.so.net.base.msg.IMsgListener;
import mitetra.so.net.base.msg.SoMsg;
import mitetra.so.net.base.msg.SoMsgHelper;
import mitetra.so.net.base.msg.SoMsgSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoTCPMsgTest {

	/** Collects what a SoMsgHelper reports. */
	public static class Inbox implements IMsgListener {
		/**
		 * Each queue holds 10 messages; add throws once a queue already holds 10 that the test has
		 * not polled.
		 */
		public final BlockingQueue<SoMsg> read = new ArrayBlockingQueue<>(10);
		final BlockingQueue<SoMsg> answered = new ArrayBlockingQueue<>(10);

		@Override
		public void onReadMsg(SoMsgHelper client, SoMsg msg) {
			read.add(msg);
		}

		/**
		 * Timeouts are not recorded, so a send that never gets its OK leaves answered empty, and
		 * the poll on it returns null.
		 */
		@Override
		public void onSendTimeOut(SoMsgHelper client, SoMsg msg) {
		}

		@Override
		public void onSendOK(SoMsgHelper client, SoMsg msg) {
			answered.add(msg);
		}
	}

	public static SoMsg msg(int type, String text) throws Exception {
		SoMsg msg = new SoMsg();
		msg.setType(type);
		msg.setExInfo(text);
		// The text goes into both ExInfo and data, as UTF-8, so the receiver can check each field.
		msg.setData(text.getBytes("utf-8"));
		return msg;
	}

	@Test
	public void messageSentAndAnsweredBothWays() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port; the probe closes at once so the server
		// can bind that number.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		Inbox serverInbox = new Inbox();
		BlockingQueue<SoMsgHelper> serverHelpers = new ArrayBlockingQueue<>(1);
		SoTCPServer server = new SoTCPServer();
		server.setPort(port);
		assertTrue(server.init());
		server.addServerListener((entity, socket) -> {
			SoMsgHelper helper = new SoMsgHelper(socket);
			helper.addMsgListener(serverInbox);
			helper.onStart();
			serverHelpers.add(helper);
			return true;
		});
		server.onStart();

		Inbox clientInbox = new Inbox();
		BlockingQueue<SoMsgHelper> clientHelpers = new ArrayBlockingQueue<>(1);
		SoTCPClient client = new SoTCPClient();
		client.setIP("127.0.0.1");
		client.setPort(port);
		client.addClientListener(new ITCPClientListener() {
			@Override
			public void onConnect(SoTCPClient entity, SoTCPSocket socket) {
				SoMsgHelper helper = new SoMsgHelper(socket);
				helper.addMsgListener(clientInbox);
				helper.onStart();
				clientHelpers.add(helper);
			}

			@Override
			public boolean onIsReConnect(SoTCPClient entity) {
				return false;
			}

			@Override
			public void onConnectError(SoTCPClient entity) {
			}
		});
		assertTrue(client.connect());
		SoMsgHelper clientHelper = clientHelpers.poll(5, TimeUnit.SECONDS);
		SoMsgHelper serverHelper = serverHelpers.poll(5, TimeUnit.SECONDS);
		assertNotNull(serverHelper);
		// Both helpers must report running before any send.
		waitRunning(clientHelper);
		waitRunning(serverHelper);

		assertTrue(clientHelper.sendMsg(msg(7, "取货")));
		SoMsg atServer = serverInbox.read.poll(5, TimeUnit.SECONDS);
		assertNotNull(atServer);
		assertEquals(7, atServer.getType());
		assertEquals("取货", atServer.getExInfo());
		assertEquals("取货", new String(atServer.getData(), "utf-8"));
		// This checks that the sending helper reported onSendOK for the message.
		assertNotNull(clientInbox.answered.poll(5, TimeUnit.SECONDS));

		assertTrue(serverHelper.sendMsg(msg(8, "ok")));
		SoMsg atClient = clientInbox.read.poll(5, TimeUnit.SECONDS);
		assertNotNull(atClient);
		assertEquals("ok", atClient.getExInfo());
		assertNotNull(serverInbox.answered.poll(5, TimeUnit.SECONDS));

		// Kept before onStop so the socket's state can be checked after the helper stops.
		SoMsgSocket clientSocket = clientHelper.getClient();
		assertTrue(clientHelper.onStop());
		assertFalse(clientSocket.isConnected());
		server.onStop();
	}

	static void waitRunning(SoMsgHelper helper) throws InterruptedException {
		// Up to 50 checks 20 ms apart, about one second, before the assertion.
		for (int i = 0; i < 50 && !helper.isRun(); i++) {
			Thread.sleep(20);
		}
		assertTrue(helper.isRun());
	}
}
