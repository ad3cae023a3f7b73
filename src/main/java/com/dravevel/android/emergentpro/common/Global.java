/*
 * Keeps one IAndroidClient in a static field shared app-wide.
 */
package com.dravevel.android.emergentpro.common;

import com.quatano.client.IAndroidClient;

public class Global {
    public static IAndroidClient androidClient;//aidl接口
}
