/*
 * Hosts a CollectFragment4List in the collect_fl_content container under the title bar, and
 * forwards layout onClick callbacks to that fragment.
 */
package com.dravevel.android.emergentpro.collect;

import android.os.Bundle;
import android.view.View;

import com.android.dravevel.emergent.R;

import z.com.systemutils.BaseActivity;

/**
 * 信息采集：承载上报信息列表 CollectFragment4List
 */
public class CollectActivity extends BaseActivity {
	private CollectFragment4List fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_collect);
		setBaseInfo("信息采集", true, "", null);
		fragment = new CollectFragment4List();
		getSupportFragmentManager().beginTransaction().replace(R.id.collect_fl_content, fragment).commit();
	}

	/**
	 * 列表页布局中 android:onClick="onClick" 的提示块交给列表处理
	 */
	public void onClick(View v) {
		// fragment is set in onCreate, so clicks reach the same instance that was added to the
		// container.
		fragment.onClick(v);
	}
}
