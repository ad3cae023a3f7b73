/*
 * A CheckBox that also stores a filter value string, set through setValue.
 */
package com.dravevel.android.emergentpro.common;

import android.content.Context;
import android.widget.CheckBox;

/**
 * 带筛选值的CheckBox
 */
public class ValueCheckBox extends CheckBox {
	private String value;

	public ValueCheckBox(Context context) {
		super(context);
	}

	public void setValue(String value) {
		this.value = value;
	}
}
