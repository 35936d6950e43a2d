/*
 * Lets the user type a text post and send it to the server for the current class, then opens the
 * post list when the send succeeds. Tapping send disables the button and runs the request on a new
 * thread. That thread reports to the UI-thread handler with message 0 for success or 1 for
 * failure. The handler then either switches screens or re-enables the button and shows an error
 * toast.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes a new growth post (text) for the class, then reopens the post list.
 */
public class GrowAddActivity extends BaseActivity implements View.OnClickListener {
	private Button back_button;
	private Button send_btn;
	private EditText word_message;
	/**
	 * Raw server reply from the latest send, written on the worker thread.
	 */
	private String strResp;
	private ToolUtils m_tools = new ToolUtils();

	/**
	 * Runs on the main thread. Message 0 opens the post list and closes this screen; message 1
	 * shows the failure toast and restores the send button's clickability and black text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(GrowAddActivity.this, GrowActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				Toast.makeText(GrowAddActivity.this, "发送失败，请重新发送~!",
						Toast.LENGTH_LONG).show();
				send_btn.setClickable(true);
				send_btn.setTextColor(Color.BLACK);
				break;
			}
		};
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			int classid = JsonUtils.getclassid(0);
			String uid = JsonUtils.getAccount();
			String name = JsonUtils.getUseralais();
			String context = word_message.getText().toString();// 发布内容
			params.add(new BasicNameValuePair("classid", classid + ""));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("context", context));
			String strmethod = "/growInfo/addGrow";
			// This is a blocking network call, so the runnable must stay off the main thread.
			// httpost returns TIMEOUT on a socket timeout and an empty string on other I/O
			// failures.
			strResp = m_tools.httpost(strmethod, params);

			// A timeout counts as a failure at once, without any attempt to parse the reply as
			// JSON.
			if (strResp.equals("TIMEOUT")) {
				handler.sendEmptyMessage(1);
				return;
			}
			try {
				// Only statusCode 200 counts as published.
				if (new JSONObject(strResp).getInt("statusCode") == 200)
					handler.sendEmptyMessage(0);
				else
					handler.sendEmptyMessage(1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grow_add_activity);

		back_button = (Button) findViewById(R.id.add_btn_back);
		send_btn = (Button) findViewById(R.id.activity_selectimg_send);
		word_message = (EditText) findViewById(R.id.word_message);
		back_button.setOnClickListener(this);
		send_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn_back:
			finish();
			break;
		case R.id.activity_selectimg_send:
			// Empty text is refused before any request starts; text made only of spaces still
			// passes this check.
			if (word_message.getText().toString().length() == 0) {
				Toast.makeText(this, "您忘记输入内容了! ", Toast.LENGTH_LONG).show();
			} else {
				// 发送期间禁用按钮，防止重复发送
				send_btn.setClickable(false);
				send_btn.setTextColor(Color.parseColor("#E1E0DE"));
				// Each send starts a new thread running the same runnable; the button stays
				// disabled until the handler receives a result.
				new Thread(runnable).start();
			}
			break;
		default:
			break;
		}
	}
}
