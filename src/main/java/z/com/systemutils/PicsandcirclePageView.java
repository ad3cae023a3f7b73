/*
 * Shows a set of remote images in a ViewPager with a strip of dots laid over its bottom edge.
 * setImages rebuilds both for a new URL array: one dot per image with the first marked selected,
 * an adapter that loads each page with Glide and reports taps by position, and a page listener
 * that moves the selected mark. With autoPlay and more than one image, a Runnable posted on this
 * view advances one page every 3 seconds and reposts itself. It is removed when setImages runs
 * again and when the view leaves its window.
 */
package z.com.systemutils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

/**
 * 图片轮播控件：ViewPager加底部圆点，内容由PhoneUtils.setImagesPageView2设置
 */
public class PicsandcirclePageView extends FrameLayout {
	private ViewPager pager;
	private LinearLayout dots;
	/**
	 * The auto-advance task from the last setImages call, kept so it can be removed before a new
	 * one is posted or when the view is detached.
	 */
	private Runnable turn;

	public PicsandcirclePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	void setImages(final String[] urls, boolean autoPlay, boolean showDots, final int dotNormal,
			final int dotSelected, int dotWidth, int dotHeight, int dotsBottom, int dotsPlace,
			final ViewpageLookfunClickinterface click, int onlyOne) {
		// Cancels the previous call's carousel task first, so repeated calls never stack two
		// timers that advance the same pager.
		removeCallbacks(turn);
		pager.setId(onlyOne);
		// 圆点
		dots.removeAllViews();
		dots.setVisibility(showDots ? View.VISIBLE : View.GONE);
		// A value of 1 puts the dots at the left and 2 at the right; any other value centres them.
		dots.setGravity(dotsPlace == 1 ? Gravity.LEFT : dotsPlace == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
		((LayoutParams) dots.getLayoutParams()).bottomMargin = PhoneUtils.dip2px(getContext(), dotsBottom);
		for (int i = 0; i < urls.length; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PhoneUtils.dip2px(getContext(), dotWidth),
					PhoneUtils.dip2px(getContext(), dotHeight));
			// Each dot gets half its width as margin on both sides, so neighbouring dots sit one
			// dot width apart. A 10 dp dot has 5 dp on each side.
			lp.leftMargin = lp.rightMargin = lp.width / 2;
			dot.setBackgroundResource(i == 0 ? dotSelected : dotNormal);
			dots.addView(dot, lp);
		}
		// 图片
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Glide.with(getContext()).load(urls[position]).placeholder(PhoneUtils.loadingImg)
						.error(PhoneUtils.errorImg).into(iv);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						click.returnclick(position);
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					// Repaints every dot, so exactly one shows dotSelected whichever page was
					// shown before.
					dots.getChildAt(i).setBackgroundResource(i == position ? dotSelected : dotNormal);
				}
			}
		});
		// 自动轮播，每3秒一张，到最后一张后回到第一张
		if (autoPlay && urls.length > 1) {
			turn = new Runnable() {
				@Override
				public void run() {
					// Wraps around to the first image. With 4 URLs, page 3 goes to (3 + 1) % 4 =
					// 0.
					pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.length);
					postDelayed(this, 3000);
				}
			};
			postDelayed(turn, 3000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(turn);
	}
}
