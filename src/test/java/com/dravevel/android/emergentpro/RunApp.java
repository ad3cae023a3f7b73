/*
 * Runs the app to look at it rather than to assert anything. It starts the launcher and the tabs,
 * builds the home and waits for it to settle. It then prints every visible non-empty text in the
 * view tree and writes a 360x640 PNG of the home.
 */
package com.dravevel.android.emergentpro;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (mvn test -Dtest=RunApp): both stand-ins, the launcher, then the home
 * screen; prints the texts the home shows and saves target/home.png. Not a test of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	@Test
	public void run() throws Exception {
		TabMainActivity tabs = App.start();
		final MainActivity home = App.tab(tabs, MainActivity.class);
		// Waits for a second toast, for at most the 10 s that waitFor allows; nothing fails if it
		// never comes.
		App.waitFor(() -> ShadowToast.shownToastCount() > 1);
		// A fixed 3 s pause, during which waitFor keeps idling the main looper.
		final long shown = System.currentTimeMillis() + 3000;
		App.waitFor(() -> System.currentTimeMillis() > shown);//横幅图片加载
		View root = home.getWindow().getDecorView();
		App.layOut(root);
		print(root);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));//图片淡入在首次绘制后开始
		// Drawn a second time after the looper advances 500 ms, so the saved bitmap shows the
		// images after their fade-in.
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/home.png");
	}

	private static void print(View view) {
		// A hidden view is skipped along with all its children, even a child that is itself
		// visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
