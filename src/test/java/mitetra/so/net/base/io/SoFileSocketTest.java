/*
 * Tests SoFileSocket transfers, and the SoFile and SoFileUtility helpers. transfer cross-wires two
 * shadow Bluetooth sockets so that a receiving client and a sending server talk to each other, and
 * each side's Outcome queues how its transfer ended. serve instead starts a lone server whose peer
 * the test plays, writing a leading byte and a request head built by head.
 */
package mitetra.so.net.base.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import mitetra.so.net.base.common.ConvertHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class SoFileSocketTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Reports how a transfer ended, and where the received file goes. */
	static class Outcome implements IFileSocketListener {
		final BlockingQueue<String> done = new ArrayBlockingQueue<>(4);
		/**
		 * Returned as the save path; the server sides pass null, and only the client side, built
		 * with SoFileSocketType.Receive, gives a path.
		 */
		final String saveTo;

		Outcome(String saveTo) {
			this.saveTo = saveTo;
		}

		public String getSaveFileUrl(SoFileSocket sender) { return saveTo; }
		public void onSendFileFail(SoFileSocket sender) { done.add("send fail"); }
		public void onSendFileOK(SoFileSocket sender) { done.add("send ok"); }
		public void onReceiveFileFail(SoFileSocket sender) { done.add("receive fail"); }
		public void onReceiveFileOK(SoFileSocket sender) { done.add("receive ok"); }
		public void onClose(SoFileSocket sender) { }
		public void onReadError(SoFileSocket sender) { }
		public void onWriteError(SoFileSocket sender) { }
		public void onSaveFileError(SoFileSocket sender) { }
		public void onReadFileError(SoFileSocket sender) { }
		public void onSendProgress(SoFileSocket sender, int pro) { }
		public void onReceiveProgress(SoFileSocket sender, int pro) { }
	}

	/** The client asks the server for the file at source over two joined Bluetooth sockets. */
	private File transfer(byte[] content) throws Exception {
		// The source lies under SoFileUtility.getRootDir(), while
		// serverSendsNoFileOutsideItsFolder expects a file elsewhere to be refused. The length in
		// the name keeps the 1000-byte file and the empty file apart.
		File source = new File(SoFileUtility.getRootDir(), "sent-" + content.length);
		Files.write(source.toPath(), content);
		File target = new File(tmp.getRoot(), "received-" + content.length);

		BluetoothSocket clientSide = Shadow.newInstanceOf(BluetoothSocket.class);
		BluetoothSocket serverSide = Shadow.newInstanceOf(BluetoothSocket.class);
		// Each socket's output is the other's input feeder, so whatever the client writes the
		// server reads, and the reverse.
		shadowOf(clientSide).setOutputStream(shadowOf(serverSide).getInputStreamFeeder());
		shadowOf(serverSide).setOutputStream(shadowOf(clientSide).getInputStreamFeeder());

		Outcome serverOutcome = new Outcome(null);
		SoFileSocket server = new SoFileSocket(serverSide, true, SoFileSocket.SoFileSocketType.None);
		server.addListener(serverOutcome);
		Outcome clientOutcome = new Outcome(target.getAbsolutePath());
		SoFileSocket client = new SoFileSocket(clientSide, false, SoFileSocket.SoFileSocketType.Receive);
		client.addListener(clientOutcome);
		SoFileHead head = new SoFileHead();
		head.setName(source.getAbsolutePath());
		assertTrue(client.setReceiveFile(head));

		server.onStart();
		client.onStart();
		// Each side has its own queue, so the order in which the two sides finish does not matter;
		// each poll waits up to 20 seconds.
		assertEquals("receive ok", clientOutcome.done.poll(20, TimeUnit.SECONDS));
		assertEquals("send ok", serverOutcome.done.poll(20, TimeUnit.SECONDS));
		return target;
	}

	@Test
	public void fileArrivesWhole() throws Exception {
		byte[] content = new byte[1000];
		new Random(7).nextBytes(content);
		assertArrayEquals(content, Files.readAllBytes(transfer(content).toPath()));
	}

	@Test
	public void emptyFileFinishes() throws Exception {
		// Zero bytes must still end in "receive ok" and "send ok" inside transfer.
		assertEquals(0, transfer(new byte[0]).length());
	}

	/** Starts a server on a socket whose peer the test plays; returns what the peer writes to. */
	private static OutputStream serve(Outcome outcome) {
		BluetoothSocket side = Shadow.newInstanceOf(BluetoothSocket.class);
		SoFileSocket server = new SoFileSocket(side, true, SoFileSocket.SoFileSocketType.None);
		server.addListener(outcome);
		server.onStart();
		return shadowOf(side).getInputStreamFeeder();
	}

	/** A head naming the file, with its length before it. */
	private static byte[] head(String name) throws Exception {
		SoFileHead head = new SoFileHead();
		head.setName(name);
		byte[] json = SoFileHead.toJsonBytes(head);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ConvertHelper.convertFromShort(json.length));
		out.write(json);
		return out.toByteArray();
	}

	@Test
	public void serverSendsNoFileOutsideItsFolder() throws Exception {
		Outcome outcome = new Outcome(null);
		OutputStream peer = serve(outcome);
		// Both server tests write this byte 1 ahead of the head.
		peer.write(1);
		// tmp.newFile() makes an empty file in JUnit's temporary folder, which is outside
		// SoFileUtility.getRootDir().
		peer.write(head(tmp.newFile().getAbsolutePath()));
		assertEquals("send fail", outcome.done.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void requestWhoseHeadArrivesInPartsIsServed() throws Exception {
		File source = new File(SoFileUtility.getRootDir(), "parts");
		Files.write(source.toPath(), new byte[10]);
		byte[] request = head(source.getAbsolutePath());
		Outcome outcome = new Outcome(null);
		OutputStream peer = serve(outcome);
		peer.write(1);
		// Only the first 10 bytes of the request go first; the one-second pause lets the server
		// meet a partial head before the rest arrives.
		peer.write(request, 0, 10);
		Thread.sleep(1000);
		peer.write(request, 10, request.length - 10);
		// the receiver's answer once the file is in
		peer.write(request);
		assertEquals("send ok", outcome.done.poll(20, TimeUnit.SECONDS));
	}

	@Test
	public void fileSeeksToAnAbsolutePosition() throws Exception {
		File name = tmp.newFile();
		Files.write(name.toPath(), "0123456789".getBytes("utf-8"));
		SoFile file = new SoFile(name.getAbsolutePath());
		// Reading '0' moves the position to 1, so a relative seek of 5 would then read '6';
		// reading '5' shows that the seek counts from the start.
		assertEquals('0', file.getInputStream().read());
		assertTrue(file.seek(5));
		assertEquals('5', file.getInputStream().read());
	}

	@Test
	public void utilityWritesAndReadsBackASlice() throws Exception {
		String name = new File(tmp.getRoot(), "slice.txt").getAbsolutePath();
		assertTrue(SoFileUtility.write(name, "0123456789".getBytes("utf-8"), false));
		assertTrue(SoFileUtility.write(name, "ab".getBytes("utf-8"), true));
		// The writes above must leave "0123456789ab", 12 bytes, with "ab" after the first write's
		// content. Offset 3 with length 3 gives "345", and length -1 reads from offset 8 to the
		// end, giving "89ab".
		assertEquals("345", new String(SoFileUtility.read(name, 3, 3), "utf-8"));
		assertEquals("89ab", new String(SoFileUtility.read(name, 8, -1), "utf-8"));
	}
}
