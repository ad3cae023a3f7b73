/*
 * A fixed-capacity byte queue: writes append at writerIndex and reads advance readerIndex, so
 * size() is the count of unread bytes. Reads that ask for more bytes than are buffered throw
 * instead of blocking. Unread bytes are slid back to index 0 only when a write would run past the
 * array's end.
 */
package FennoLio.RUTP;

public class FastBuffer {
	
	private final byte[] buffer;

	private int readerIndex;	
	private int writerIndex;
	
	public FastBuffer(int capacity) {
		this.buffer = new byte[capacity];
	}
	
	public void addRange(byte[] bytes) {
		addRange(bytes, 0, bytes.length);
	}
	
	public void addRange(byte[] bytes, int offset, int count) {
		this._ensure(count);
		System.arraycopy(bytes, offset, buffer, writerIndex, count);
		writerIndex += count;
	}
	
	public void add(byte b) {
		this._ensure(1);
		buffer[writerIndex++] = b;
	}
	
	/**
	 * Throws when unread bytes plus n would exceed capacity; otherwise, if the tail is too short,
	 * compacts. E.g. capacity 8, reader 5, writer 7, n 3: 2+3 fits but 7+3 overruns, so 2 bytes
	 * move to 0, reader becomes 0 and writer becomes 2.
	 */
	private void _ensure(int n) {
		final int size = this.size();
		if (size + n > buffer.length)
			throw new RuntimeException(String.format("no enough capacity"));
		
		if (writerIndex + n > buffer.length) {
			System.arraycopy(buffer, readerIndex, buffer, 0, size);
			readerIndex = 0;
			writerIndex = size;
		}	
	}
	
	public byte peek() {
		if (this.size() == 0)
			throw new RuntimeException("buffer is empty");
		
		return buffer[readerIndex];
	}

	/**
	 * Copies without consuming, so the same bytes can be read again.
	 */
	public void peek(byte[] buffer) {
		if (this.size() < buffer.length)
			throw new RuntimeException("no enough bytes");
		
		System.arraycopy(this.buffer, this.readerIndex, buffer, 0, buffer.length);
	}

	public byte poll() {
		if (this.size() == 0)
			throw new RuntimeException("buffer is empty");
		
		return buffer[readerIndex++];
	}
	
	public byte[] poll(int n) {
		if (this.size() < n)
			throw new RuntimeException("buffer is empty");
		
		byte[] bytes = new byte[n];
		for (int i = 0; i < n; ++i)
			bytes[i] = buffer[readerIndex + i];
		readerIndex += n;
		
		return bytes;
	}
	
	public int size() {
		return writerIndex - readerIndex;
	}
	
}
