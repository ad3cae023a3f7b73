/*
 * Retry loop for a provider's reconnect thread. Every 10 seconds it calls start() again with the
 * saved URL, size and stream type, for as long as reconnectThread still refers to the thread read
 * at entry, isStop() is false and reconnecting stays set.
 */
package com.quatano.player;

import android.util.Log;

class ReconnectTask implements Runnable
{

    final BaseDataProvider provider;

    ReconnectTask(final BaseDataProvider provider)
    {
	this.provider = provider;
    }

    public void run()
    {
	Thread t = this.provider.reconnectThread;

	while (t != null && t.equals(this.provider.reconnectThread) && !this.provider.isStop()
	        && this.provider.reconnecting.get())
	{
	    provider
		    .start(this.provider.streamUrl, this.provider.videoWidth, this.provider.videoHeight,
			    this.provider.streamType);
	    try
	    {
		Thread.sleep(10000);
	    }
	    catch (InterruptedException e)
	    {
	    }
	}

	Log.e("startReConnect", "Re play success,End Thread!");
    }

}
