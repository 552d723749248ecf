/*
 * Shows a login form and sends the trimmed user name and the password as URL-encoded query
 * parameters of a GET request on the shared Volley queue. The answer is handled on the main thread
 * through MessageHandler. A status of 1 stores uid and userName in the "jxonlineassist"
 * preferences, sends the cn.lorvaria.LOGIN local broadcast and closes the page; any other status
 * shows the answer's msg. NetErrorToast reports network failures. The page joins AppManager on
 * create, leaves it on destroy, and reports page views to MobclickAgent on resume and pause.
 */
package cn.lorvaria.jxonlineassist.usemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.MainApplication;
import cn.lorvaria.jxonlineassist.R;
import cn.lorvaria.jxonlineassist.util.AppManager;
import cn.lorvaria.jxonlineassist.util.LogUtil;
import cn.lorvaria.jxonlineassist.util.MessageHandler;
import cn.lorvaria.jxonlineassist.util.NetErrorToast;
import cn.lorvaria.jxonlineassist.util.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 登录: keeps the user's id and name and tells the main page by the login broadcast.
 */
public class LoginActivity extends Activity {

	private EditText etUsername;
	private EditText etPassword;
	private MessageHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Bound to the main looper, so the response callback can hand its view work here whatever
		// thread delivers it.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		((TextView) findViewById(R.id.tv_title)).setText("登录");
		etUsername = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the user name is trimmed; the password is sent exactly as typed, spaces
				// included.
				String username = etUsername.getText().toString().trim();
				String password = etPassword.getText().toString();
				// If either field is empty, the user gets a toast and no request is sent.
				if (username.length() == 0 || password.length() == 0) {
					ToastUtils.show(LoginActivity.this, "请输入用户名和密码");
				} else {
					login(username, password);
				}
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	private void login(String username, String password) {
		String url;
		try {
			url = "http://zhushouapi.lorvaria.cn/index.php?m=User&a=login&username=" + URLEncoder.encode(username, "UTF-8")
					+ "&password=" + URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.error(e);
			return;
		}
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// optInt gives 0 for a missing or non-numeric status, so such an
								// answer falls to the else branch. That branch shows
								// optString("msg"), which is empty text when msg is missing.
								if (response.optInt("status") == 1) {
									// commit writes the values before the broadcast goes out, so
									// receivers that read the preferences see the new uid and
									// name.
									getSharedPreferences("jxonlineassist", Context.MODE_PRIVATE).edit()
											.putInt("uid", response.optInt("uid"))
											.putString("userName", response.optString("userName")).commit();
									LocalBroadcastManager.getInstance(LoginActivity.this)
											.sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
									ToastUtils.show(LoginActivity.this, "登录成功");
									finish();
								} else {
									ToastUtils.show(LoginActivity.this, response.optString("msg"));
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new NetErrorToast(LoginActivity.this));
		// Caching is off so every login attempt reaches the server.
		jor.setShouldCache(false);
		MainApplication.queue.add(jor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes this page off the AppManager stack it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the page end and pause calls in onPause, so each visit is reported as one
		// start and one end.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
}
