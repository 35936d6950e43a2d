/*
 * Provides a five-field form for one day's breakfast, lunch and dinner entries. Saving requires at
 * least one non-empty field, then starts a thread that posts the fields to "/cookInfo/uploadCook"
 * through ToolUtils.httpost. The thread sends the result to a main-thread Handler. Message 0 opens
 * LoveCookActivity and closes this screen, and message 1 shows a failure toast.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveCookAddActivity extends BaseActivity implements
		View.OnClickListener {
	private Button cancel_btn, hold_btn;
	private EditText breakfast, breakfast_two, lunch, lunch_two, dinner; // 早餐，中餐，晚餐内容输入框
	/**
	 * Set by the worker thread to the raw server reply from the last upload.
	 */
	private String strResp;
	private ToolUtils m_tools = new ToolUtils();
	/**
	 * Created on the UI thread when the activity is built, so messages sent from the worker run on
	 * the main thread, where toasts and starting activities work.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Intent intent = new Intent(LoveCookAddActivity.this,
						LoveCookActivity.class);
				LoveCookAddActivity.this.startActivity(intent);
				LoveCookAddActivity.this.finish();
				break;
			case 1:
				Toast.makeText(LoveCookAddActivity.this, "发送失败，请重试~！",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Reads the fields and does the network call. It is run on a new Thread from onClick, never on
	 * the UI thread.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

			int cid = JsonUtils.getclassid(0);
			String userbkname = breakfast.getText().toString();
			String bkaddname = breakfast_two.getText().toString();
			String userlcname = lunch.getText().toString();
			String lcaddname = lunch_two.getText().toString();
			String userdnname = dinner.getText().toString();
			// 日期格式化
			Calendar scal = Calendar.getInstance();
			// The pattern gives a four-digit year, two-digit month and two-digit day joined by
			// hyphens, taken from the device clock in the default time zone.
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			String cookdate = formater.format(scal.getTime());

			Log.e("text", userbkname + ":" + bkaddname+":"+userlcname+":"+lcaddname+":"+userdnname);
			params.add(new BasicNameValuePair("cid", cid + ""));
			params.add(new BasicNameValuePair("cookdate", cookdate));
			params.add(new BasicNameValuePair("bkname", userbkname));
			params.add(new BasicNameValuePair("bkaddname", bkaddname));
			params.add(new BasicNameValuePair("lcname", userlcname));
			params.add(new BasicNameValuePair("lcaddname", lcaddname));
			params.add(new BasicNameValuePair("dnname", userdnname));
			String strmethod = "/cookInfo/uploadCook";
			// httpost is called directly on this thread and its reply is used straight away, which
			// is why the runnable is not run on the UI thread.
			strResp = m_tools.httpost(strmethod, params);
			Log.e("strResp", "strResp:" + strResp);
			try {
				// Only a statusCode of "200" counts as success. Any other code, or a reply that
				// is not JSON, sends message 1.
				if (new JSONObject(strResp).getString("statusCode").equals(
						"200")) {
					handler.sendEmptyMessage(0);

				} else {
					handler.sendEmptyMessage(1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be parsed is treated the same as a non-200 status.
				handler.sendEmptyMessage(1);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.cook_add_activity);
		initview();
	}

	private void initview() {
		cancel_btn = (Button) findViewById(R.id.cook_cancel_cook);
		hold_btn = (Button) findViewById(R.id.btn_hold_cook);
		breakfast = (EditText) findViewById(R.id.edt_breakfast);
		breakfast_two = (EditText) findViewById(R.id.edt_breakfast_two);
		lunch = (EditText) findViewById(R.id.edt_lunch);
		lunch_two = (EditText) findViewById(R.id.edt_lunch_two);
		dinner = (EditText) findViewById(R.id.edt_dinner);

		cancel_btn.setOnClickListener(this);
		hold_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View which) {
		switch (which.getId()) {
		case R.id.cook_cancel_cook:
			finish();
			break;

		case R.id.btn_hold_cook:// 点击保存
			// Saving goes ahead if any single field has text. For example, only a dinner entry is
			// enough. Text made only of spaces counts as content.
			String userbkname = breakfast.getText().toString();
			String bkaddname = breakfast_two.getText().toString();
			String userlcname = lunch.getText().toString();
			String lcaddname = lunch_two.getText().toString();
			String userdnname = dinner.getText().toString();
			// 判断输入内容不为空
			if (userbkname.equals("") && bkaddname.equals("")
					&& userlcname.equals("") && lcaddname.equals("")
					&& userdnname.equals("")) {
				Toast.makeText(this, "请输入内容~！", Toast.LENGTH_LONG).show();
				return;

			}
			// Each tap starts a new thread. The runnable reads the fields again when it runs,
			// rather than using the values checked here.
			new Thread(runnable).start();
			break;

		default:
			break;
		}

	}

}
