/*
 * Full-screen image pager for a list of picture urls. Each page is an ImageView created on demand
 * and filled by Glide, and the pager opens at the position extra. With canDelete set, the title
 * bar's right button hands the current index back through InitMainApplication's static maps and
 * the handler stored there, then closes the screen.
 */
package com.dravevel.android.emergentpro.picture;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.dravevel.emergent.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.InitMainApplication;

/**
 * 图片浏览：extras imgList(图片地址), position(打开时显示的图片)，左右滑动查看其余图片；
 * canDelete为true时可删除当前图片(见PhoneUtils.openOfLookMulpics)
 */
public class PictureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_picture);
		final ArrayList<String> imgList = getIntent().getStringArrayListExtra("imgList");
		ViewPager vpPictures = (ViewPager) findViewById(R.id.picture_vp);
		vpPictures.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PictureActivity.this);
				// The default logo shows while the image loads and when it fails.
				Glide.with(PictureActivity.this).load(imgList.get(position)).placeholder(R.drawable.logo_default).error(R.drawable.logo_default).into(iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// This runs after the adapter is set; without a position extra, the first image shows.
		vpPictures.setCurrentItem(getIntent().getIntExtra("position", 0));
		// 右侧“删除”按钮只在canDelete时显示
		setBaseInfo("查看图片", true, getIntent().getBooleanExtra("canDelete", false) ? "删除" : "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is stored before the message is sent, so the handler can read it when
				// it runs.
				InitMainApplication.STATICMAP.put("LOOK_PICS_DELETE_OF_POSITION", vpPictures.getCurrentItem());
				((Handler) InitMainApplication.getTmpMap("LOOK_PICS_DELETE_HANDLER")).sendEmptyMessage(0);
				finish();
			}
		});
	}
}
