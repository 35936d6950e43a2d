/*
 * Lets a user reset a password by phone number in two server steps, each run on a new thread with
 * one shared Runnable. onClick checks the inputs, stores account, pwd and identcode in fields,
 * sets mType to 1 or 2 and starts the thread. run reads those fields to choose and build the
 * request. Step 1 posts the phone to checkPhone and, if the account is registered, to verifyCode;
 * step 2 posts the phone, new password and code to forgetPwd. Results return to the Handler as
 * message numbers, and it shows toasts on the main thread.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

/**
 * 忘记密码界面
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener{
	/**用户名编辑框*/
	private EditText return_account=null;
	/**密码编辑框*/
	private EditText return_pwd=null;
	/**确认密码*/
	private EditText retun_pwdAgain=null;
	/**修改密码按钮*/
	private Button return_login=null;
	/**返回按钮*/
	private Button return_btn=null;
	/**验证码按钮*/
	private Button return_identcode=null;
	private EditText rt_identcode=null;
	private String account;
	private String pwd;
	private String identcode;
	private ProgressDialog dialog;
	/**
	 * Its httpost method makes every server call in run.
	 */
	private ToolUtils m_tools=new ToolUtils();//工具实例
	/**
	 * Each onClick branch that starts the thread sets this just before starting it.
	 */
	private int mType=1;//说明请求类型：1.校验手机号并获取验证码，2.修改密码请求
	
	/**
	 * Messages 1, 2 and 5 only show a toast; 3 and 4 also dismiss the dialog, and only the mType 2
	 * branch sends them, after the dialog has been shown.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg){
		switch (msg.what) {
			case 1:
				Toast.makeText(ForgetActivity.this, "该手机未注册，请重新输入！", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(ForgetActivity.this, "验证码已发送你手机请注意查收！", Toast.LENGTH_LONG).show();
				break;
			case 3:
				dialog.dismiss();
				Toast.makeText(ForgetActivity.this, "密码修改成功，请登录！", Toast.LENGTH_LONG).show();
				break;
			case 4:
				dialog.dismiss();
				Toast.makeText(ForgetActivity.this, "修改失败，请重新修改！", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(ForgetActivity.this, "获取异常，请稍后重试~！", Toast.LENGTH_LONG).show();
				break;
				
				default : break;
				}
			}
	}; 
	
	//使用runnable对象启动新的线程,向服务器发请求
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();	//存储向服务器提交的信息
			String strmethod="";	//需要调用方法的路径
			String strResult=""; 	//调用httpost得到返回的字符串
			String strcode="";		//返回的错误码
			switch (mType) {
			case 1://获取该账号并验证此账号是否注册在案
				// This list holds only the phone and is sent again unchanged to verifyCode below.
				params.add(new BasicNameValuePair("phone", account));
				strmethod="/accountInfo/checkPhone";
				strResult=m_tools.httpost(strmethod, params);	//调用服务器
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(strResult);
					// getString throws JSONException when a key is missing, so a reply without
					// state or errorcode goes to the catch, which reports the check as failed.
					jsonObj.getString("state");
					strcode=jsonObj.getString("errorcode");
					// errorcode is compared as a string: 0 means no account, 1 means registered
					// and triggers the code request, and any other value sends 5.
					if(strcode.equals("0"))
						handler.sendEmptyMessage(1);//无注册账号
					else if(strcode.equals("1")){
						//服务器验证有此用户，请求服务器发送验证码
						strmethod="/accountInfo/verifyCode";
						strResult=m_tools.httpost(strmethod, params);	//调用服务器
						jsonObj = new JSONObject(strResult);
						jsonObj.getString("state");
						strcode=jsonObj.getString("errorcode");
						// For verifyCode only errorcode 1 counts as sent; anything else reports
						// message 5.
						if(strcode.equals("1"))
							handler.sendEmptyMessage(2);//验证码已发送，可以修改密码
						else
							handler.sendEmptyMessage(5);
					}else{//返回码不为1时提示获取异常
						handler.sendEmptyMessage(5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
				
				break;
			case 2://提交新密码与验证码到服务器
				List<BasicNameValuePair> regparams = new LinkedList<BasicNameValuePair>();
				// The keys phone, newpwd and vcode carry the fields stored by the last onClick
				// before this thread started.
				regparams.add(new BasicNameValuePair("phone", account));
				regparams.add(new BasicNameValuePair("newpwd", pwd));
				regparams.add(new BasicNameValuePair("vcode", identcode));
				strmethod="/accountInfo/forgetPwd";
				strResult=m_tools.httpost(strmethod, regparams);	//调用服务器
				JSONObject jsonyanzheng;
				try {
					// Same rule as above: a non-JSON reply or a missing key is told as a failure.
					jsonyanzheng = new JSONObject(strResult);
					jsonyanzheng.getString("state");
					strcode=jsonyanzheng.getString("errorcode");
					// Message 3 is posted first, then the login screen starts and this activity
					// finishes; the toast and dismiss run later when the message is handled.
					if(strcode.equals("1")){
						handler.sendEmptyMessage(3);//密码修改成功跳转到登录
						//密码修改跳到登录界面进行账号登录验证
						Intent it = new Intent(ForgetActivity.this,UserLoginActivity.class);
						startActivity(it);
						finish();
					}
					else
						handler.sendEmptyMessage(4);//密码修改失败重新修改
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}	
				break;
			
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpsw);
		//此处为dialog等待页面的处理
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示信息");
		dialog.setMessage("数据加载中，请稍后...");
		initView();
	}
	
	private void initView(){
		rt_identcode=(EditText)findViewById(R.id.return_identcode);
		return_account=(EditText)findViewById(R.id.returnaccount);
		return_pwd=(EditText)findViewById(R.id.return_pwd);
		retun_pwdAgain=(EditText)findViewById(R.id.return_pwdAgain);
		return_identcode=(Button)findViewById(R.id.return_getCode);//取验证码按钮
		return_login=(Button)findViewById(R.id.imagebutton_return);
		return_btn=(Button)findViewById(R.id.for_back_btn) ;//返回键
		//设置点击监听
		rt_identcode.setOnClickListener(this);
		return_account.setOnClickListener(this);
		return_pwd.setOnClickListener(this);
		retun_pwdAgain.setOnClickListener(this);
		return_identcode.setOnClickListener(this);
		return_login.setOnClickListener(this);
		return_btn.setOnClickListener(this);
	}
	/**
	 * 监听响应按钮的回调方法
	 */
	public void onClick(View v) {
		// account is read on every click, so run uses the value from the last click before the
		// thread started.
		account=return_account.getText().toString();
		switch(v.getId()){
			case R.id.return_getCode://获取验证码
				MyCountTimer mBt=new MyCountTimer(return_identcode);//新建一个按钮时间帮助类，用于倒计时显示
				//开始计时时首先验证手机号是否有效
				if(account.equals("") || account.length()!= 11){
					Toast.makeText(this, "手机号码输入不正确！", Toast.LENGTH_LONG).show();
					break;
				}
				mBt.start();//启动  定时器，倒计时
				mType=1;
				new Thread(runnable).start();//用于发验证码验证该手机账号是否已经注册。
				break;
			case R.id.imagebutton_return:
				pwd=return_pwd.getText().toString();
				identcode=rt_identcode.getText().toString();
				String pswAg=retun_pwdAgain.getText().toString();
				// Checks run in order, and the first failure shows its toast and stops; for
				// example, an 11-character account, a 6-character code and a matching password of
				// 5 characters pass every check until the length-6 check.
				if (account.equals("") || pwd.equals("") || pswAg.equals("")){
					Toast.makeText(this, "用户名、密码或确认密码不能为空", Toast.LENGTH_LONG).show();
					break;
				}
				if(account.length()!= 11 || identcode.length()!=6){
					Toast.makeText(this, "用户名、验证码输入不正确", Toast.LENGTH_LONG).show();
					break;
				}
				if(!pwd.equals(pswAg)){
					Toast.makeText(this, "密码与确认密码不一致",Toast.LENGTH_LONG).show(); 
					break;
				}
				if(pwd.length()!=6){
					Toast.makeText(this, "密码必须6位数字", Toast.LENGTH_LONG).show();
					break;
				}//点击修改按钮	
				// mType is set before the thread starts so run takes the forgetPwd branch; the
				// dialog is shown after the start.
				mType=2;
				new Thread(runnable).start();//用于提交修改密码请求的线程。
				dialog.show();
				break;
			case R.id.for_back_btn://返回键
				finish();//关闭此活动
				break;
				
			default: break;
		}
	}
}
