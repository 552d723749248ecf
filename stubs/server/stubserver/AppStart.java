/*
 * Starts the app as Android would, with Robolectric as its host and the stand-in API server as its
 * network: the launcher page, then the main page once it opens; prints what the main screen shows
 * and, where Robolectric can draw here, saves a picture of it as target/main-screen.png.
 * Not a test: run it with the README's start command.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.R;
import cn.lorvaria.jxonlineassist.StartPage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(new File(System.getProperty("data")));
		server.setAsProxy();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity start = Robolectric.buildActivity(StartPage.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(start).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		ViewPager carousel = (ViewPager) main.findViewById(R.id.tuijian_pager);
		for (int i = 0; i < 500 && carousel.getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		System.out.println("carousel:");
		for (int i = 0; carousel.getAdapter() != null && i < 4; i++) {
			carousel.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < carousel.getChildCount(); c++) {
				View page = carousel.getChildAt(c);
				if (page.getLeft() == carousel.getScrollX()) {
					System.out.println("  " + page.getContentDescription());
				}
			}
		}
		System.out.println("screen:");
		printTexts(main.getWindow().getDecorView());
		main.findViewById(R.id.btn_mode).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println("menu:");
		printTexts(menu.getContentView());
		View root = main.getWindow().getDecorView();
		try {
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			FileOutputStream out = new FileOutputStream("target/main-screen.png");
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("picture: target/main-screen.png");
		} catch (Throwable e) {
			System.out.println("no picture: " + e);
		}
		server.stop();
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup && !(view instanceof ViewPager && view.getId() == R.id.tuijian_pager)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
