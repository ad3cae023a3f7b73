package z.com.systemutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.GridView;

import com.dravevel.android.emergentpro.picture.PictureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.com.help3utils.ZHandler;

/**
 * Static helpers for app-wide settings, navigation, screen units and data shared across screens.
 * InitApplication sets the images and theme color that other classes read, such as BaseActivity's
 * title bar. htmlData is a static map that putDataToHtml fills and JsMain.getData reads. Picture
 * viewing passes its handler through InitMainApplication.STATICMAP, because a handler cannot
 * travel inside an Intent.
 */
public class PhoneUtils {
	/** 图片加载中、加载失败的图片(轮播)，主题色(标题栏)；InitApplication设置 */
	static int loadingImg, errorImg, themeColor = 0xFF66C665;
	/** 给网页读取的数据 */
	private static Map<String, String> htmlData = new HashMap<String, String>();

	/**
	 * 设置默认的加载中图片、加载失败图片和主题色；noDataLayout(无数据布局)框架中未用到
	 */
	public static void InitApplication(int loadingImg, int errorImg, int themeColor, int noDataLayout) {
		PhoneUtils.loadingImg = loadingImg;
		PhoneUtils.errorImg = errorImg;
		// Overwrites the default theme color, so it must run before the first page calls
		// setContent.
		PhoneUtils.themeColor = themeColor;
	}

	/**
	 * 跳转到target的页面，带参数
	 * @param effect 切换特效，见setTexiao
	 */
	public static void hrefActivity(Context from, Activity target, Bundle extras, int effect) {
		// target is used only for its class, so any instance of the screen to open will do.
		Intent intent = new Intent(from, target.getClass());
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(from instanceof Activity)) {
			// Starting an activity from a context that is not an Activity needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
		if (from instanceof Activity) {
			// The transition applies only when starting from an Activity.
			setTexiao((Activity) from, effect);
		}
	}

	public static void hrefActivity(Context from, Activity target, int effect) {
		hrefActivity(from, target, null, effect);
	}

	/**
	 * 页面切换特效：0左右滑动，1淡入淡出
	 */
	public static void setTexiao(Activity activity, int effect) {
		if (effect == 1) {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			// Any effect other than 1 uses the slide animation.
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 跳转到系统-网络设置界面
	 */
	public static void href2Setting() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Needed because the application context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		InitMainApplication.getContext().startActivity(intent);
	}

	/**
	 * 关闭所有打开的页面
	 */
	public static void closeApp() {
		for (Activity activity : InitMainApplication.allACTIVITY) {
			if (activity != null) {
				activity.finish();
			}
		}
		// The list is emptied once every page has been told to finish.
		InitMainApplication.allACTIVITY.clear();
	}

	/**
	 * 推送计数清零，key由HelpUtils.getSocketCountKey得到
	 */
	public static void clearSocketcount(String key) {
		// Stored as 0 whether or not the key existed before.
		InitMainApplication.STATICMAP.put(key, 0);
	}

	/**
	 * 设置轮播图片
	 * @param autoPlay 自动轮播
	 * @param showDots 显示圆点
	 * @param dotWidth 圆点宽(dp)
	 * @param dotHeight 圆点高(dp)
	 * @param dotsBottom 圆点距底部(dp)
	 * @param dotsPlace 圆点位置：0居中，1居左，2居右
	 * @param onlyOne 轮播控件唯一编号(HelpUtils.getIntOnlyOne)
	 */
	public static void setImagesPageView2(PicsandcirclePageView view, String[] urls, boolean autoPlay,
			boolean showDots, int dotNormal, int dotSelected, int dotWidth, int dotHeight, int dotsBottom,
			int dotsPlace, ViewpageLookfunClickinterface click, int onlyOne) {
		view.setImages(urls, autoPlay, showDots, dotNormal, dotSelected, dotWidth, dotHeight, dotsBottom, dotsPlace,
				click, onlyOne);
	}

	/**
	 * 存放给网页读取的数据
	 */
	public static void putDataToHtml(String key, String value) {
		// The map is static, so values stay until replaced or the process ends.
		htmlData.put(key, value);
	}

	/**
	 * 网页读取putDataToHtml存放的数据
	 */
	public static String getDataToHtml(String key) {
		return htmlData.get(key);
	}

	/**
	 * 打开系统图片选择(可多选)，结果以请求码tno回到activity；type、gridView未用到
	 */
	public static void openOfselectMulpicsfunc(int type, Activity activity, GridView gridView, int tno) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Allows choosing several images where the picker supports it.
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		activity.startActivityForResult(intent, tno);
	}

	/**
	 * 看大图(PictureActivity)，从第position张图片(键"ItemImage")开始；canDelete时可删除，
	 * 删除的位置放入STATICMAP的LOOK_PICS_DELETE_OF_POSITION后通知handler；其余参数未用到
	 */
	public static void openOfLookMulpics(Activity activity, List<HashMap<String, Object>> pics, ZHandler handler,
			boolean canDelete, boolean b1, boolean b2, int n, int position) {
		ArrayList<String> imgList = new ArrayList<String>();
		for (HashMap<String, Object> pic : pics) {
			// A missing "ItemImage" becomes the string "null" in the list.
			imgList.add(pic.get("ItemImage") + "");
		}
		// The handler goes into the shared map so the picture screen can report deletions back to
		// the caller.
		InitMainApplication.STATICMAP.put("LOOK_PICS_DELETE_HANDLER", handler);
		Intent intent = new Intent(activity, PictureActivity.class);
		intent.putStringArrayListExtra("imgList", imgList);
		// position is the index into imgList of the picture shown first.
		intent.putExtra("position", position);
		intent.putExtra("canDelete", canDelete);
		activity.startActivity(intent);
	}
}
