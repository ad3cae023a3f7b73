/*
 * Hosts two tabs, MainActivity and MineActivity, in a TabHost switched by a RadioGroup, and turns
 * the back key into a press-twice exit. On creation it sets application defaults through
 * PhoneUtils.InitApplication and registers itself in InitMainApplication's activity list and
 * running context. The TabHost is public and static, so other code can reach it as
 * TabMainActivity.tabHost.
 */
package com.dravevel.android.emergentpro;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.mine.MineActivity;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class TabMainActivity extends TabActivity implements 
TabHost.OnTabChangeListener,RadioGroup.OnCheckedChangeListener{
	private RadioGroup rg;
	public static TabHost tabHost;
	/**
	 * Time the exit hint was last shown; starting at 0 makes the first back press always show it.
	 */
	long exitTime=0;

	/**
	 * Key used on resume to clear this screen's socket count and to mark it as the current
	 * activity.
	 */
	private String AID="com.android.dravevel.emergentpro.TabMainActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabmain);
		PhoneUtils.InitApplication(R.drawable.logo,R.drawable.logo,-10041755,R.layout.tip_no_data);
		getTabHost().setOnTabChangedListener(this);
		initview();
		InitMainApplication.allACTIVITY.add(this);
		InitMainApplication.RUNNINGContext=this;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {  
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK  
				&& event.getAction() == KeyEvent.ACTION_UP) { //监控/拦截/屏蔽返回键
			// A second release within 2000 ms of the hint closes all open activities; a slower one
			// shows the hint again and restarts the window. Only the release is consumed; the
			// press goes to super.
			if((System.currentTimeMillis()-exitTime) > 2000){  
				ShowToast.showText("再按一次退出!");                                
				exitTime = System.currentTimeMillis();   
			} else {
				PhoneUtils.closeApp();//退出程序中所有打开的activity
			} 
			return true;    
		}
		return super.dispatchKeyEvent(event);
	}

	private void initview() {
		
		rg=(RadioGroup) findViewById(R.id.rg_mainf_menu);
		rg.setOnCheckedChangeListener(this);
		tabHost = getTabHost();
		// Only their classes are used: settingTab builds each Intent from fct.getClass(), so
		// Android creates the real activities for tabs "TAB01" and "TAB02".
		MainActivity tab1=new MainActivity();
		MineActivity tab2=new MineActivity();
		settingTab(this,tabHost,tab1,"TAB"+"01");
		settingTab(this,tabHost,tab2,"TAB"+"02");
	}
	private void settingTab(Context c,TabHost host, Activity fct, String name){
		Intent intent = new Intent(c, fct.getClass());
		TabHost.TabSpec spec=host.newTabSpec(name).setIndicator(name).setContent(intent);
		host.addTab(spec);
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy(); 

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_mainf_menu_index:
			// Indexes follow the order tabs were added in initview: 0 is MainActivity, 1 is
			// MineActivity.
			tabHost.setCurrentTab(0);
			break;
		case R.id.rb_mainf_menu_mine:
			tabHost.setCurrentTab(1);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSocketCountKey(AID));
		InitMainApplication.nowactivity=AID;
	}

}
