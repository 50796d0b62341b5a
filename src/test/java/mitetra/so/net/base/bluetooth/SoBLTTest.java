/*
 * Runs SoBLTClient on Robolectric's Bluetooth shadows. One test connects, wraps the socket in
 * SoMsgHelper, feeds a message frame into the socket, and checks both the decoded message and the
 * answer frame written back. The other test expects a connect after a failed first attempt. Client
 * callbacks pass their results to the test through blocking queues polled with a timeout, so a
 * missing event fails the test with null instead of hanging it.
 */
package mitetra.so.net.base.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import mitetra.so.net.base.common.ObjInfo;
import mitetra.so.net.base.common.ConvertHelper;
import mitetra.so.net.base.msg.SoMsg;
import mitetra.so.net.base.msg.SoMsgHelper;
import mitetra.so.net.base.net.SoTCPMsgTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class SoBLTTest {

	@Test
	public void clientConnectsAndMessageReadFromSocketIsAnswered() throws Exception {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		BlockingQueue<BluetoothSocket> connected = new ArrayBlockingQueue<>(1);
		SoBLTClient client = new SoBLTClient(device, SoBLTConfig.msgPort);
		client.addClientListener(new IBLTClientListener() {
			@Override
			public void onConnect(SoBLTClient c, BluetoothSocket socket) {
				connected.add(socket);
			}

			@Override
			public boolean onIsReConnect(SoBLTClient c) {
				return false;
			}

			@Override
			public void onCreateError(SoBLTClient c) {
			}

			@Override
			public void onConnectError(SoBLTClient c) {
			}
		});
		client.onStart();
		BluetoothSocket socket = connected.poll(5, TimeUnit.SECONDS);
		assertNotNull(socket);

		SoTCPMsgTest.Inbox inbox = new SoTCPMsgTest.Inbox();
		SoMsgHelper helper = new SoMsgHelper(new SoBLTSocket(socket));
		// The socket must open, and the listener is added before onStart, so the helper reports
		// the frame that is fed in below.
		assertTrue(helper.getClient().open());
		helper.addMsgListener(inbox);
		helper.onStart();

		SoMsg sent = SoTCPMsgTest.msg(5, "到达");
		// Writing into the shadow's input feeder plays the remote device: the bytes of sent's
		// frame arrive as data read from the socket.
		shadowOf(socket).getInputStreamFeeder().write(sent.getSendBytes());
		SoMsg read = inbox.read.poll(5, TimeUnit.SECONDS);
		assertNotNull(read);
		assertEquals("到达", read.getExInfo());

		// the answer frame names the index of the message read
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		// Reads exactly SoMsg.MINLENEX + 1 bytes, the size this test expects of the answer frame;
		// the loop repeats because one read may return fewer bytes than asked.
		byte[] frame = new byte[SoMsg.MINLENEX + 1];
		int n = 0;
		while (n < frame.length) {
			n += sink.read(frame, n, frame.length - n);
		}
		ObjInfo info = new ObjInfo();
		info.data = frame;
		// The cursor starts past SoMsg.head, and the two ConvertHelper calls then yield the body
		// that getMsgFromBytes decodes.
		info.pt = SoMsg.head.length;
		byte[] body = ConvertHelper.getBytes(info, ConvertHelper.getInt(info));
		SoMsg answer = SoMsg.getMsgFromBytes(body);
		assertEquals(10004, answer.getType());
		assertEquals(String.valueOf(sent.getIndex()), answer.getSendInfo());
	}

	@Test
	public void clientRetriesWithANewSocketAfterAFailedConnect() throws Exception {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		// the first socket the device makes fails to connect
		device.createRfcommSocketToServiceRecord(SoBLTConfig.msgPort).close();
		// poll takes the oldest event, so the test passes only if "connect" is the first one
		// reported; a create or connect error reported before it would come out first and fail the
		// assertion.
		BlockingQueue<String> events = new ArrayBlockingQueue<>(4);
		SoBLTClient client = new SoBLTClient(device, SoBLTConfig.msgPort);
		client.addClientListener(new IBLTClientListener() {
			@Override
			public void onConnect(SoBLTClient c, BluetoothSocket socket) {
				events.add("connect");
			}

			@Override
			public boolean onIsReConnect(SoBLTClient c) {
				// the next socket the device makes is a new one
				ShadowBluetoothDevice.reset();
				return true;
			}

			@Override
			public void onCreateError(SoBLTClient c) {
				events.add("create error");
			}

			@Override
			public void onConnectError(SoBLTClient c) {
				events.add("connect error");
			}
		});
		client.onStart();
		assertEquals("connect", events.poll(15, TimeUnit.SECONDS));
	}
}
