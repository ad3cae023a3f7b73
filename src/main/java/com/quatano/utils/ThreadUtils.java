/*
 * Sleeps for the given milliseconds; an interrupt ends the sleep early and is swallowed.
 */
package com.quatano.utils;

public class ThreadUtils {
    public static void sleepMillis(int millis){
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
