/*
 * Runs a TCP message connection on three daemon threads once open succeeds. Incoming bytes flow
 * from the reader thread through the packet decoder and the message decoder into the builder, and
 * each parsed message goes to every listener. Messages passed to send wait in a queue; a writer
 * thread encodes each into packets and writes them in order, while a keep-alive thread queues a
 * builder-made message at a fixed interval. The opened flag is the shared switch: open sets it,
 * dispose clears it, and every loop stops once it is false.
 */
package FennoLio.JMF2;

import FennoLio.RUTP.IMsgDecoder;
import FennoLio.RUTP.IMsgEncoder;
import FennoLio.RUTP.IPacketListener;
import FennoLio.RUTP.RutpPacket;
import FennoLio.RUTP.RutpPacketDecoder;
import FennoLio.RUTP.RutpPacketEncoder;
import FennoLio.RUTP.SimpleMsgDecoder;
import FennoLio.RUTP.SimpleMsgEncoder;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleStreamedClient implements IStreamedClient
{
	/**
	 * A compare-and-set on this flag makes open and dispose each run at most once per connection.
	 */
	final AtomicBoolean opened = new AtomicBoolean(false);
	final List<IMsgListener> msgListeners = new CopyOnWriteArrayList<IMsgListener>();
	private Socket client;
	private Thread inputThread;
	private InputStream ins;
    private Thread outThread;
	private OutputStream os;
    private Thread keepAliveThread;
    private IMsgBuilder msgBuilder;
    /**
     * Milliseconds between keep-alive messages; twice this value, 20000 ms, is the default read
     * timeout.
     */
    private int KeepAliveInterval = 10000;

    private final RutpPacketDecoder packetDecoder;
    private final IMsgDecoder msgDecoder;

	private final RutpPacketEncoder packetEncoder;
	private final IMsgEncoder msgEncoder;
	
    /**
     * Builds both pipelines: received bytes go to the packet decoder (given 128 KB, 131072), whole
     * packets go to the message decoder, and the complete message bytes go to the builder;
     * outgoing bytes are split by the message encoder (given 1440) and framed by the packet
     * encoder.
     */
    public SimpleStreamedClient(IMsgBuilder mb){
    	if(mb == null)throw new NullPointerException("Msg builder can't is null!");
        msgBuilder = mb;
        msgDecoder = new SimpleMsgDecoder(new FennoLio.RUTP.IMsgListener(){
				@Override
				public void onMsg(byte[] msg, int offset, int count)
				{
					IMsg ret = msgBuilder.read(msg, offset, count);
					if(ret != null) raiseMsg(ret);
				}});

        packetDecoder = new RutpPacketDecoder(new IPacketListener() {
			@Override
			public void onPacket(RutpPacket packet) {
				msgDecoder.input(packet);
			}
		}, 1024 * 128);
        packetEncoder = new RutpPacketEncoder();
    	msgEncoder = new SimpleMsgEncoder(1440);
    }

    /**
     * Each thread keeps a reference to itself and runs only while the matching field still points
     * to it, so a later startWork makes the older threads stop.
     */
    private void startWork(){
    	inputThread =  new Thread(new Runnable(){
			@Override
			public void run() {
				byte[] buffer = new byte[8192];
				int count;
				final Thread temp = inputThread;
				while(opened.get() && temp != null && temp.equals(inputThread)){
					try{
						// A read that waits longer than the socket's soTimeout throws, lands in
						// the catch below and closes the client, so the peer must send something
						// within that time.
						count = ins.read(buffer);
						if(count > 0){
							packetDecoder.input(buffer, 0, count);
						}else if(count < 0){
							// End of stream: the server closed the connection, so the client is closed.
							dispose();
						}else{
							Thread.sleep(50);
						}
					}catch(Exception ex){
					  if(BuildConfig.DEBUG)Log.e("SimpleStreamedClient.startWork,read", ex.toString());
					  dispose();
					}
				}
				if(BuildConfig.DEBUG)Log.e("SimpleStreamedClient.send", "read thread end...");
			}});
    	inputThread.setDaemon(true);
    	inputThread.start();
    	
    	outThread = new Thread(new Runnable(){
			@Override
			public void run() {
				final Thread temp = outThread;
				while(opened.get() && temp != null && temp.equals(outThread)){
					IMsg msg = null;
					try{
						synchronized(msgs){
							// The message is only peeked here and removed after a successful
							// write; a failed write has broken the stream, so it closes the client.
							if(msgs.size() > 0) msg = msgs.peek();
						}
						// Messages are written one at a time in queue order, so a message that
						// keeps failing is never skipped, because the failure closes the client.
						if(msg != null){
							if(writeMsg(msg)){
								synchronized(msgs){
									msgs.poll();
								}
							}else{
								dispose();
							}
						}else{
							// With an empty queue the writer polls every 100 ms, so a send may
							// wait that long before it is written.
							Thread.sleep(100);
						}
					}catch(Exception e){
						// An exception here is only logged and the loop keeps running while the
						// flag is set.
						if(BuildConfig.DEBUG)Log.e("SimpleStreamedClient.startWork,write", e.toString());
					}
				}
				if(BuildConfig.DEBUG)Log.e("SimpleStreamedClient.send", "write thread end...");
			}});
		outThread.setDaemon(true);
		outThread.start();
		
		// The thread sleeps first, so the first keep-alive is queued one interval after
		// connecting; send only queues it for the writer thread.
		keepAliveThread = new Thread(new Runnable(){
			@Override
			public void run() {
				final Thread temp = keepAliveThread;
				while(opened.get() && temp != null && temp.equals(keepAliveThread)){
					try {
						Thread.sleep(KeepAliveInterval);
						IMsg msg = msgBuilder.getKeepAliveMsg();
						if(msg != null) send(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		keepAliveThread.setDaemon(true);
		keepAliveThread.start();
		raiseOnline();
	}
    
    /**
     * Tries urgent data up to three times; if every attempt throws, it closes the client and
     * returns true. With no socket it returns false.
     */
    private synchronized boolean isDisconnect()  
    {  
     if(client !=null )  
     {  
      boolean result = true;
      for(int i =0 ; i < 3; i++)  
      {  
       try  
       {  
        client.sendUrgentData(0xFF);//发送1个字节的紧急数据，默认情况下，服务器端没有开启紧急数据处理，不影响正常通信  
        result = false;
        break;
       }  
       catch(IOException ex)  
       {  
       }  
      }  
      if(result){  
          if(BuildConfig.DEBUG)Log.e("SimpleStreamedClient.isDisconnect", "disconnect to service!");
          dispose();
      }
      return result;  
     }   
     return false;  
    }  

	/**
	 * A second call while already open returns true without reconnecting; after dispose clears the
	 * flag, open can connect again.
	 */
	@Override
	public boolean open(String host, int port, int timeout, int soTimeout) {
		boolean ret = true;
		if(opened.compareAndSet(false, true)){
			try{
				if(timeout <= 0) timeout = 5000;
				client = new Socket();
				if(soTimeout > 0)
					client.setSoTimeout(soTimeout);
				else
					client.setSoTimeout(KeepAliveInterval * 2);
				// A connect that takes longer than the timeout (5000 ms when zero or less is
				// passed) throws SocketTimeoutException, which raises onTimeout before closing.
				client.connect(new InetSocketAddress(InetAddress.getByName(host), port), timeout);
				ins = client.getInputStream();
				os = client.getOutputStream();
				if(ins != null && os != null) 
					startWork();
				else{
					if(BuildConfig.DEBUG)Log.e("SimpleStreamedClient.open", "is or os is null!");
					ret = false;
				}
			}catch(SocketTimeoutException e){
				if(BuildConfig.DEBUG)Log.e("SimpleStreamedClient.open", e.toString());
				raiseTimeout();
				dispose();
				ret = false;
			} catch (IOException e) {
				if(BuildConfig.DEBUG)Log.e("SimpleStreamedClient.open", e.toString());
				dispose();
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * Returns false only when writing throws; a null or empty encoding counts as success, so the
	 * writer drops that message from the queue.
	 */
	private boolean writeMsg(IMsg msg)
	{
		boolean ret = true;
		if(msg != null){
			byte[] bin = msg.toArray();
			if (bin == null || bin.length == 0) return ret;
			try{
				// All packets of one message are written before a single flush.
				for(RutpPacket item : msgEncoder.encode(bin, 0, bin.length)){
					os.write(packetEncoder.encode(item));
				}
				os.flush();
			}catch(Exception e){
				if(BuildConfig.DEBUG)Log.e("SimpleStreamedClient.writeMsg", e.toString());
				ret = false;
			}
		}
		return ret;
	}
	
	@Override
	public void send(IMsg msg) {
		// Messages sent while the client is closed are dropped without notice.
		if(opened.get()){
			synchronized(msgs){
				msgs.offer(msg);
			}
		}
	}

	@Override
	public void dispose() {
		// Listeners hear onClientOffline before the streams close; the threads then stop on their
		// own once they see the cleared flag.
		if (opened.compareAndSet(true, false)) {
			raiseOffline();
			synchronized(msgs){
				msgs.clear();
			}
			if(ins != null) try { ins.close(); }catch(IOException ex){}
			if(os != null) try { os.close();  }catch(IOException ex){}
			// The socket field is set to null so that isDisconnect treats the client as having no
			// connection.
			if(client != null) try { client.close(); client = null; }catch(IOException ex){}
		}
	}

	@Override
	public void addMsgListener(IMsgListener msgListener) {
		// The lock makes the contains check and the add one step, so a listener is never added
		// twice.
		synchronized (msgListeners) {
			if (!msgListeners.contains(msgListener)) {
				msgListeners.add(msgListener);
			}
		}
	}
	
	@Override
	public void removeMsgListener(IMsgListener msgListener) {
		synchronized (msgListeners) {
			if (msgListeners.contains(msgListener)) {
				msgListeners.remove(msgListener);
			}
		}
	}

	/**
	 * Runs on the reader thread, so a slow listener holds up all further reading.
	 */
	void raiseMsg(IMsg msg) {
		// Listeners are iterated over a copy, so add and remove may run during dispatch.
		for(IMsgListener l : msgListeners) l.onGotMsg(this, msg);
	}

	void raiseTimeout(){
		for(IMsgListener l : msgListeners) l.onTimeout(this);
	}
	
	void raiseOnline(){
		for(IMsgListener l : msgListeners) l.onClientOnline(this);
	}
	
	void raiseOffline(){
		for(IMsgListener l : msgListeners) l.onClientOffline(this);
	}

	/**
	 * Guarded by synchronizing on the queue itself; send, the writer thread and dispose all lock
	 * it.
	 */
	private Queue<IMsg> msgs = new LinkedList<IMsg>();
}
