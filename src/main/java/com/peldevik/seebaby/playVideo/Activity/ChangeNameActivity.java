/*
 * Renames the user: a confirm tap with non-empty text posts the values from JsonUtils.getAccount
 * and getPossword plus the new name to the server on a worker thread, and the result comes back as
 * message 0 or 1 to a handler on the main thread. Message 0 saves the name as the local alias and
 * closes the screen; message 1 shows a retry toast and leaves the screen open.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.ACache;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameActivity extends BaseActivity implements OnClickListener{
	private Button cancel_btn,confirm_btn;
	private EditText edName;
	private ToolUtils m_tools = new ToolUtils();
	private ACache mCache;
	private String strResp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(  
				Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.chang_name);
		initview();
	}

	private void initview() {
		cancel_btn = (Button) findViewById(R.id.btn_cancel_changename);
		confirm_btn = (Button) findViewById(R.id.imagebutton_confirm);
		edName = (EditText) findViewById(R.id.editText_name);
		cancel_btn.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_changename:
			finish();
			break;
		case R.id.imagebutton_confirm:
			// Only a fully empty field is rejected; a name made of spaces is sent as typed.
			if(!edName.getText().toString().equals("")){
				// Each tap starts a separate request thread.
				new Thread(runnable).start();}
			else{ 
				Toast.makeText(ChangeNameActivity.this, "亲！你还没输入名字哟~！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	/**
	 * Set by the worker before it posts a result, so the handler reads the name that was actually
	 * sent.
	 */
	private String userName;
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			String userUid = JsonUtils.getAccount();
			userName = edName.getText().toString();
			String possWord =JsonUtils.getPossword();
			String strmethod = "";
			params.add(new BasicNameValuePair("uid", userUid));
			params.add(new BasicNameValuePair("pwd", possWord));
			params.add(new BasicNameValuePair("uname", userName));
			strmethod = "/accountInfo/updUserName";
			strResp = m_tools.httpost(strmethod, params);
			try {
				JSONObject jsonObj = new JSONObject(strResp);
				// The value is discarded, but a missing state key still throws and so lands in the
				// failure branch.
				jsonObj.getString("state");
				String strcode = jsonObj.getString("errorcode");
				// Only errorcode "1" counts as success. A response that fails JSON parsing is
				// told as a failure.
				if (strcode.equals("1")) {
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
	/**
	 * Built while the activity is constructed on the main thread, so its messages run there, where
	 * toasts and finish are allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				JsonUtils.setUseralais(userName);
				finish();
				break;
			case 1:
				Toast.makeText(ChangeNameActivity.this, "发送失败，请重试~！",Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
