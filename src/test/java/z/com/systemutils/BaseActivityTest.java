/*
 * A minimal BaseActivity subclass builds its screen like the app's own screens, calling setContent
 * and then setBaseInfo with itself as the listener. One test checks that the back button finishes
 * the activity once the main looper has run. The other checks that a click on the right-hand top
 * button reaches that listener.
 */
package z.com.systemutils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.com.dravevel.sample.zskuangjia.R;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** 和应用的页面一样：setContent后setBaseInfo，右侧按钮交给自己 */
	public static class Screen extends BaseActivity implements View.OnClickListener {
		/**
		 * Holds the last view passed to onClick.
		 */
		View clicked;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContent(android.R.layout.simple_list_item_1);
			setBaseInfo("旅游大巴", true, "地图", this);
		}

		@Override
		public void onClick(View v) {
			clicked = v;
		}
	}

	@Test
	public void backButtonFinishesTheScreen() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		screen.findViewById(R.id.z_main_btn_back).performClick();
		// Runs the tasks posted to the main looper before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void rightButtonReachesTheListener() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		View menu = screen.findViewById(R.id.z_main_btn_top_menu);
		menu.performClick();
		assertSame(menu, screen.clicked);
	}
}
