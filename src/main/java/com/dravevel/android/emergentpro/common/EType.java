/*
 * Plain holder for one filter option, with a select flag that screens set to mark the chosen
 * entry.
 */
package com.dravevel.android.emergentpro.common;

/**
 * 筛选项：key 为显示文字，value 为提交的值，select 为是否选中
 */
public class EType {
	private String key;
	private String value;
	private boolean select;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
