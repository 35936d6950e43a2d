/*
 * Provides a form for posting a notice with a title and body. It also shows the id from
 * JsonUtils.getclassid(0). Saving requires both fields, then a thread posts them with that id to
 * "/notifyInfo/uploadNotify". The main-thread Handler gets 0 on a 200 status, which shows a toast,
 * opens NotifyActivity and finishes. Any other result gives 1 and a failure toast.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifiAddActivity extends BaseActivity implements View.OnClickListener {
	private EditText title, context;
	private Button cancel_btn, hold_btn;
	private TextView classId;
	private String strResp;
	private ToolUtils m_tools = new ToolUtils();
	/**
	 * Read once when the instance is built, so the label and every upload from this screen use the
	 * same value.
	 */
	private int cid = JsonUtils.getclassid(0);
	/**
	 * Built on the UI thread, so the worker's result is handled where toasts and starting
	 * activities are allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Toast.makeText(NotifiAddActivity.this, "发布成功~！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(NotifiAddActivity.this,
						NotifyActivity.class);
				NotifiAddActivity.this.startActivity(intent);
				NotifiAddActivity.this.finish();
				break;
			case 1:
				Toast.makeText(NotifiAddActivity.this, "发送失败，请重试~！",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		};
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			String userTitle = title.getText().toString();// 标题
			String userContext = context.getText().toString();// 内容

			params.add(new BasicNameValuePair("cid", cid + "")); // 班级id
			params.add(new BasicNameValuePair("title", userTitle));
			params.add(new BasicNameValuePair("context", userContext));

			String strmethod = "/notifyInfo/uploadNotify";
			// This call blocks until the reply arrives, which is why the runnable runs on its own
			// thread.
			strResp = m_tools.httpost(strmethod, params);
			try {
				// Any other statusCode, or a reply that is not JSON or lacks statusCode, sends
				// message 1.
				if (new JSONObject(strResp).getString("statusCode").equals(
						"200")) {
					handler.sendEmptyMessage(0);

				} else {
					handler.sendEmptyMessage(1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.notifi_add_activity);
		initview();
	}

	private void initview() {
		cancel_btn = (Button) findViewById(R.id.btn_cancel_notice);
		hold_btn = (Button) findViewById(R.id.btn_hold_notice);
		title = (EditText) findViewById(R.id.title_add_textview);
		context = (EditText) findViewById(R.id.add_notice_ed);
		classId = (TextView) findViewById(R.id.banjiid);
		classId.setText(cid + "");

		cancel_btn.setOnClickListener(this);
		hold_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View which) {
		switch (which.getId()) {
		case R.id.btn_cancel_notice:
			finish();
			break;

		case R.id.btn_hold_notice:// 点击保存
			String userTitle = title.getText().toString();// 标题
			String userContext = context.getText().toString();// 内容
			// 判断输入内容不为空
			if (userTitle.equals("") || userContext.equals("")) {

				Toast.makeText(this, "请输入内容~！", Toast.LENGTH_LONG).show();
				return;
			}

			// The runnable reads title and body again when it runs, not the values checked above.
			new Thread(runnable).start();

			break;

		default:
			break;
		}

	}

}
