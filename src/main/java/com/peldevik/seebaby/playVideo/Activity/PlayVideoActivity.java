/*
 * Plays one camera's live stream through FfmpegJni, with title and bottom bars in portrait and
 * bare black-backed video in landscape. showView picks the layout for the current orientation,
 * reads jumpTo from the intent and schedules message 1, which looks up the current camera in
 * JsonUtils and calls initRealStreamVideo. Touches on the video view forward moves and double taps
 * to the ImageControl, delay a single tap as message 2 (toggling a bottom popup menu in
 * landscape), and turn a horizontal swipe into slideScreen. slideScreen stops play, moves the
 * current camera with wrap-around and schedules message 1 again. onPause stops play and onResume
 * schedules it again.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Adapter.CallBackInterface;
import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;
import com.peldevik.seebaby.playVideo.Utils.ImageControl;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.LogUtil;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

public class PlayVideoActivity extends BaseActivity {

	private ImageView back;
	private TextView textView;
	private TextView filmtext;
	private RelativeLayout rlayout;
	private RelativeLayout rlTitle;
	private RelativeLayout rlbottom;
	private LinearLayout two_btn;
	private PopupWindow mPopupWindow;
	public ProgressBar bar;

	/**
	 * Names the screen that opened this one; it picks the init mode and decides which camera count
	 * a swipe cycles through.
	 */
	private String jumpTo;
	private PreferencesHelper Helper;
	private ImageControl imageView;
	

	// 判断视频是否需要恢复
	private boolean isResumeVideo = false;
	/**
	 * Tracks whether the landscape popup menu is shown; message 2 toggles it, and showPortraitView
	 * clears it and dismisses the popup.
	 */
	private boolean isShowPopup = false;

	/**
	 * 0 means no swipe, 1 left and 2 right. It is set on finger-up and reset to 0 by slideScreen
	 * or when switching is not possible.
	 */
	private int Direction = 0;

	// 相关静态定义
	private final static int leftDirection = 1;
	private final static int rightDirection = 2;

	// 上次抬起手指的时间
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The requestWindowFeature call above only works because it comes before this line;
		// calling it after setContentView throws.
		setContentView(R.layout.playvideo_activity);

		// 设置永不锁屏
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		showView();
	}

	void showView() {
		Helper = new PreferencesHelper(this);

		// Most views are found by resource name through ToolUtils.findIdByResName; only the
		// progress bar uses an R.id constant.
		rlayout = (RelativeLayout) findViewById(ToolUtils.findIdByResName(
				PlayVideoActivity.this, "id", "rlayout"));
		rlTitle = (RelativeLayout) findViewById(ToolUtils.findIdByResName(
				PlayVideoActivity.this, "id", "rlTitle"));
		rlbottom = (RelativeLayout) findViewById(ToolUtils.findIdByResName(
				PlayVideoActivity.this, "id", "rlbottom"));
		two_btn = (LinearLayout) findViewById(ToolUtils.findIdByResName(
				PlayVideoActivity.this, "id", "two_btn"));
		back = (ImageView) findViewById(ToolUtils.findIdByResName(
				PlayVideoActivity.this, "id", "imagecvideo"));
		imageView = (ImageControl) findViewById(ToolUtils.findIdByResName(
				PlayVideoActivity.this, "id", "imageView"));
		textView = (TextView) findViewById(ToolUtils.findIdByResName(
				PlayVideoActivity.this, "id", "textview"));
		filmtext = (TextView) findViewById(ToolUtils.findIdByResName(
				PlayVideoActivity.this, "id", "filmtext"));
		bar = (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar);
		// An orientation that is neither landscape nor portrait leaves the bars as the layout
		// declares them.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showLandscapeView();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			showPortraitView();
		}

		Bundle extras = getIntent().getExtras();
		// No extras, or extras without jumpto, means four-screen mode.
		if (extras == null) {
			jumpTo = Constants.FOURSCREEN_TO_PLAYVIDEO;
		} else {
			jumpTo = extras.getString(Constants.JUMPTO, Constants.FOURSCREEN_TO_PLAYVIDEO);
		}

		// 点击、双击及滑动的动作
		imageView.setOnTouchListener(new TounchListener());

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出当前的界面
				finish();
			}
		});

		// Playback is not started here directly but through message 1, the same path used after a
		// swipe and on resume.
		mHandler.sendEmptyMessageDelayed(1, Constants.DELAYED_TIME_100);
	}

	void showPortraitView() {
		rlTitle.setVisibility(View.VISIBLE);
		rlbottom.setVisibility(View.VISIBLE);
		two_btn.setVisibility(View.VISIBLE);
		rlayout.setBackgroundColor(Color.WHITE);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// A 50 dp margin in pixels, leaving room above and below for the bars; at density 2.0 that
		// is 100 px.
		int distance = (int) (50 * ToolUtils
				.getDensity(PlayVideoActivity.this));
		layoutParams.setMargins(0, distance,
				0, distance);
		imageView.setLayoutParams(layoutParams);
		isShowPopup = false;

		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	void showLandscapeView() {
		rlTitle.setVisibility(View.GONE);
		rlbottom.setVisibility(View.GONE);
		two_btn.setVisibility(View.GONE);
		rlayout.setBackgroundColor(Color.BLACK);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * Returns FfmpegJni's init result, which the handler treats as success when 0. Without a
	 * network it shows a tip and returns NETWORK_FAIL without calling init.
	 */
	private int initRealStreamVideo(String userName, String alias,
			int chls) {
		int result = 0;

		if (ToolUtils.isNetworkAvailable(this)) {
			if (jumpTo.equalsIgnoreCase(Constants.FOURSCREEN_TO_PLAYVIDEO)) {
				// Mode 1 passes the stored user name and empty tip/tsp; mode 2 passes an empty
				// user name with the tip and tsp from JsonUtils.
				result = FfmpegJni.getffmpegJni().init(PlayVideoActivity.this,
						imageView, textView, 1, userName, alias, chls, 0, "", "");

			} else {
				result = FfmpegJni.getffmpegJni().init(PlayVideoActivity.this,
						imageView, textView, 2, "", alias, chls, 0,
						JsonUtils.getTip(), JsonUtils.getTsp() + "");

			}
		}
		else {
			ToolUtils.showTip(PlayVideoActivity.this, "networkconnent", false);
			result = Constants.NETWORK_FAIL;
		}

		return result;
	}

	private class TounchListener implements View.OnTouchListener {

		private float mStartMotionX, mEndMotionX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Masking strips the pointer index, so multi-touch variants match the same cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Resetting to 0 means a tap with no move fails the mEndMotionX != 0 checks and is
				// never taken as a swipe.
				mEndMotionX = 0;
				mStartMotionX = event.getX();
				break;

			case MotionEvent.ACTION_MOVE:

				if (FfmpegJni.getffmpegJni().isShowed) {
					imageView.mouseMove(event);
				}
				mEndMotionX = event.getX();
				break;

			case MotionEvent.ACTION_UP:

				if (event.getPointerCount() == 1 && FfmpegJni.getffmpegJni().isShowed) {
					// A lift within DOUBLE_CLICK_TIME_SPACE of the previous one cancels the
					// pending single tap and counts as a double tap. Any other lift schedules
					// message 2 after that interval, so a single tap acts only if no second lift
					// follows.
					if (event.getEventTime() - lastClickTime < Constants.DOUBLE_CLICK_TIME_SPACE) {
						mHandler.removeMessages(2);
						imageView.mouseDown(event);
					} else {
						// 延迟处理单击，以便识别双击
						mHandler.removeMessages(2);
						mHandler.sendEmptyMessageDelayed(2, Constants.DOUBLE_CLICK_TIME_SPACE);
					}
				}

				// Recorded on every lift, even while no video is shown.
				lastClickTime = event.getEventTime();

				// 判断是否切换视频
				if (!imageView.isBig) {
					// A swipe from x=300 to x=100 gives -200, a left swipe when -200 <
					// -MOVE_DISTANCE. Clearing message 2 stops the same gesture from also toggling
					// the menu. Swipes are checked only when the image is not zoomed.
					if (mEndMotionX != 0 && mEndMotionX - mStartMotionX < -Constants.MOVE_DISTANCE) {
						mHandler.removeMessages(2);
						Direction = leftDirection;
					} else if (mEndMotionX != 0
							&& mEndMotionX - mStartMotionX > Constants.MOVE_DISTANCE) {
						mHandler.removeMessages(2);
						Direction = rightDirection;
					}

					// 判断是否需要执行滑动切换视频
					if (jumpTo.equalsIgnoreCase(Constants.FOURSCREEN_TO_PLAYVIDEO)) {
						// Switching needs more than one camera in the set being cycled; otherwise
						// Direction is cleared so a later lift does not reuse it.
						if (JsonUtils.getCamCount(JsonUtils.getCurrES()) > 1) {
							slideScreen();
						} else {
							Direction = 0;
						}
					} else if (jumpTo.equalsIgnoreCase(Constants.CASULLYSEE_TO_PLAYVIDEO)) {
						if (JsonUtils.getAllCamCount() > 1) {
							slideScreen();
						} else {
							Direction = 0;
						}
					} else {
						Direction = 0;
					}
				}

				break;
			default:
				break;
			}

			return true;
		}

	}

	/**
	 * Left moves to the next camera and right to the previous one, wrapping at both ends.
	 * Four-screen mode stays within the current ES through setCurrCamPos. Other modes compute a
	 * flat index across all ES and pass it to JsonUtils.getVideoPosition.
	 */
	private void slideScreen() {
		if (Direction == leftDirection) {
			Direction = 0;
			if (jumpTo.equalsIgnoreCase(Constants.FOURSCREEN_TO_PLAYVIDEO)) {
				FfmpegJni.getffmpegJni().stopPlay();
				LogUtil.e("开始执行向左滑动切换视频");
				
				// With 4 cameras and position 3, 4 > 4 fails, so it wraps to 0.
				if (JsonUtils.getCamCount(JsonUtils.getCurrES()) > JsonUtils
						.getCurrCamPos() + 1) {
					JsonUtils.setCurrCamPos(JsonUtils.getCurrCamPos() + 1);
				} else {
					JsonUtils.setCurrCamPos(0);
				}
				mHandler.sendEmptyMessageDelayed(1, Constants.DELAYED_TIME_100);
			} else {
				int position = 0;
				for(int i =0;i < JsonUtils.getCurrES();i ++) {
					position +=JsonUtils.getCamCount(i);
				}
				// With ES counts 3 and 2, current ES 1 and position 1, the flat index is 3 + 1 =
				// 4; with 5 cameras in all, a left swipe wraps to 0.
				position += JsonUtils.getCurrCamPos();
				FfmpegJni.getffmpegJni().stopPlay();
				LogUtil.e("开始执行向左滑动切换视频");
				if (position + 1 < JsonUtils.getAllCamCount()) {
					JsonUtils.getVideoPosition(position + 1);
				} else {
					JsonUtils.getVideoPosition(0);
				}
				mHandler.sendEmptyMessageDelayed(1, Constants.DELAYED_TIME_100);
			}
		} else if (Direction == rightDirection) {
			Direction = 0;
			if (jumpTo.equalsIgnoreCase(Constants.FOURSCREEN_TO_PLAYVIDEO)) {
				LogUtil.e("开始执行向右滑动切换视频");
				FfmpegJni.getffmpegJni().stopPlay();
				// From position 0 it wraps to the last camera of the current ES.
				if (JsonUtils.getCurrCamPos() > 0) {
					JsonUtils.setCurrCamPos(JsonUtils.getCurrCamPos() - 1);
				} else {
					JsonUtils.setCurrCamPos(JsonUtils
							.getCamCount(JsonUtils.getCurrES()) - 1);
				}
				mHandler.sendEmptyMessageDelayed(1, Constants.DELAYED_TIME_100);
			} else {
				int position = 0;
				for(int i =0;i < JsonUtils.getCurrES();i ++) {
					position +=JsonUtils.getCamCount(i);
				}
				position += JsonUtils.getCurrCamPos();
				LogUtil.e("开始执行向右滑动切换视频");
				FfmpegJni.getffmpegJni().stopPlay();
				if (position > 0) {
					JsonUtils.getVideoPosition(position - 1);
				} else {
					JsonUtils.getVideoPosition(JsonUtils.getAllCamCount() - 1);
				}
				mHandler.sendEmptyMessageDelayed(1, Constants.DELAYED_TIME_100);
			}
		}
	}

	/**
	 * Builds the landscape popup anchored at the bottom of rlayout. Its server button stops play
	 * and opens ServerActivity, marked not valid when this screen came from casually-see; its cut
	 * button asks FfmpegJni to capture a picture.
	 */
	private void showBottomMenu() {

		LayoutInflater mLayoutInfalter = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInfalter.inflate(ToolUtils.findIdByResName(
				PlayVideoActivity.this, "layout", "tg_menu"), null);

		Button server = (Button) menuView.findViewById(ToolUtils
				.findIdByResName(PlayVideoActivity.this, "id", "server"));
		Button cut = (Button) menuView.findViewById(ToolUtils
				.findIdByResName(PlayVideoActivity.this, "id", "cut"));

		server.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FfmpegJni.getffmpegJni().stopPlay();
				Intent it = new Intent(PlayVideoActivity.this,
						ServerActivity.class);
				if (jumpTo.equalsIgnoreCase(Constants.CASULLYSEE_TO_PLAYVIDEO)) {
					it.putExtra(Constants.SERVERISVALID, false);
				} else {
					it.putExtra(Constants.SERVERISVALID, true);
				}

				startActivity(it);

			}
		});

		cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FfmpegJni.getffmpegJni().cutPic(PlayVideoActivity.this);
			}
		});

		mPopupWindow = new PopupWindow(menuView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.showAtLocation((View) findViewById(ToolUtils.findIdByResName(
				PlayVideoActivity.this, "id", "rlayout")),
				Gravity.BOTTOM, 0, 0);
		mPopupWindow.setAnimationStyle(ToolUtils.findIdByResName(
				PlayVideoActivity.this, "style", "PopupAnimation"));

		mPopupWindow.update();
	}

	@Override
	protected void onResume() {
		// Restarts the stream only when onPause stopped it.
		if (isResumeVideo) {
			isResumeVideo = false;
			mHandler.sendEmptyMessageDelayed(1, Constants.DELAYED_TIME_100);
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		isResumeVideo = true;
		// Clears a pending start first, so no stream begins after stopPlay while the screen is
		// paused.
		mHandler.removeMessages(1);
		FfmpegJni.getffmpegJni().stopPlay();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The landscape menu's popup would outlive the screen's window; a pending tap would open it.
		mHandler.removeMessages(2);
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Switches the layout in place for the new orientation, without restarting the stream.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			showPortraitView();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showLandscapeView();
		}
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("HandlerLeak")
	private  Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Reads the current ES and camera position from JsonUtils, shows the camera name, and
			// starts the stream with the ES node ID and the camera ID.
			case 1:
				filmtext
						.setText(JsonUtils.getCName(JsonUtils.getCurrES(),
								JsonUtils.getCurrCamPos()));

				String userName = Helper.getString(PreferencesHelper.USERNAME, "");

				int camid = JsonUtils.getCamID(JsonUtils.getCurrES(),
						JsonUtils.getCurrCamPos());
				int ret = initRealStreamVideo(userName, JsonUtils.getNodeID(JsonUtils.getCurrES()), camid);
				// -7 shows es_not_exist; any other nonzero result shows the network tip.
				if (ret == -7) {
					ToolUtils.showTip(PlayVideoActivity.this, "es_not_exist", false);
				} else if (ret != 0) {
					ToolUtils.showTip(PlayVideoActivity.this, "networkconnent", false);
				}
				break;
			case 2:
				// The single-tap menu works only in landscape and only when the image is not
				// zoomed.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (!imageView.isBig) {
						if (isShowPopup == false) {
							showBottomMenu();
							isShowPopup = true;
						} else {
							isShowPopup = false;
							mPopupWindow.dismiss();
						}
					}
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first press of back stops play before finishing; the event still goes on to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			FfmpegJni.getffmpegJni().stopPlay();
			PlayVideoActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(ToolUtils.findIdByResName(PlayVideoActivity.this,
				"menu", "option_menu"), menu);
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Any menu item opens the exit confirmation; on confirm it stops play, sends the logout
		// request for the stored user name, then exits.
		ToolUtils.showDialog(PlayVideoActivity.this, "exit", false , true ,
						true, new CallBackInterface() {
							@Override
							public void callBack() {
								FfmpegJni.getffmpegJni().stopPlay();
								FfmpegJni.getffmpegJni().logoutNodeReq(
									Helper.getString(PreferencesHelper.USERNAME, ""));
								exitActivity();
							}
						});
		return false;
	}
}
