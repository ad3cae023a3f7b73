/*
 * Shared decoders, each bound to one charset; DEFAULT is the very same object as UTF8.
 */
package com.quatano.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Internal use decoder, charsets are looked up once.
 * 
 */
public class TextDecoder {
	
	public final static TextDecoder GBK = new TextDecoder(Charset.forName("GBK"));
	public final static TextDecoder UTF8 = new TextDecoder(Charset.forName("UTF-8"));
	public final static TextDecoder DEFAULT = UTF8;
	
	private Charset charset;
	
	private TextDecoder(Charset charset){
		this.charset = charset;
	}
	
	public String decode(byte[] body)
	{

        // Charset.decode replaces malformed input instead of throwing. Rewinding makes toString
        // cover the whole decoded text.
        CharBuffer decodeBuf = this.charset.decode(ByteBuffer.wrap(body));
        ((Buffer) decodeBuf).rewind();
        return decodeBuf.toString();
	}
}
