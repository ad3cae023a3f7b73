/*
 * Holds one optional static listener; dispatch forwards a message to it, or does nothing when none
 * is set.
 */
package com.obmetra.libffmpeg;

public class NativeLibListener 
{
	public interface Listener
	{
		void onMessage(String msg);
	}
	static Listener listener;
	public static void dispatch(String msg)
	{
		if(listener == null) return;
		
		listener.onMessage(msg);
	}
}
