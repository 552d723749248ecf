package cn.lorvaria.jxonlineassist;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/**
 * Starts the stand-in API server and points the app's HTTP at it; waits for network answers by
 * running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves all tests of a class; setAsProxy routes the app's HTTP requests to it.
		server = ApiServer.start(new File("stubs/server/data.json"));
		server.setAsProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void stopQueue() {
		// The queue is static and outlives each test, so it is stopped after every test. Requests
		// left over from one test then cannot be answered during the next.
		if (MainApplication.queue != null) {
			MainApplication.queue.stop();
		}
	}

	/** The activity that activity started last, or null. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs the main looper until condition holds, for 10 seconds at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Network answers are handled by tasks posted to the main looper, so the looper is run
			// before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The short sleep lets worker threads make progress. After 10 seconds without success
			// the test fails.
			Thread.sleep(10);
		}
		fail("condition not met in time");
	}
}
