/*
 * Signs a user in by name. The button starts a thread that GETs user/login with the URL-encoded
 * name, and on code "200" copies the reply's user_state, carIsAdd and userName into MainActivity's
 * static fields. The thread reports through loginHandler, so handleMessage runs on the main thread
 * and either closes the screen or shows the get_failed toast.
 */
package com.example.mydemo;

import java.net.URLEncoder;

import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

public class LoginActivity extends Activity implements Handler.Callback {

	private static final int LOGIN_OK = 0;
	private static final int LOGIN_FAIL = 1;

	private EditText userName;
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity.
	 */
	public Handler loginHandler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		userName = (EditText) findViewById(R.id.user_name);
		findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read on the main thread before the worker starts, since the worker must not
				// touch the view.
				final String name = userName.getText().toString();
				new Thread(new Runnable() {
					public void run() {
						try {
							String webUrl = HttpClent.HTTP_ADDRESS + "user/login?userName=" + URLEncoder.encode(name, "UTF-8");
							JSONObject jsob = new JSONObject(HttpClent.httpGet(webUrl, "GET", null));
							if (jsob.getString("code").equals("200")) {
								JSONObject data = jsob.getJSONObject("data");
								MainActivity.user_state = data.getString("user_state");
								MainActivity.carIsAdd = data.getBoolean("carIsAdd");
								MainActivity.userName = data.getString("userName");
								loginHandler.sendEmptyMessage(LOGIN_OK);
								// Returning skips the failure message below. An exception, a
								// non-200 code or a missing key all fall through to LOGIN_FAIL.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loginHandler.sendEmptyMessage(LOGIN_FAIL);
					}
				}).start();
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == LOGIN_OK) {
			finish();
		} else {
			Toast.makeText(this, R.string.get_failed, Toast.LENGTH_LONG).show();
		}
		return true;
	}
}
