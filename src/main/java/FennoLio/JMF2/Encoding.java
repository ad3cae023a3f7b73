package FennoLio.JMF2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * 字符编码转化类.
 * 
 */
public class Encoding {
	/**
	 * 默认的编码方式为UTF-8
	 */
	public static final Encoding UTF8 = new Encoding(Charset.forName("UTF-8"));

	public static final Encoding GBK = new Encoding(Charset.forName("GBK"));
	
	/** 默认的编码方式 */
	public static final Encoding DEFAULT = UTF8;

	private Charset _charset;

	/**
	 * 初性化类实例.
	 * 
	 * @param c
	 *            编码方式.
	 */
	private Encoding(Charset c) {
		_charset = c;
	}

	/**
	 * 编码方式.
	 */
	public Charset get_charset() {
		return _charset;
	}


	/**
	 * 转化字节数组为字符串.
	 * 
	 * @param data
	 *            需转化的字节数组.
	 * @return 转化的结果.
	 */
	public String convert(byte[] data) {
		return convert(data, 0, data.length);
	}
	
	/**
	 * 转化字节数组为字符串.
	 * 
	 * @param data
	 *            需转化的字节数组.
	 * @return 转化的结果.
	 */
	public String convert(byte[] data, int offset, int length) {
		// Decodes only length bytes starting at offset; the rewind makes toString return the full
		// decoded text.
		CharBuffer cb = _charset.decode(ByteBuffer.wrap(data, offset, length));
		((Buffer) cb).rewind();
		return cb.toString();
	}

	/**
	 * 把字符串装见为字节数组.
	 * 
	 * @param str
	 *            需转化的字符串.
	 * @return 转化的结果.
	 */
	public byte[] convert(String str) {
		// The encoded bytes lie between position and limit, so the result array is sized from the
		// limit after the rewind.
		java.nio.ByteBuffer bb = _charset.encode(str);
		((Buffer) bb).rewind();
		byte[] ret = new byte[bb.limit()];
		bb.get(ret, bb.position(), bb.limit());
		return ret;
	}
}
