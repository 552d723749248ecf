/*
 * Keeps a feedback conversation with the developers. Text typed into the field is added as a user
 * reply and the conversation is synced, and the sync listener redraws the whole list after a send
 * or when developer replies arrive. One conversation object, taken from the feedback agent in
 * onCreate, is shared by the send button, the listener and showReplies.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.util.AppManager;
import cn.lorvaria.jxonlineassist.util.ToastUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈: the conversation with the developers and a field to write to them.
 */
public class FeedBackActivity extends Activity {

	private Conversation conversation;
	private ListView listView;
	private EditText etContent;
	/**
	 * Both callbacks ignore the lists they receive and redraw from the conversation, so the screen
	 * shows the full history rather than only the new replies.
	 */
	private final Conversation.SyncListener syncListener = new Conversation.SyncListener() {
		@Override
		public void onSendUserReply(List<Reply> replyList) {
			showReplies();
		}

		@Override
		public void onReceiveDevReply(List<DevReply> replyList) {
			showReplies();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
		listView = (ListView) findViewById(R.id.list);
		etContent = (EditText) findViewById(R.id.et_content);
		conversation = new FeedbackAgent(this).getDefaultConversation();
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input that is empty after trimming, including spaces only, is refused with a
				// toast and nothing is added or synced.
				String content = etContent.getText().toString().trim();
				if (content.length() == 0) {
					ToastUtils.show(FeedBackActivity.this, "请输入反馈内容");
					return;
				}
				conversation.addUserReply(content);
				// Clearing the field before the sync means a second tap meets an empty field and
				// is refused.
				etContent.setText("");
				conversation.sync(syncListener);
			}
		});
		// Syncs once on open so that earlier replies are fetched and shown without the user
		// sending anything.
		conversation.sync(syncListener);
		AppManager.getAppManager().addActivity(this);
	}

	private void showReplies() {
		List<String> rows = new ArrayList<String>();
		for (Reply reply : conversation.getReplyList()) {
			// Developer replies are prefixed "开发者：" and the user's own replies "我：", in the order
			// the conversation lists them.
			rows.add((reply instanceof DevReply ? "开发者：" : "我：") + reply.getContent());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedBackActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedBackActivity");
		MobclickAgent.onPause(this);
	}
}
