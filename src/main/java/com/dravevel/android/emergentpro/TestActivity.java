/*
 * Android test case holding one test method with an empty body.
 */
package com.dravevel.android.emergentpro;

import android.test.AndroidTestCase;

public class TestActivity extends AndroidTestCase {
	 public void testGetData() {
	 }
}
