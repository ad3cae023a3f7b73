/*
 * Fixed-size byte FIFO: writes append at writePos and reads advance readPos. When an append would
 * run past the array end, the unread bytes are first moved to the front. Unread data can never
 * exceed the array size, and both overflow and short reads throw RuntimeException.
 */
package com.quatano.utils;

public class ByteQueue {
	
	private final byte[] bytes;
	private int markPos = -1;
	private int readPos;
	private int writePos;
	
	public ByteQueue(int bufferSize){
		this.bytes = new byte[bufferSize];
	}
	
	/**
	 * Example with size 10, readPos 6 and writePos 9: writing 4 bytes fits because 3+4 ≤ 10. Since
	 * 9+4 > 10, the 3 unread bytes move to 0..2 and writing resumes at 3.
	 */
	private void ensureCapacity(int bytesToAdd){
		int availableBytes = this.available();
		if(availableBytes+bytesToAdd>this.bytes.length){
			throw new RuntimeException(String.format("no enough capacity"));
		}
		if(this.writePos+bytesToAdd>this.bytes.length){
            System.arraycopy(this.bytes, readPos, this.bytes, 0, availableBytes);
			this.readPos=0;
			this.writePos=availableBytes;
		}
	}
	
	public byte peekByte(){
		if(this.available()==0){
			throw new RuntimeException("buffer is empty");
		}
		return this.bytes[this.readPos];
	}
	
	public void write(byte[] bytes){
		if(bytes==null){
			return;
		}
		this.write(bytes, 0, bytes.length);
	}

	public void write(byte[] bytes, int offset, int length) {
		if(bytes==null){
			return;
		}
		if(length<=0){
			return;
		}
		// Null arrays, non-positive lengths and negative offsets are ignored silently rather than
		// thrown.
		if(offset<0){
			return;
		}
		this.ensureCapacity(length);
        System.arraycopy(bytes, offset, this.bytes, this.writePos, length);
		this.writePos+=length;
	}
	
	public byte[] readBytes(int len){
		if(this.available()<len){
			throw new RuntimeException("buffer is empty");
		}
		byte[] result=new byte[len];
		for(int i=0;i<len;i++){
			result[i]=this.bytes[this.readPos+i];
		}
		this.readPos+=len;
		return result;
	}
	
	public byte readByte(){
		if(this.available()==0){
			throw new RuntimeException("buffer is empty");
		}
		return this.bytes[this.readPos++];
	}
	
	public void peekBytes(byte[] out){
		if(this.available()<out.length){
			throw new RuntimeException("no enough bytes");
		}

        System.arraycopy(this.bytes, this.readPos, out, 0, out.length);
	}

	public int available(){
		return this.writePos-this.readPos;
	}
}
