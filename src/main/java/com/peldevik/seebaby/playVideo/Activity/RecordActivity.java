/*
 * Plays a stored video stream for a time range that the user picks, in either playback mode or
 * summary mode. showView sets the mode from the "jumpto" extra and wires the start and end buttons
 * to DateDialog. Once both buttons have been used, showDialog confirms the range and initVodStream
 * hands imageView and textView to FfmpegJni. The screen switches between portrait, which shows the
 * title and bottom bars, and a bare landscape view. In landscape, mHandler delays a single tap so
 * it can be told apart from a double tap, and a single tap toggles a bottom popup with a snapshot
 * button. The back button, the back key and the menu's exit all stop playback and call exitRecord
 * before the screen closes.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Adapter.CallBackInterface;
import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.DateDialog;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;
import com.peldevik.seebaby.playVideo.Utils.ImageControl;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.LogUtil;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

public class RecordActivity extends BaseActivity {

	/**
	 * Passed to FfmpegJni.init as the view to play into. The touch listener forwards taps and
	 * moves to it, and its isBig flag stops the landscape menu from toggling.
	 */
	private ImageControl imageView;

	private TextView textView;

	private RelativeLayout rlTitle, rlbottom, rltime;
	private ImageButton back;

	private PreferencesHelper Helper;

	/**
	 * Each flag is set when its button is clicked and is never cleared. The confirmation therefore
	 * first appears only after both ends have been picked, and every later pick of either end
	 * shows it again.
	 */
	private boolean isPressStartBtn = false, isPressEndBtn = false;

	private int type = 0; // 0:初始值， 1:回放， 2:摘要

	private PopupWindow mPopupWindow;

	/**
	 * Whether the bottom popup is currently shown. mHandler toggles it, and showPortraitView
	 * resets it.
	 */
	private boolean isShowPopup = false;

	/**
	 * Event time of the previous ACTION_UP, which the next ACTION_UP is measured against to detect
	 * a double tap.
	 */
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which runs inside showView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		showView();
	}

	void showView() {
		LayoutInflater mLayoutInflater = getLayoutInflater();
		// The layout, ids, strings and styles in this class are all looked up by name through
		// ToolUtils, not through R constants.
		View rootView = mLayoutInflater.inflate(
				ToolUtils.findIdByResName(this, "layout", "record_activity"),
				null);
		setContentView(rootView);

		Helper = new PreferencesHelper(this);
		rlTitle = (RelativeLayout) rootView.findViewById(ToolUtils
				.findIdByResName(this, "id", "rlTitle"));
		rlbottom = (RelativeLayout) rootView.findViewById(ToolUtils
				.findIdByResName(this, "id", "rlbottom"));
		rltime = (RelativeLayout) rootView.findViewById(ToolUtils
				.findIdByResName(this, "id", "rltime"));
		back = (ImageButton) rootView.findViewById(ToolUtils.findIdByResName(
				this, "id", "back"));

		Bundle bundle = getIntent().getExtras();
		// Starts as "" so the mode checks below still run when the activity has no extras, or
		// extras without "jumpto".
		String jumpTo = "";
		if (bundle != null)
			jumpTo = bundle.getString(Constants.JUMPTO, "");
		TextView zhaiyaoview = (TextView) rootView.findViewById(ToolUtils
				.findIdByResName(this, "id", "zhaiyaoview"));
		// The match ignores case. If jumpTo matches neither constant, the title text is left as it
		// is and type stays 0.
		if (jumpTo.equalsIgnoreCase(Constants.ZHAIYAO)) {
			zhaiyaoview.setText(getText(ToolUtils.findIdByResName(this,
					"string", "zhaiyao")));
			type = 2;
		} else if (jumpTo.equalsIgnoreCase(Constants.BACK_PLAY)) {
			zhaiyaoview.setText(getText(ToolUtils.findIdByResName(this,
					"string", "huifang")));
			type = 1;
		}

		textView = (TextView) rootView.findViewById(ToolUtils.findIdByResName(
				this, "id", "textview"));

		imageView = (ImageControl) rootView.findViewById(ToolUtils
				.findIdByResName(this, "id", "imageView"));
		// Applies the layout for the orientation the screen starts in. onConfigurationChanged
		// covers later changes, and any other orientation value keeps the inflated layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			showLandscapeView();
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			showPortraitView();
		imageView.setOnTouchListener(new TounchListener());

		DateDialog.getDateDialog(this).setDateTime();

		final Button starttime = (Button) rootView.findViewById(ToolUtils
				.findIdByResName(this, "id", "start"));
		starttime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPressStartBtn = true;
				// true marks this as the start button (the end button passes false). The callback
				// reaches showDialog, which does nothing until both flags are set.
				DateDialog.getDateDialog(RecordActivity.this).setButton(
						starttime, true, new CallBackInterface() {
							@Override
							public void callBack() {
								showDialog();
							}
						});
			}

		});
		final Button endtime = (Button) rootView.findViewById(ToolUtils
				.findIdByResName(this, "id", "end"));
		endtime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPressEndBtn = true;
				DateDialog.getDateDialog(RecordActivity.this).setButton(
						endtime, false, new CallBackInterface() {
							@Override
							public void callBack() {
								showDialog();
							}
						});
			}

		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops native playback and calls exitRecord before finishing, in the same order
				// as onKeyDown.
				FfmpegJni.getffmpegJni().stopPlay();
				DateDialog.getDateDialog(RecordActivity.this).exitRecord();
				finish();
			}
		});
	}

	/**
	 * Returns without a request when there is no network, and shows the "networkconnent" tip
	 * instead. Otherwise any nonzero return from init counts as failure and shows the "voderror"
	 * tip. The fourth argument to init is always 0 here.
	 */
	private void initVodStream(String userid, String nodeid, int cid, int type,
			String starttime, String endtime) {
		if (ToolUtils.isNetworkAvailable(this)) {
			int ret = FfmpegJni.getffmpegJni().init(this, imageView, textView,
					0, userid, nodeid, cid, type, starttime, endtime);
			if (ret != 0) {
				LogUtil.e("请求点播源失败!");
				ToolUtils.showTip(this, "voderror", false);
			}
		} else {
			ToolUtils.showTip(this, "networkconnent", false);
		}
	}

	void showPortraitView() {
		rlTitle.setVisibility(View.VISIBLE);
		rlbottom.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		rltime.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// A 50 dp gap above and below the video leaves room for the title and bottom bars. For
		// example, at density 2.0 each margin is 100 px.
		int distance = (int) (50 * ToolUtils.getDensity(this));
		layoutParams.setMargins(0, distance, 0, distance);
		imageView.setLayoutParams(layoutParams);

		// Portrait has no popup menu. Closing it and clearing the flag here means the next
		// landscape tap opens it instead of trying to close it.
		isShowPopup = false;
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
	}

	/**
	 * Hides every bar and lets the video fill the parent with no margins.
	 */
	void showLandscapeView() {
		rlTitle.setVisibility(View.GONE);
		rlbottom.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
		rltime.setVisibility(View.GONE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			showPortraitView();
		else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			showLandscapeView();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds a new PopupWindow on each call, hides the "server" button, and makes "cut" take a
	 * snapshot through cutPic. The animation style is set after showAtLocation, so the update()
	 * call is what applies it to the popup already on screen.
	 */
	public void showBottomMenu() {
		LayoutInflater mLayoutInfalter = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInfalter.inflate(ToolUtils.findIdByResName(this,
				"layout", "tg_menu"), null);
		Button ser1 = (Button) menuView.findViewById(ToolUtils
				.findIdByResName(this, "id", "server"));
		ser1.setVisibility(View.GONE);
		Button cut = (Button) menuView.findViewById(ToolUtils.findIdByResName(
				this, "id", "cut"));
		cut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FfmpegJni.getffmpegJni().cutPic(RecordActivity.this);
			}
		});
		mPopupWindow = new PopupWindow(menuView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.showAtLocation((View) findViewById(ToolUtils.findIdByResName(
				this, "id", "rlayout")), Gravity.BOTTOM, 0, 0);
		mPopupWindow.setAnimationStyle(ToolUtils.findIdByResName(this, "style",
				"PopupAnimation"));
		mPopupWindow.update();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first down event of the back key. The event is still passed on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			FfmpegJni.getffmpegJni().stopPlay();
			DateDialog.getDateDialog(RecordActivity.this).exitRecord();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The landscape menu's popup would outlive the screen's window; a pending tap would open it.
		mHandler.removeMessages(1);
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (!imageView.isBig) {
						if (!isShowPopup) {
							showBottomMenu();
							isShowPopup = true;
						} else {
							isShowPopup = false;
							mPopupWindow.dismiss();
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Runs after every date pick but waits until both ends have been chosen. The message joins the
	 * start and end labels with DateDialog's startTimer and endTimer, separated by CRLF. On
	 * confirm it opens the stream for the stored username (default ""), the current node and
	 * camera from JsonUtils, and the mode in type.
	 */
	private void showDialog() {
		if (isPressEndBtn && isPressStartBtn) {
			String msg = getString(ToolUtils.findIdByResName(this, "string",
					"starttime"))
					+ DateDialog.getDateDialog(RecordActivity.this).startTimer
					+ "\r\n"
					+ getString(ToolUtils.findIdByResName(this, "string",
							"endtime"))
					+ DateDialog.getDateDialog(RecordActivity.this).endTimer;
			ToolUtils.showDialog(this, msg, true, true, true,
					new CallBackInterface() {
						@Override
						public void callBack() {
							String userid = Helper.getString(
									PreferencesHelper.USERNAME, "");
							initVodStream(
									userid,
									JsonUtils.getNodeID(JsonUtils
											.getCurrES()),
									JsonUtils.getCamID(
											JsonUtils.getCurrES(),
											JsonUtils.getCurrCamPos()),
									type,
									DateDialog.getDateDialog(
											RecordActivity.this).startTimer,
									DateDialog.getDateDialog(
											RecordActivity.this).endTimer);
						}
					});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(ToolUtils.findIdByResName(this, "menu",
				"option_menu"), menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		ToolUtils.showDialog(this, "exit", false, true, true,
				new CallBackInterface() {
					@Override
					public void callBack() {
						FfmpegJni.getffmpegJni().stopPlay();
						DateDialog.getDateDialog(RecordActivity.this)
								.exitRecord();
						FfmpegJni.getffmpegJni().logoutNodeReq(
								Helper.getString(PreferencesHelper.USERNAME,
										""));
						exitActivity();
					}
				});
		return false;
	}

	/**
	 * ACTION_MASK strips the pointer index from the action. Returning true for every event keeps
	 * ACTION_MOVE and ACTION_UP coming to this view.
	 */
	private class TounchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_UP:
				if ((event.getPointerCount() == 1)
						&& (FfmpegJni.getffmpegJni().isShowed)) {
					// Two ups closer than DOUBLE_CLICK_TIME_SPACE count as a double tap. For
					// example, with a 300 ms space, ups at 1000 ms and 1200 ms give 200 < 300: the
					// pending single-tap message is cancelled and imageView gets the event.
					// Otherwise message 1 is queued to fire after that space, unless a second up
					// cancels it first.
					if (event.getEventTime() - lastClickTime < Constants.DOUBLE_CLICK_TIME_SPACE) {
						mHandler.removeMessages(1);
						imageView.mouseDown(event);
					} else {
						mHandler.removeMessages(1);
						mHandler.sendEmptyMessageDelayed(1, Constants.DOUBLE_CLICK_TIME_SPACE);
					}
				}
				// Recorded on every up, even when nothing is showing or more than one pointer is
				// down, so the next tap is always measured from the latest up.
				lastClickTime = event.getEventTime();
				break;
			case MotionEvent.ACTION_MOVE:
				if (FfmpegJni.getffmpegJni().isShowed)
					imageView.mouseMove(event);
				break;
			}
			return true;
		}
	}
}
