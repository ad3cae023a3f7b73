/*
 * Holds the constant name of Android's flashlight permission.
 */
package com.android.dravevel.emergent;

public final class Manifest {
	public final static class permission {
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
	}
}
