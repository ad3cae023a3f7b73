package FennoLio.JMF2;

/**
 * Wire-format helpers: fixed byte sizes for primitives, plus length-prefixed UTF-8 strings and
 * byte arrays, where the prefix is either one byte or a four-byte int in the buffer's current byte
 * order.
 */
public class MsgUtil
{
	/**
	 * Sizes in bytes that each field takes on the wire.
	 */
	public static int getByteLen(){ return 1; }
	
	public static int getShortLen(){ return 2; }

	public static int getCharLen() { return 2; }

	public static int getIntLen() { return 4; }

	public static int getFloatLen() { return 4; }

	public static int getLongLen() { return 8; }

	public static int getDoubleLen() { return 8; }

	/**
	 * A null string becomes empty, so it is written with a zero length.
	 */
	public static byte[] GetStrBytes(String str)
    {
        if (str == null) str = "";
		return Encoding.UTF8.convert(str);
    }

    /**
     * A short prefix keeps only the low 8 bits: a 300-byte string writes the prefix 44 followed by
     * all 300 bytes, so short strings must stay within 255 bytes.
     */
    public static void WriteStrToBuffer(java.nio.ByteBuffer buffer, String str, boolean isLongStr)
    {
        byte[] bs = GetStrBytes(str);
        if (isLongStr)
        	buffer.putInt(bs.length);
        else
        	buffer.put((byte)bs.length);
    	buffer.put(bs);
    }

    /**
     * A null array writes a zero length and no data, so it reads back as an empty array.
     */
    public static void WriteBytesToBuffer(java.nio.ByteBuffer buffer, byte[] bs, boolean isBigData)
    {
        int dataLen = (bs == null) ? 0 : bs.length;
        if (isBigData)
        	buffer.putInt(dataLen);
        else
        	buffer.put((byte)dataLen);
    	if(bs != null) buffer.put(bs);
    }

    public static String ReadStrFromBuffer(java.nio.ByteBuffer buffer, boolean isLongStr)
    {
        String ret = null;
        try{
	        // Returns null when even the length prefix is missing, so the buffer stays unchanged.
	        if (isLongStr ? !(buffer.remaining() >= getIntLen()) : !(buffer.remaining() >= getByteLen()))
	        	return ret;
	        // The one-byte length is unsigned (0..255); a zero length, or a negative int length,
	        // yields "" rather than null.
	        int len = isLongStr ? buffer.getInt() : buffer.get() & 0xFF;
	        if (len > 0)
	        {
	            // If the data is short, the prefix has already been consumed and the method
	            // returns null with the buffer advanced past it.
	            if (!(buffer.remaining() >= len)){
	            	return ret;
	            }
	            byte[] b = new byte[len];
	            buffer.get(b);
	            ret = Encoding.UTF8.convert(b);
	        }
	        else
	            ret = "";
        }catch(Exception ex){ }
        // Any exception leaves ret as null, so null means failure and "" means an empty string.
        return ret;
    }

    public static byte[] ReadBytesFromBuffer(java.nio.ByteBuffer buffer, boolean isBigData)
    {
        byte[] ret = null;
        try{
	        if (isBigData ? !(buffer.remaining() >= getIntLen()) : !(buffer.remaining() >= getByteLen()))
	            return ret;
	
	        int len =  isBigData ? buffer.getInt() : buffer.get() & 0xFF;
	        // A zero length gives an empty array, which keeps it apart from the null failure
	        // result.
	        if (len == 0)
	        	return new byte[0];
	        // Only the int prefix can be negative; the masked byte prefix is always in 0..255.
	        if (len < 0)
	            return null;
	
	        if (buffer.remaining() < len)
	            return null;
	        
	        ret = new byte[len];
	        buffer.get(ret);
        }catch(Exception ex){ ret = null; }
        return ret;
    }
}
