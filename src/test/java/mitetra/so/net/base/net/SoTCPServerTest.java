package mitetra.so.net.base.net;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoTCPServerTest {

	@Test
	public void serverHandsAcceptedClientToListener() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		BlockingQueue<SoTCPSocket> accepted = new ArrayBlockingQueue<>(1);
		SoTCPServer server = new SoTCPServer();
		server.setPort(port);
		assertTrue(server.init());
		server.addServerListener((entity, client) -> accepted.offer(client) && false);
		server.onStart();

		SoTCPClient client = new SoTCPClient();
		client.setIP("127.0.0.1");
		client.setPort(port);
		assertTrue(client.connect());

		assertNotNull(accepted.poll(5, TimeUnit.SECONDS));
		server.onStop();
	}
}
