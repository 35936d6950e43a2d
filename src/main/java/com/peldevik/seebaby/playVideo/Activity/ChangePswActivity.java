/*
 * Changes the password: the confirm tap checks three fields in turn and, if they pass, shows a
 * progress dialog and posts the old and new passwords from a worker thread. The server's errorcode
 * picks message 1, 2 or 3 for the main-thread handler, each of which shows a toast and dismisses
 * the dialog; on success the worker also opens the login screen and closes this one.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePswActivity extends BaseActivity implements OnClickListener {
	private ProgressDialog progressDialog;
	private Button changpsw,changecon;
	private EditText edOld, edNew, edNewAg;
	private ToolUtils m_tools = new ToolUtils();
	private String Oldpsw, Newpsw, NewAgpsw;
	private int mType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_pw);
		progressDialog = new ProgressDialog(ChangePswActivity.this);
		progressDialog.setTitle("提示信息");
		progressDialog.setMessage("数据加载中，请稍后...");
		initview();
	}

	private void initview() {
		edOld = (EditText) findViewById(R.id.editText_oldNumber);
		edNew = (EditText) findViewById(R.id.editText_newpassword);
		edNewAg = (EditText) findViewById(R.id.editText_newagpassword);
		changpsw = (Button) findViewById(R.id.changpsw_btn);
		changecon = (Button) findViewById(R.id.imagebutton_change);
		// The field ids match no case in onClick, so these clicks fall through the switch with no
		// effect.
		edOld.setOnClickListener(this);
		edNew.setOnClickListener(this);
		edNewAg.setOnClickListener(this);
		changecon.setOnClickListener(this);
		changpsw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changpsw_btn:
			finish();
			break;
		case R.id.imagebutton_change:
			Oldpsw = edOld.getText().toString();
			Newpsw = edNew.getText().toString();
			NewAgpsw = edNewAg.getText().toString();
			// Order of checks: empty fields, then length, then match; each failure shows its own
			// toast and sends nothing.
			if (Oldpsw.equals("") || Newpsw.equals("") || NewAgpsw.equals("")) {
				Toast.makeText(ChangePswActivity.this, "原密码、新密码或确认密码不能为空",
						Toast.LENGTH_LONG).show();
			} else {
				// Only the old and new passwords are length-checked; the confirmation must then
				// equal the new one, so it is six characters too. For example "123456", "654321",
				// "654321" passes all three checks and is sent.
				if (Oldpsw.length() != 6 || Newpsw.length() != 6) {
					Toast.makeText(ChangePswActivity.this, "原密码、新密码输入不正确",
							Toast.LENGTH_LONG).show();
				} else {
					if (!Newpsw.equals(NewAgpsw)) {
						Toast.makeText(ChangePswActivity.this, "密码与确认密码不一致",
								Toast.LENGTH_LONG).show();
					}else {
						// Shown before the thread starts; every message the worker can send
						// dismisses it.
						progressDialog.show();
							new Thread(runnable).start();
					}

				}
			}
			break;
		}
	}
	Runnable runnable = new Runnable() {
		// Fields of the single runnable instance, overwritten on each run.
		String strstate, strcode;
		String strmethod = "", strResult = "";

		public void run() {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("oldpwd", Oldpsw));
			params.add(new BasicNameValuePair("newpwd", Newpsw));
			strmethod = "/accountInfo/updatePwd";
			strResult = m_tools.httpost(strmethod, params);
			try {
				JSONObject jsonObj = new JSONObject(strResult);
				strstate = jsonObj.getString("state");
				strcode = jsonObj.getString("errorcode");
				// Errorcode "1" is success and "1001" a wrong old password; any other code or an
				// unparseable reply counts as a general failure.
				if (strcode.equals("1")) {
					handler.sendEmptyMessage(1);
					// The login screen opens and this one finishes here, while message 1 shows its
					// toast afterward on the main thread.
					startActivity(new Intent(ChangePswActivity.this,UserLoginActivity.class));
					finish();
				} else if(strcode.equals("1001")){
					handler.sendEmptyMessage(3);
					
				}else{handler.sendEmptyMessage(2);}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}
	};
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ChangePswActivity.this, "密码修改成请重新登陆~！", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				break;
			case 2:
				Toast.makeText(ChangePswActivity.this, "修改失败，请重试~！",Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				break;
			case 3:
				Toast.makeText(ChangePswActivity.this, "输入的原密码错误，请重新输入~！", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				break;
			}
		}
	};

}
