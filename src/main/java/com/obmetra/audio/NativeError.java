package com.obmetra.audio;

/**
 * Error whose stack trace is rebuilt with the entries in stackPrefix placed ahead of the captured
 * frames.
 */
public class NativeError extends Error
{	
	static StackTraceElement[] stackPrefix = new StackTraceElement[] {};
	
	public NativeError() {
		super();
	}
	
	@Override
	public Throwable fillInStackTrace() {
		super.fillInStackTrace();
		StackTraceElement[] elements = getStackTrace();

		// Construct stack trace in Java world
		int elementLength = stackPrefix.length + elements.length - 1;
		StackTraceElement[] jniStacktrace = new StackTraceElement[elementLength];

		for (int i = 0, j = 0; j < elementLength && i <= elements.length; i++, j++) {
			jniStacktrace[j] = elements[i];
		}

		setStackTrace(jniStacktrace);

		return this;
	}
}
