/*
 * Uploads a morning and afternoon course entry for today: the save tap needs at least one of the
 * two fields filled, then a worker thread posts them with a class id and the date. A statusCode of
 * "200" makes the main-thread handler open the course screen and close this one; anything else, or
 * an unreadable reply, shows a retry toast.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class CourseAddActivity extends BaseActivity implements
		OnClickListener {
	private Button cancel_btn, hold_btn;
	private EditText courseAmm, coursePmm;
	private ToolUtils m_tools = new ToolUtils();
	private String strResp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.course_add_activity);
		initview();
	}

	private void initview() {
		cancel_btn = (Button) findViewById(R.id.btn_cancel_course);
		hold_btn = (Button) findViewById(R.id.btn_hold_course);
		courseAmm = (EditText) findViewById(R.id.courses_amm);
		coursePmm = (EditText) findViewById(R.id.courses_pmm);
		cancel_btn.setOnClickListener(this);
		hold_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_course:
			finish();
			break;
		case R.id.btn_hold_course:
			String courseAm = courseAmm.getText().toString();
			String coursePm = coursePmm.getText().toString();
			// Rejected only when both fields are empty; one filled field is enough, and the empty
			// one is sent as an empty string.
			if (courseAm.equals("") && coursePm.equals("")) {
				Log.e("内容3", "go here");
				Toast.makeText(CourseAddActivity.this, "请输入课程",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				new Thread(runnable).start();
			}

			break;
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			// The class id is fetched with argument 0 and sent as its decimal string.
			int cid = JsonUtils.getclassid(0);
			Calendar scal = Calendar.getInstance();
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			// Today in the device's default time zone, as a four-digit year, two-digit month and
			// two-digit day joined by dashes.
			String coursedate = formater.format(scal.getTime());
			// Fields are read again at send time, so edits made after the tap are what gets sent.
			String courseAm = courseAmm.getText().toString();
			String coursePm = coursePmm.getText().toString();
			String strmethod = "";
			params.add(new BasicNameValuePair("cid", "" + cid));
			params.add(new BasicNameValuePair("coursedate", coursedate));
			params.add(new BasicNameValuePair("courseam", courseAm));
			params.add(new BasicNameValuePair("coursepm", coursePm));
			strmethod = "/courseInfo/uploadCourse";
			strResp = m_tools.httpost(strmethod, params);
			Log.e("strResp", "strResp:" + strResp);
			try {
				JSONObject jsonObj = new JSONObject(strResp);
				// This endpoint reports success through statusCode "200", not the errorcode key
				// the account screens check.
				String strcode = jsonObj.getString("statusCode");
				Log.e("strcode", "strcode:" + strcode);
				if (strcode.equals("200")) {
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
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(CourseAddActivity.this,
						CourseActivity.class);
				// A new course screen is started on success rather than returning to an existing
				// one.
				startActivity(intent);
				finish();
				break;
			case 1:
				Toast.makeText(CourseAddActivity.this, "发送失败，请重试~！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
