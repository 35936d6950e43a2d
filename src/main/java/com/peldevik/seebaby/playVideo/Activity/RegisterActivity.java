/*
 * Registers an account under an 11-character phone number, using a verification code. onClick
 * checks the fields, sets mType and starts a new thread running the shared runnable. When mType is
 * 1 the thread checks whether the number is already registered and, if not, requests a code. When
 * mType is 2 it submits the account, password and code. Results come back to the main thread as
 * message codes handled by handler, and the login link opens UserLoginActivity.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements OnClickListener{
	private Button btn_identcode,btn_login;
	private TextView textView;
	private EditText ed_identcode,et_register_account,et_register_pwd,et_register_pwdAgain;
	/**
	 * identcode, account and pwd are written on the main thread in onClick and read later by the
	 * worker thread in runnable.
	 */
	private String identcode;
	private String account;
	private String pwd;
	private ToolUtils m_tools=new ToolUtils();
	/**
	 * Picks the branch the runnable takes. It is set just before each thread starts, and the
	 * thread reads it when it runs.
	 */
	private int mType=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initview();
	}
	
	private void initview() {
		ed_identcode=(EditText) findViewById(R.id.ed_identcode);
		et_register_account=(EditText) findViewById(R.id.et_register_account);
		et_register_pwd=(EditText) findViewById(R.id.et_register_pwd);
		et_register_pwdAgain=(EditText) findViewById(R.id.et_register_pwdAgain);
		btn_identcode=(Button) findViewById(R.id.button_getCode);
		btn_login=(Button) findViewById(R.id.imagebutton_register);
		textView=(TextView) findViewById(R.id.textview_launch);
		
		btn_identcode.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		textView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Read before the switch so both buttons work with the current text.
		account=et_register_account.getText().toString();
		switch (v.getId()) {
		case R.id.button_getCode:
			mType=1;//请求验证码
			// A timer is created on each click but started, together with the request thread, only
			// when the number is exactly 11 characters long. Any other length only shows a Toast.
			MyCountTimer myCountTimer =new MyCountTimer(btn_identcode);
			if(!account.equals("")&&account.length()==11){
				myCountTimer.start();
				new Thread(runnable).start();
			}else{
				Toast.makeText(this, "手机号码输入不正确！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.imagebutton_register:
			identcode=ed_identcode.getText().toString();
			pwd=et_register_pwd.getText().toString();
			String pwdAgain=et_register_pwdAgain.getText().toString();
			
			// Checks run in this order: no field empty, then an 11-character account and a
			// 6-character code, then matching passwords, then a password length of 6. For example,
			// "12345" typed twice passes the match check but fails the length check.
			if(!account.equals("")&& !pwd.equals("")&&!pwdAgain.equals("")){
				if(account.length()==11&&identcode.length()==6){
					
					if(pwd.equals(pwdAgain)){
								if(pwd.length()!=6){
									Toast.makeText(this, "密码必须6位数字", Toast.LENGTH_LONG).show();
									// Leaves the switch without starting the registration thread.
									break;
								}
							mType=2;//发起注册
							new Thread(runnable).start();
							break;
					}else{
						Toast.makeText(this, "密码与确认密码不一致", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(this, "用户名、验证码输入不正确", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "用户名、密码或确认密码不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.textview_launch:
			Intent intent2=new Intent(this,UserLoginActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns worker-thread results into Toasts on the main thread. 0 means registered, 1 means the
	 * number is taken, 2 means a code was sent, 3 means a request failed.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(RegisterActivity.this, "注册成功，请等待激活！", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(RegisterActivity.this, "该手机已注册", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(RegisterActivity.this, "验证码已发送你手机请注意查收", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(RegisterActivity.this, "注册失败，请重新注册！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Runs off the main thread because httpost makes a network request. Every outcome, including a
	 * JSON parse failure, is reported through handler.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			String strmethod;
			String strResult ;
			switch (mType) {
			case 1:
				List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("phone", account));
				strmethod="/accountInfo/checkPhone";
				// The same "phone" parameter list is reused for the verifyCode request below.
				strResult=m_tools.httpost(strmethod, params);
				try {
					JSONObject jsonObj=new JSONObject(strResult);
					// getString throws if the key is missing. A response without "state" or
					// "errorcode" ends in the catch, which reports the failure.
					jsonObj.getString("state");
					String errorcode=jsonObj.getString("errorcode");
					// At checkPhone an errorcode of "1" means already registered, while at
					// verifyCode the same "1" means the code was sent. Each value is read per
					// endpoint.
					if(errorcode.equals("1")){//该帐号已注册
						handler.sendEmptyMessage(1);
					}else {
						strmethod="/accountInfo/verifyCode";
						strResult=m_tools.httpost(strmethod, params);
						jsonObj=new JSONObject(strResult);
						jsonObj.getString("state");
						//该帐号未注册，已发送验证码
						if(jsonObj.getString("errorcode").equals("1"))
							handler.sendEmptyMessage(2);
						else
							handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
				break;
			case 2:
				List<BasicNameValuePair> params2 = new LinkedList<BasicNameValuePair>();
				params2.add(new BasicNameValuePair("username", account));
				params2.add(new BasicNameValuePair("pwd", pwd));
				params2.add(new BasicNameValuePair("vcode", identcode));
				strmethod="/accountInfo/reg";
				strResult=m_tools.httpost(strmethod, params2);
				try {
					JSONObject jsonObj=new JSONObject(strResult);
					// Read only so that a reply without "state" throws and falls into the catch.
					jsonObj.getString("state");
					String errorcode=jsonObj.getString("errorcode");
					if(errorcode.equals("1")){//注册成功
						handler.sendEmptyMessage(0);
						// On success the Toast is queued first, then the login screen opens and
						// this screen closes.
						startActivity(new Intent(RegisterActivity.this, UserLoginActivity.class));
						finish();
					}else {
						//注册失败
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
				break;
			default:
				break;
			}
		}
	};
}
