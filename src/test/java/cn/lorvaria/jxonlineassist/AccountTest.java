/*
 * Drives the gift list, login and my-gift screens through Robolectric against the API server that
 * AppTestCase starts and proxies. Network answers arrive asynchronously, so each step waits on a
 * visible result before asserting.
 */
package cn.lorvaria.jxonlineassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;

import cn.lorvaria.jxonlineassist.usemanager.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

	/**
	 * Only fills the fields and clicks. The answer comes later, so callers wait for its effect.
	 */
	private static void login(LoginActivity page, String user, String password) {
		((EditText) page.findViewById(R.id.et_username)).setText(user);
		((EditText) page.findViewById(R.id.et_password)).setText(password);
		page.findViewById(R.id.btn_login).performClick();
	}

	/**
	 * Taps a gift row and returns the message of the dialog the tap opens.
	 */
	private static String claim(ListView gifts, int position) throws Exception {
		// The previous latest dialog is kept so the wait ends only when a new dialog appears.
		// Otherwise a repeated claim would match the earlier dialog at once.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		gifts.performItemClick(null, position, position);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Gifts: a tap asks for login; logged in, a gift gives one code per user, none when used up; 我的礼包 lists it. */
	@Test
	public void giftsNeedLoginAndGiveOneCode() throws Exception {
		NewGiftPage page = Robolectric.buildActivity(NewGiftPage.class).setup().get();
		ListView gifts = (ListView) page.findViewById(R.id.list);
		// The server data holds two gifts. The first label carries its remaining count, 3.
		waitFor(() -> gifts.getCount() == 2);
		assertEquals("剑侠情缘新手礼包（剩余3）", gifts.getItemAtPosition(0));
		// Not logged in yet, so the tap starts LoginActivity instead of opening a dialog.
		gifts.performItemClick(null, 0, 0);
		Intent next = nextStarted(page);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		List<String> heard = new ArrayList<>();
		// The receiver is registered before the login, so the single login broadcast is counted.
		LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getAction());
			}
		}, new IntentFilter("cn.lorvaria.LOGIN"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		login(login, "test", "123456");
		// LoginActivity finishes itself only after a successful answer.
		waitFor(login::isFinishing);
		SharedPreferences prefs = page.getSharedPreferences("jxonlineassist", Context.MODE_PRIVATE);
		assertEquals(1001, prefs.getInt("uid", -1));
		assertEquals("test", prefs.getString("userName", null));
		assertEquals(1, heard.size());
		String code = claim(gifts, 0);
		assertTrue(code, code.matches("礼包码：JX-NEW-000\\d"));
		// Claiming the same gift again gives back the same code, one per user.
		assertEquals(code, claim(gifts, 0));
		// Gift row 1 has nothing left and answers with the used-up message.
		assertEquals("礼包已领完", claim(gifts, 1));
		ListView mine = (ListView) Robolectric.buildActivity(MyGiftActivity.class).setup().get().findViewById(R.id.list);
		waitFor(() -> mine.getCount() == 1);
		assertEquals("剑侠情缘新手礼包\n" + code, mine.getItemAtPosition(0));
	}

	/** Login: an empty field sends nothing; a wrong password shows the server's message and stores nothing. */
	@Test
	public void loginRejectsEmptyAndWrongInput() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "test", "");
		// An empty password sends no request, so there is no answer to wait for. The sleep lets
		// any request that went out anyway come back, so a second toast would fail the count
		// check.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		login(login, "test", "bad");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The default of -1 shows that no uid was stored after the wrong password.
		assertEquals(-1, RuntimeEnvironment.getApplication().getSharedPreferences("jxonlineassist", Context.MODE_PRIVATE).getInt("uid", -1));
		assertFalse(login.isFinishing());
	}
}
