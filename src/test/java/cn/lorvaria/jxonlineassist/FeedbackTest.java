/*
 * Checks that the feedback screen lists replies from the umeng FeedbackAgent default conversation
 * and refuses or sends user text. It also checks that TransitionActivity forwards to StartPage.
 */
package cn.lorvaria.jxonlineassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.DevReply;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTestCase {

	/** Feedback: a developer's reply shows on opening; empty text is refused; sent text is listed and the field cleared. */
	@Test
	public void feedbackListsRepliesAndSends() {
		Application app = RuntimeEnvironment.getApplication();
		// The reply is added before the activity is built, so it is listed on creation with the
		// 开发者： prefix.
		new FeedbackAgent(app).getDefaultConversation().getReplyList().add(new DevReply("欢迎反馈"));
		FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.list);
		EditText content = (EditText) page.findViewById(R.id.et_content);
		assertEquals(1, list.getCount());
		assertEquals("开发者：欢迎反馈", list.getItemAtPosition(0));
		// Text of spaces only counts as empty and is refused with a toast.
		content.setText("  ");
		page.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());
		content.setText("闪退了");
		page.findViewById(R.id.btn_send).performClick();
		// The list view is looked up again after sending before counting.
		list = (ListView) page.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		assertEquals("我：闪退了", list.getItemAtPosition(1));
		assertEquals("", content.getText().toString());
	}

	/** TransitionActivity opens StartPage on top of a cleared stack and finishes. */
	@Test
	public void transitionOpensStartPage() {
		TransitionActivity page = Robolectric.buildActivity(TransitionActivity.class).setup().get();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(StartPage.class.getName(), next.getComponent().getClassName());
		// Masking with the flag checks that CLEAR_TOP is set, whatever other flags the intent
		// carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(page.isFinishing());
	}
}
