/*
 * Turns raw bytes into message objects: the first byte of the slice selects a creator from a
 * shared table, and the created message then parses the slice itself. Subclasses add their own
 * creators to the table, and the constructor registers the keep-alive type. The class also builds
 * keep-alive messages stamped with the current time and a random id, and recognizes them by class
 * name.
 */
package FennoLio.JMF2;

import android.util.Log;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.UUID;

public abstract class AbstractMsgBuilder implements IMsgBuilder
{
	/**
	 * Maps a message's leading type byte to the factory for it; a later put for the same byte
	 * replaces the earlier creator.
	 */
	protected Dictionary<Byte, IMsgCreator> creators = new Hashtable<Byte, IMsgCreator>();
	protected SimpleDateFormat formatter =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public AbstractMsgBuilder()
    {
    	creators.put(KeepAliveRet.MsgType, new IMsgCreator(){
			@Override
			public IMsg create(){
		        return new KeepAliveRet();
			}});
    }
    
    @Override
	public IMsg read(byte[] buffer, int offset, int count)
    {
        IMsg ret = null;
        if (buffer == null || count <= 0) return ret;
        // The type byte is read at offset, not at index zero, because the message may start
        // partway into the array.
        byte type = buffer[offset];

        IMsgCreator creator = creators.get(type);
        if (creator == null){
        	if(BuildConfig.DEBUG)Log.e(getClass().getSimpleName() + ".read", 
        			"Unkown msg " + type);
            return null;
        }
        ret = creator.create();
        if (ret == null){
        	if(BuildConfig.DEBUG)Log.e(getClass().getSimpleName() + ".read",
        			"Creator[" + creator.getClass().getSimpleName() + "] create a bad msg!");
            return null;
        }
        
        // Only the slice is wrapped, so the message's read starts at offset and stops at count.
        ByteBuffer bb = ByteBuffer.wrap(buffer, offset, count);
        // The message's own read must match the type byte again, so a parse failure returns null
        // rather than a half-filled object.
        return ret.read(bb) ? ret : null;
    }
    
    @Override
    public IMsg getKeepAliveMsg(){
    	KeepAliveRet ret = new KeepAliveRet();
    	// The time is formatted as "yyyy-MM-dd HH:mm:ss", 19 ASCII bytes, and the UUID string is
    	// 36, so both fit the one-byte length prefix.
    	ret.Time = formatter.format(new Date());
    	ret.MsgId = UUID.randomUUID().toString();
    	return ret;
    }

    @Override
    public boolean isKeepAliveMsg(IMsg msg){
    	// Matching by simple name alone also accepts any other class named KeepAliveRet.
    	return KeepAliveRet.class.getSimpleName().equals(msg.getClass().getSimpleName());
    }
}
