/*
 * Unchecked, so TimeoutChecker can throw it from run without declaring it.
 */
package com.quatano.utils;

public class TimeoutException extends RuntimeException {	
	public TimeoutException(String msg)
	{
		super(msg);
	}
}
