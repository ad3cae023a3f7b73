/*
 * Error whose stack trace is the shared static stackPrefix followed by the frames captured at
 * construction.
 */
package com.obmetra.audio;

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
		int elementLength = stackPrefix.length + elements.length;
		StackTraceElement[] jniStacktrace = new StackTraceElement[elementLength];

		// With a two-element prefix and five captured frames, slots 0–1 take the prefix and slots
		// 2–6 take frames 0–4.
		for (int i = 0, j = 0; j < elementLength; j++) {
			jniStacktrace[j] = j < stackPrefix.length ? stackPrefix[j] : elements[i++];
		}

		setStackTrace(jniStacktrace);

		return this;
	}
}
