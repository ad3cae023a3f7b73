package FennoLio.JMF2;

import java.nio.ByteBuffer;

/**
 * 消息数据对象基体。
 * 
 */
public interface IMsg {

	/** 从缓冲区获取数据 */
	boolean read(ByteBuffer buffer);
	
	/** 转化为字节数组 */
	byte[] toArray();
}
