/*
 * Checks RUTP framing end to end. SimpleMsgEncoder splits a message into packets and
 * RutpPacketEncoder turns each packet into bytes. RutpPacketDecoder passes parsed packets to a
 * SimpleMsgDecoder whose listener copies each rebuilt message into got. The tests cover reassembly
 * out of order, extra bytes before a frame, and two messages whose packets interleave.
 */
package FennoLio.RUTP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/**
 * The RUTP framing the TCP link to the video platform rests on.
 */
public class FramingTest {
	private final List<byte[]> got = new ArrayList<byte[]>();
	/**
	 * The packet decoder feeds the message decoder's input method. The listener copies only
	 * offset..offset+count, so got holds exactly the message bytes.
	 */
	private final RutpPacketDecoder decoder = new RutpPacketDecoder(new SimpleMsgDecoder(
			(bytes, offset, count) -> got.add(Arrays.copyOfRange(bytes, offset, offset + count)))::input);

	@Test
	public void longMessageIsSplitAndRebuilt() {
		byte[] msg = new byte[3000];
		new Random(1).nextBytes(msg);
		RutpPacket[] packets = new SimpleMsgEncoder(1440).encode(msg, 0, msg.length);
		// 3000 bytes exceed two chunks of 1440 (2880), so three packets are expected.
		assertEquals(3, packets.length);
		// the last packet first: the decoder keeps the pieces until the message is whole
		for (int i = packets.length - 1; i >= 0; i--)
			decoder.input(new RutpPacketEncoder().encode(packets[i]));
		assertEquals(1, got.size());
		assertArrayEquals(msg, got.get(0));
	}

	@Test
	public void bytesBeforePrefixAreSkipped() {
		byte[] msg = "hello".getBytes();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Bytes that are not a frame are written ahead of a real one, and both go in a single
		// input call.
		stream.writeBytes("xRURUTxR".getBytes());
		stream.writeBytes(new RutpPacketEncoder().encode(new SimpleMsgEncoder(1440).encode(msg, 0, msg.length)[0]));
		decoder.input(stream.toByteArray());
		assertEquals(1, got.size());
		assertArrayEquals(msg, got.get(0));
	}

	@Test
	public void interleavedFramesAreBothRebuilt() {
		// With a size of 10, the 20-byte a splits into two packets and the 30-byte b into three,
		// which matches the five packets fed below.
		SimpleMsgEncoder encoder = new SimpleMsgEncoder(10);
		byte[] a = new byte[20], b = new byte[30];
		new Random(3).nextBytes(a);
		new Random(4).nextBytes(b);
		RutpPacket[] pa = encoder.encode(a, 0, a.length), pb = encoder.encode(b, 0, b.length);
		// a completes and frees its slot before the rest of b arrives
		for (RutpPacket p : new RutpPacket[] { pa[0], pb[0], pa[1], pb[1], pb[2] })
			decoder.input(new RutpPacketEncoder().encode(p));
		assertEquals(2, got.size());
		assertArrayEquals(a, got.get(0));
		assertArrayEquals(b, got.get(1));
	}
}
