/*
 * Drives the login screen: it fills the credential fields from saved preferences, handles the
 * auto-login toggle, and sends a login request to the configured server. A button press, a delayed
 * handler message or the auto-login path at startup each end in the no-argument userLogin(). That
 * method runs the native request on a worker thread and posts the result back to the main thread.
 * The result then picks the next screen or an error. The isClick flag is shared by all these paths
 * so that only one request is in flight; it is reset when the result arrives and in onStop.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.peldevik.seebaby.playVideo.Adapter.CallBackInterface;
import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.MyApplication;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

public class UserLoginActivity extends BaseActivity {

	private ImageView userTips, passwdTips;
	private TextView forgetpsw, register_textView;
	private PreferencesHelper Helper;
	/**
	 * Static so other screens can read the last name used to log in; it is overwritten from the
	 * input field before each manual login.
	 */
	public static String userName;
	private String struser = "";
	private EditText etuserName, etpassWord;
	private String passWord;
	/**
	 * isActivity is set to false when the user confirms exit from the back-key dialog.
	 */
	public static boolean isAccountLogin = true, isActivity = false;
	/**
	 * isClick is true while a login request is pending; every entry point checks it before
	 * starting userLogin(), so repeated taps do not start parallel requests.
	 */
	private boolean isAutoLogin = false, isClick = false;
	public ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userlogin_activity);
		MyApplication.getInstance().addActivity(this);
		Helper = PreferencesHelper.getInstance(this);
		// The push service is resumed and initialised only when the user has push enabled in
		// preferences.
		if (Helper.getBoolean(PreferencesHelper.PUSH_SWITCH_FLAG, false)) {
			JPushInterface.resumePush(this);
			JPushInterface.setDebugMode(false);
			JPushInterface.init(this);
		}
		showView();
	}

	private void showView() {
		isClick = false;

		// A stored server address stays; the fixed one is only the first default.
		if (TextUtils.isEmpty(Helper.getString(Constants.LOGIN_IP_ADDR, ""))) {
			Helper.put(Constants.LOGIN_IP_ADDR, Constants.ipAddr);
			Helper.put(Constants.LOGIN_PORT, Constants.port);
		}

		// The layout is looked up by resource name and set again here, replacing the view set in
		// onCreate; every later findViewById works on this root.
		View rootView = this.getLayoutInflater().inflate(
				ToolUtils.findIdByResName(this, "layout", "userlogin_activity"),
				null);
		setContentView(rootView);
		final ImageButton checkbox = (ImageButton) rootView
				.findViewById(ToolUtils.findIdByResName(this, "id",
						"image_checkbox"));

		final TextView atlongin = (TextView) rootView
				.findViewById(ToolUtils.findIdByResName(this, "id",
						"text_checkbox"));

		etuserName = (EditText) rootView.findViewById(ToolUtils
				.findIdByResName(this, "id", "edituser"));

		etpassWord = (EditText) rootView.findViewById(ToolUtils
				.findIdByResName(this, "id", "editpwd"));

		final Button login = (Button) rootView.findViewById(ToolUtils
				.findIdByResName(this, "id", "login"));

		forgetpsw = (TextView) rootView.findViewById(ToolUtils.findIdByResName(
				this, "id", "text_forget"));
		forgetpsw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLoginActivity.this,
						ForgetActivity.class);
				startActivity(intent);
			}
		});

		register_textView = (TextView) rootView
				.findViewById(ToolUtils.findIdByResName(this, "id",
						"textview_launchgt"));
		register_textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});

		userName = Helper.getString(PreferencesHelper.USERNAME, "");
		passWord = Helper.getString(PreferencesHelper.PASSWORD, "");

		if (!TextUtils.isEmpty(userName)) {
			etuserName.setText(Helper.getString(PreferencesHelper.USERNAME, ""));
			// Puts the cursor after the trimmed text, e.g. a saved name "alice" leaves the cursor
			// at index 5.
			etuserName.setSelection(etuserName.getText().toString().trim().length());
		}

		if (!TextUtils.isEmpty(passWord)) {
			etpassWord.setText(Helper.getString(PreferencesHelper.PASSWORD, ""));
			etpassWord.setSelection(etpassWord.getText().toString().trim().length());
		}
		// An auto-login flag passed in the intent extras wins and is saved; without extras the
		// saved flag is used, defaulting to off.
		Bundle ble = getIntent().getExtras();
		if (null != ble) {
			isAutoLogin = ble.getBoolean("isauto");
			Helper.put(PreferencesHelper.AUTO_LOGIN_SWITCH_FLAG, isAutoLogin);
		} else
			isAutoLogin = Helper.getBoolean(PreferencesHelper.AUTO_LOGIN_SWITCH_FLAG, false);

		if (isAutoLogin)
			checkbox.setBackgroundResource(ToolUtils.findIdByResName(this,
					"drawable", "pic_circle_in"));

		else {
			checkbox.setBackgroundResource(ToolUtils.findIdByResName(this,
					"drawable", "pic_circle"));
			// With auto-login off, the saved password is loaded above but the field is cleared, so
			// it is not shown or reused.
			etpassWord.setText(null);
		}
		// By the time message 2 is handled, the direct call below has already cleared
		// MainActivity.main_to_userLogin and set isClick, so this message cannot start a second
		// request in the same start-up.
		if (isAutoLogin && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord))
			mHandler.sendEmptyMessageDelayed(2, Constants.DELAYED_TIME_100);

		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isAutoLogin = !isAutoLogin;
				Helper.put(PreferencesHelper.AUTO_LOGIN_SWITCH_FLAG, isAutoLogin);
				if (isAutoLogin) {
					checkbox.setBackgroundResource(ToolUtils.findIdByResName(UserLoginActivity.this, "drawable",
							"pic_circle_in"));
				} else {
					Helper.put(PreferencesHelper.PASSWORD, "");
					checkbox.setBackgroundResource(ToolUtils.findIdByResName(UserLoginActivity.this, "drawable",
							"pic_circle"));
				}

			}
		});
		// Toggles auto-login like the checkbox does, but it clears the stored password in both
		// branches.
		atlongin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isAutoLogin = !isAutoLogin;
				Helper.put(PreferencesHelper.AUTO_LOGIN_SWITCH_FLAG, isAutoLogin);
				if (isAutoLogin) {
					Helper.put(PreferencesHelper.PASSWORD, "");
					checkbox.setBackgroundResource(ToolUtils.findIdByResName(UserLoginActivity.this, "drawable",
							"pic_circle_in"));
				} else {
					Helper.put(PreferencesHelper.PASSWORD, "");
					checkbox.setBackgroundResource(ToolUtils.findIdByResName(UserLoginActivity.this, "drawable",
							"pic_circle"));
				}

			}
		});
		etuserName.addTextChangedListener(watcher);
		etpassWord.addTextChangedListener(watcher);

		// Only attaches the click listener to the login button; no request starts here.
		userLogin(login);
		if (isAutoLogin && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
			isClick = true;
			userLogin();
		}
	}

	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence se, int start, int before, int count) {
		}

		public void afterTextChanged(Editable sx) {
		}
	};

	/**
	 * Created on the main thread, so handleMessage and the posted result Runnable in userLogin()
	 * both run on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by the non-Wi-Fi confirmation callback; it re-reads the fields because the user
			// may have edited them while the dialog was shown.
			case 1:
				userName = etuserName.getText().toString().trim();
				passWord = etpassWord.getText().toString().trim();
				if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord))
					Toast.makeText(UserLoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
				if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord) && !isClick) {
					isClick = true;
					userLogin();
				}
				break;
			// Sent once at start-up for auto-login; it logs in only if MainActivity asked for it
			// and no request is pending.
			case 2:
				if (MainActivity.main_to_userLogin && !isClick) {
					isClick = true;
					userLogin();
				}
			}
		}
	};

	void userLogin(final Button btn) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No network shows a tip; mobile data asks for confirmation first and continues
				// through handler message 1 after DELAYED_TIME; on Wi-Fi the login starts at once.
				if (ToolUtils.isNetworkAvailable(UserLoginActivity.this)) {
					if (!ToolUtils.isWifiConnected(UserLoginActivity.this)) {
						ToolUtils.showDialog(UserLoginActivity.this, "notwifi", false,
								true, true, new CallBackInterface() {
									public void callBack() {
										mHandler.sendEmptyMessageDelayed(1, Constants.DELAYED_TIME);
										return;
									}
								});
					} else {
						userName = etuserName.getText().toString().trim();
						passWord = etpassWord.getText().toString().trim();
						if (TextUtils.isEmpty(passWord) || TextUtils.isEmpty(userName))
							Toast.makeText(UserLoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();

						if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord) && !isClick) {
							isClick = true;
							// The dialog is only built here; userLogin() shows it.
							showProgressDialog("logining");
							userLogin();
						}
					}
				} else
					ToolUtils.showTip(UserLoginActivity.this, "networkconnent", false);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled, so holding the key does not stack
		// exit dialogs; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			ToolUtils.showDialog(this, "exit", false, true, true, new CallBackInterface() {
				public void callBack() {
					isActivity = false;
					UserLoginActivity.this.finish();
					// Confirming exit finishes this screen and then asks the application object to
					// close its registered activities.
					MyApplication.getInstance().exit();
					System.gc();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs one login round trip. The blocking native request runs on the worker thread, and every
	 * UI and preference update happens in the Runnable posted back through mHandler.
	 */
	private void userLogin() {
		// Clearing this flag makes any pending auto-login message 2 a no-op.
		MainActivity.main_to_userLogin = false;

		// Shows the progress dialog here on the main thread; the login runs on a worker thread and
		// hands its result back to the main thread
		if (null != progressDialog)
			progressDialog.show();

		final String ipAddr = Helper.getString(Constants.LOGIN_IP_ADDR, "");
		final int port = Helper.getInt(Constants.LOGIN_PORT, 0);
		// Taken on the main thread: FfmpegJni's handler binds to the looper of the thread that first
		// creates it
		final FfmpegJni ffmpegJni = FfmpegJni.getffmpegJni();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Blocks the worker thread until the server answers; the returned code selects the
				// branch below.
				final int result = ffmpegJni.getTcsReq(ipAddr, 0, port, userName, passWord,
						ToolUtils.getVersionName(UserLoginActivity.this));
				mHandler.post(new Runnable() {
					public void run() {
						// Cleared first so that a failed attempt lets the user try again.
						isClick = false;
						if (Constants.SUCCESS == result) {
							if (Helper.getBoolean(PreferencesHelper.PUSH_SWITCH_FLAG, false))
								ToolUtils.setAliasAndTags(UserLoginActivity.this, userName);

							Helper.put(PreferencesHelper.USERNAME, userName);
							// The password is persisted only when auto-login is on; otherwise a
							// blank is stored so that the next start cannot log in by itself.
							if (isAutoLogin)
								Helper.put(PreferencesHelper.PASSWORD, passWord);
							else {
								Helper.put(PreferencesHelper.PASSWORD, "");
							}

							// The login response is parsed before the counts are read; the getters
							// below rely on that parse.
							JsonUtils.parseJson();
							int nCount = JsonUtils.getAllESCount(); // json中的幼儿园个数
							int CamCount = JsonUtils.getAllCamCount(); // json中的晒宝个数
							JsonUtils.getSName(0);
							JsonUtils.getclassid(0);
							String user = JsonUtils.getUseralais();
							JsonUtils.setAccount(userName);
							JsonUtils.setPossword(passWord);
							Intent it = new Intent();
							Bundle bunle = new Bundle();
							bunle.putString("user", user);
							it.putExtras(bunle);
							it.putExtra("oldKey", 0);
							// Every branch opens UserMainActivity with the alias and oldKey 0. For
							// example, one school and one camera preselect index 0 for both, and
							// one school alone preselects only the school. Two or more schools add
							// LIST_JUMPTO so that a list opens first. A negative count opens
							// nothing.
							if(nCount == 1 && CamCount == 1){
								JsonUtils.setCurrES(0); // 正在看的幼儿园的索引
								JsonUtils.setCurrCamPos(0); // 正在看的晒宝的索引
								it.setClass(UserLoginActivity.this, UserMainActivity.class);
								startActivity(it);
								finish();
							}
							else if (nCount == 1) { // 如果只加了一个幼儿园
								JsonUtils.setCurrES(0); // 正在看的幼儿园的索引
								it.setClass(UserLoginActivity.this, UserMainActivity.class);
								startActivity(it);
								finish();
							}
							else if (nCount == 0) {
								it.setClass(UserLoginActivity.this, UserMainActivity.class);
								startActivity(it);
								finish();
							} else if (nCount >= 2) {
								it.setClass(UserLoginActivity.this, UserMainActivity.class);
								it.putExtra(Constants.LIST_JUMPTO, Constants.ACCOUNT_TO_ESLIST);
								startActivity(it);
								finish();
							}


						}	else if (Constants.ES_NOT_AUTHORIZE == result) {
							// In this case the password is saved whatever the auto-login setting,
							// and this screen stays on the back stack under FourScreenActivity.
							JsonUtils.setEsCount(0);
							ToolUtils.showTip(UserLoginActivity.this, "es_not_exist", false);
							Helper.put(PreferencesHelper.USERNAME, userName);
							Helper.put(PreferencesHelper.PASSWORD, passWord);
							Intent it = new Intent(UserLoginActivity.this, FourScreenActivity.class);
							startActivity(it);
						} else if (Constants.UPDATEVERSION == result) {
							// The dialog callback opens the update download address in an external
							// viewer.
							ToolUtils.showDialog(UserLoginActivity.this, "update", false, false, true, new CallBackInterface() {
								public void callBack() {
									Uri uri = Uri.parse("http://downloads.example/software/app.apk");
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							});
						} else
							ToolUtils.getErrorInfo(UserLoginActivity.this, result, MainActivity.isAccountLogin);
						// Sleeps on the main thread before dismissing. The empty catch also
						// absorbs the case where no dialog was built, as on the auto-login path.
						try {
							Thread.sleep(Constants.DELAYED_DISMISS);
							progressDialog.dismiss();
						} catch (Exception e) {
						}
					}
				});
			}
		};
		thread.start();
	}

	/**
	 * Replaces any earlier dialog; it cannot be cancelled, so it stays until dismissed after the
	 * result.
	 */
	private void showProgressDialog(String msg) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(ToolUtils.findIdByResName(this, "string", msg)));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
	}

	@Override
	public void onStop() {
		// Resets the pending-login guard when the screen is no longer visible.
		isClick = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(ToolUtils.findIdByResName(this, "menu", "option_menu"), menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Whichever menu item is chosen, an exit confirmation is shown, and confirming calls
		// exitActivity.
		ToolUtils.showDialog(this, "exit", false, true, true, new CallBackInterface() {
			public void callBack() {
				UserLoginActivity.this.exitActivity();
			}
		});
		return false;
	}
}
