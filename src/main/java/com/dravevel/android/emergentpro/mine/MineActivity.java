/*
 * Shows the "我的" screen with a WebFragment added into mine_fl_web, passing the about page url to
 * the fragment as its "url" argument.
 */
package com.dravevel.android.emergentpro.mine;

import android.os.Bundle;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.realdata.WebFragment;

import z.com.systemutils.BaseActivity;

/**
 * 我的：显示关于页面
 */
public class MineActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_mine);
		setBaseInfo("我的", false, "", null);
		Bundle bundle = new Bundle();
		bundle.putString("url", Constant1.HTMLABOUTURL);
		WebFragment fragment = new WebFragment();
		fragment.setArguments(bundle);
		// The argument bundle is set before the commit so the fragment can read the url once it is
		// attached.
		getSupportFragmentManager().beginTransaction().add(R.id.mine_fl_web, fragment).commit();
	}
}
