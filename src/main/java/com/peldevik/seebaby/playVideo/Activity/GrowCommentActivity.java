/*
 * Lists the comments passed in by the caller and posts a new comment for the record given as
 * "t_cid". Sending disables the button, then a worker thread posts the account, alias and text to
 * "/growInfo/updComment". The handler then either reopens GrowActivity and closes this screen, or
 * shows a toast and enables the button again.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.peldevik.seebaby.playVideo.Adapter.MyGrowCommentAdapter;
import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;
import com.peldevik.seebaby.playVideo.info.GrowUserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowCommentActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private Button back_button;
	private Button Ok_btn;

	private EditText comment_message;
	private String strResp;
	private ToolUtils m_tools = new ToolUtils();
	/**
	 * Comment rows from the intent extra "comment"; an empty list hides the list view.
	 */
	private ArrayList<GrowUserInfo> commentlist;
	/**
	 * Id of the record being commented on, sent as cid.
	 */
	private String strT_cid;

	/**
	 * Message 0 means sent and message 1 means failed. The handler is created on the main thread,
	 * so it can change the button.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(GrowCommentActivity.this,
						GrowActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				Toast.makeText(GrowCommentActivity.this, "发送失败，请重新发送~!",
						Toast.LENGTH_LONG).show();
				// 发送失败，恢复按钮以便重新发送
				Ok_btn.setClickable(true);
				Ok_btn.setTextColor(Color.BLACK);
				break;
			}
		};
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			String uid = JsonUtils.getAccount();
			String name = JsonUtils.getUseralais();
			// The text is read on the worker thread after the button has been disabled.
			String comment = comment_message.getText().toString();// 留言内容
			params.add(new BasicNameValuePair("cid", strT_cid));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("info", comment));
			String strmethod = "/growInfo/updComment";
			strResp = m_tools.httpost(strmethod, params);

			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(strResp);
				int statuscode = jsonObj.getInt("statusCode");
				// Only statusCode 200 counts as sent, which reopens the list and closes this
				// screen. Any other code, or a response that fails to parse, gives a toast and
				// enables the send button again.
				if (statuscode == 200) {
					handler.sendEmptyMessage(0);

				} else
					handler.sendEmptyMessage(1);

			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grow_comment_activity);
		// Keeps the keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		commentlist = (ArrayList<GrowUserInfo>) getIntent()
				.getSerializableExtra("comment");
		strT_cid = getIntent().getStringExtra("t_cid");

		initview();
		if (commentlist.size() == 0) {
			listView.setVisibility(View.GONE);
		}
		MyGrowCommentAdapter adapter = new MyGrowCommentAdapter(
				GrowCommentActivity.this, this, commentlist);
		listView.setAdapter(adapter);

	}

	private void initview() {
		listView = (ListView) findViewById(R.id.comment_listview);

		discussOnItemClickListener();
		back_button = (Button) findViewById(R.id.comment_btn_back);
		Ok_btn = (Button) findViewById(R.id.activity_comment_send);

		comment_message = (EditText) findViewById(R.id.word_message_comment);

		back_button.setOnClickListener(this);
		Ok_btn.setOnClickListener(this);

	}

	/**
	 * Tapping any comment row moves focus to the input box; the row's position is not used.
	 */
	private void discussOnItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EditText disInputText = (EditText) findViewById(R.id.word_message_comment);
				disInputText.requestFocus();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_btn_back:
			finish();
			break;

		case R.id.activity_comment_send:
			// An empty message shows an alert and nothing is sent.
			if (comment_message.getText().toString() == null
					|| comment_message.getText().toString().length() == 0)
				alertDialog(this, null, "您忘记输入内容了! ");
			else {
				
				// The button is disabled and greyed so that one send runs at a time; message 1
				// restores it.
				Ok_btn.setPressed(false);
				Ok_btn.setClickable(false);
				Ok_btn.setTextColor(Color.parseColor("#E1E0DE"));
				new Thread(runnable).start();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Shows a dialog with the no_image icon. The title may be null, as in the empty-input case.
	 */
	private void alertDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context)
				.setIcon(getResources().getDrawable(R.drawable.no_image))
				.setTitle(title).setMessage(message).create().show();

	}

}
