/*
 * Tests four helpers. IMsg messages must read back what toArray wrote, MediaDecoder must rebuild
 * frames from numbered video packets and pass chunks on, TimeoutChecker must fire no earlier than
 * asked, and NativeError must put a stack prefix ahead of its own frames. The decoder's callback
 * appends each delivered range to media, so the frame tests assert on that list in delivery order.
 * JUnit makes a new instance for each test, so media starts empty every time.
 */
package com.quatano.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import FennoLio.JMF2.IMsg;

import com.obmetra.audio.NativeError;
import com.quatano.utils.media.Packet;
import com.quatano.utils.message.PairMsg;
import com.quatano.utils.message.StringPairMsg;
import com.quatano.utils.message.TextBytesMsg;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The camera stream's messages and media packets, and the timeout and error helpers beside them.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final List<byte[]> media = new ArrayList<byte[]>();
	/**
	 * The callback copies the range data[offset, offset + length) and keeps a null chunk as null,
	 * so each entry holds the bytes as they were at the time of that call.
	 */
	private final MediaDecoder decoder = new MediaDecoder(
			(type, data, offset, length, extra) -> media.add(data == null ? null : Arrays.copyOfRange(data, offset, offset + length)));

	/**
	 * Serialises written with toArray, then parses the bytes into the fresh message; read must
	 * return true, or the round trip fails here.
	 */
	private static <T extends IMsg> T copy(IMsg written, T into) {
		assertTrue(into.read(ByteBuffer.wrap(written.toArray())));
		return into;
	}

	/** One video packet holding one byte: magic, type, channel, number, total, timestamp, size. */
	private void feed(int channel, int no, int total, long timestamp, int payload) {
		// After the magic the header takes 1 + 4 + 2 + 2 + 8 + 4 = 21 bytes, and one payload byte
		// follows, so 26 leaves four bytes for Packet.MAGIC; a longer magic overflows the buffer.
		// Every number is written little-endian.
		ByteBuffer b = ByteBuffer.allocate(26).order(ByteOrder.LITTLE_ENDIAN);
		// Packet number and total are cast to short, which holds the 300 used below.
		b.put(Packet.MAGIC).put((byte) 2).putInt(channel).putShort((short) no).putShort((short) total);
		decoder.decodeChunk(b.putLong(timestamp).putInt(1).put((byte) payload).array());
	}

	@Test
	public void messagesReadWhatTheyWrite() {
		PairMsg pair = new PairMsg();
		pair.first = "x".repeat(200);
		pair.second = "x".repeat(130);
		StringPairMsg strings = new StringPairMsg();
		strings.first = "x".repeat(140);
		strings.second = "x".repeat(250);
		PairMsg pairRead = copy(pair, new PairMsg());
		StringPairMsg stringsRead = copy(strings, new StringPairMsg());
		assertEquals(Arrays.asList(pair.first, pair.second, strings.first, strings.second),
				Arrays.asList(pairRead.first, pairRead.second, stringsRead.first, stringsRead.second));
		// a text longer than its length byte holds is cut to 255 bytes; no data is written as none
		TextBytesMsg chunk = new TextBytesMsg();
		chunk.text = "x".repeat(300);
		TextBytesMsg chunkRead = copy(chunk, new TextBytesMsg());
		assertEquals("x".repeat(255), chunkRead.text);
		assertEquals(0, chunkRead.data.length);
	}

	@Test
	public void framesAreRebuiltFromTheirOwnPackets() {
		// The text chunk is fed before any packet. The null-chunk test shows the decoder treats
		// chunks that come ahead of it differently.
		decoder.decodeChunk("dt=1&vc=1".getBytes());
		byte[] big = new byte[300];
		// Packet n carries (byte) n, so 256 wraps to 0. The rebuilt frame must keep the packets in
		// number order.
		for (int n = 1; n <= 300; n++)
			feed(1, n, 300, 1, big[n - 1] = (byte) n);
		// Only the first 300 bytes of the delivered frame are compared.
		assertArrayEquals(big, Arrays.copyOf(media.get(0), 300));
		// two frames whose packets interleave are both rebuilt, each in its own slot
		feed(1, 1, 2, 5, 'a');
		feed(2, 1, 2, 6, 'x');
		feed(1, 2, 2, 5, 'b');
		feed(2, 2, 2, 6, 'y');
		// 25 frames lose their second packet and fill every slot; channel 25's is the oldest
		for (int c = 25; c >= 1; c--)
			feed(c, 1, 2, 100 - c, 'a');
		// Every slot is taken, so this new frame's first packet needs one. Channel 1's frame
		// (timestamp 99, the newest) must survive, because the next packet completes it as "ac".
		feed(30, 1, 2, 100, 'b');
		feed(1, 2, 2, 99, 'c');
		// a later frame on channel 2 fills no gap of the one channel 2 lost
		feed(2, 1, 2, 101, 'd');
		feed(2, 2, 2, 101, 'e');
		// The five frames are the 300-packet one, "ab", "xy", "ac" and "de". None of the 24 frames
		// still missing a packet is delivered.
		assertEquals(5, media.size());
		assertEquals("ab", new String(media.get(1), 0, 2));
		assertEquals("xy", new String(media.get(2), 0, 2));
		assertEquals("ac", new String(media.get(3), 0, 2));
		assertEquals("de", new String(media.get(4), 0, 2));
	}

	@Test
	public void nullChunkBeforeTheFormatIsPassedOn() {
		decoder.decodeChunk(null);
		assertEquals(1, media.size());
		assertNull(media.get(0));
	}

	@Test
	public void timeoutComesAfterTheRequestedTime() throws Exception {
		CountDownLatch timedOut = new CountDownLatch(1);
		long start = System.nanoTime();
		// The checker is given 1000 and has up to 5 s to count the latch down. The test checks
		// only a lower bound of 800 ms of elapsed time.
		new TimeoutChecker(0, null).startCheck(null, timedOut::countDown, new AtomicBoolean(), 1000);
		assertTrue(timedOut.await(5, TimeUnit.SECONDS));
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(800));
	}

	@Test
	public void nativeErrorPutsThePrefixAheadOfEveryFrame() throws Exception {
		StackTraceElement jni = new StackTraceElement("jni", "call", "jni.c", 1);
		Field prefix = NativeError.class.getDeclaredField("stackPrefix");
		prefix.setAccessible(true);
		prefix.set(null, new StackTraceElement[] { jni });
		try {
			// Both throwables are made in the same statement, so from this method upward their
			// frames are equal; NativeError's trace must be the prefix followed by exactly those
			// frames.
			StackTraceElement[] own = new Throwable().getStackTrace(), got = new NativeError().getStackTrace();
			assertEquals(jni, got[0]);
			assertEquals(Arrays.asList(own), Arrays.asList(got).subList(1, got.length));
		} finally {
			// stackPrefix is static, so it is set back to an empty array even when an assertion
			// fails.
			prefix.set(null, new StackTraceElement[] {});
		}
	}
}
