/*
 * Callback that PicsandcirclePageView calls with the index of the tapped image.
 */
package z.com.systemutils;

/**
 * 轮播图片点击回调
 */
public interface ViewpageLookfunClickinterface {
	void returnclick(int position);
}
