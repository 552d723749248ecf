package cn.lorvaria.jxonlineassist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

	@Test
	public void startPageOpensMainPage() throws Exception {
		ActivityController<StartPage> start = Robolectric.buildActivity(StartPage.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent next = shadowOf(start.get()).getNextStartedActivity();
		assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
	}
}
