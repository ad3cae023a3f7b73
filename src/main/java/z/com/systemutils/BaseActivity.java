/*
 * Base screen that wraps each page's layout under a shared title bar. It also records the activity
 * in the application's global state. onCreate adds the activity to allACTIVITY, and onResume marks
 * it as the running context and current class. setContent must run before setBaseInfo or
 * setMenuIcon, because only setContent assigns the title-bar fields.
 */
package z.com.systemutils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 页面基类：标题栏(返回按钮、标题、右侧按钮z_main_btn_top_menu)加内容区
 */
public class BaseActivity extends FragmentActivity {
	private TextView zTitle;
	private Button zBack;
	private Button zMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so PhoneUtils.closeApp can finish every open
		// page.
		InitMainApplication.allACTIVITY.add(this);
		InitMainApplication.RUNNINGContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume, so the field follows whichever page returned to the foreground.
		InitMainApplication.RUNNINGContext = this;
		InitMainApplication.nowactivity = getClass().getName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InitMainApplication.allACTIVITY.remove(this);
	}

	/**
	 * 设置内容布局
	 */
	public void setContent(int layoutRes) {
		setContent(layoutRes, false);
	}

	/**
	 * 设置内容布局
	 * @param scroll 为true时内容放在ScrollView中
	 */
	public void setContent(int layoutRes, boolean scroll) {
		setContentView(R.layout.z_main);
		// The bar color is read from PhoneUtils.themeColor, so InitApplication has to set it
		// before the first page builds.
		findViewById(R.id.z_main_rl_top).setBackgroundColor(PhoneUtils.themeColor);
		zTitle = (TextView) findViewById(R.id.z_main_tv_title);
		zBack = (Button) findViewById(R.id.z_main_btn_back);
		zMenu = (Button) findViewById(R.id.z_main_btn_top_menu);
		zBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewGroup content = (ViewGroup) findViewById(R.id.z_main_fl_content);
		if (scroll) {
			ScrollView sv = new ScrollView(this);
			content.addView(sv);
			// With scroll on, the page layout is inflated into the ScrollView instead of straight
			// into the content frame.
			content = sv;
		}
		// The page layout is attached to the container, so views in it can be found with
		// findViewById right after this call.
		getLayoutInflater().inflate(layoutRes, content);
	}

	/**
	 * 设置标题栏
	 * @param showBack 是否显示返回按钮
	 * @param rightText 右侧按钮文字，为空时隐藏该按钮
	 * @param rightClick 右侧按钮点击事件，可为null
	 */
	public void setBaseInfo(String title, boolean showBack, String rightText, View.OnClickListener rightClick) {
		zTitle.setText(title);
		zBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
		zMenu.setText(rightText);
		zMenu.setVisibility(HelpUtils.isnotNull(rightText) ? View.VISIBLE : View.GONE);
		// A null listener removes any earlier click handler.
		zMenu.setOnClickListener(rightClick);
	}

	/**
	 * 设置右侧按钮图标(文字左边)
	 */
	public void setMenuIcon(int drawableRes) {
		zMenu.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
	}
}
