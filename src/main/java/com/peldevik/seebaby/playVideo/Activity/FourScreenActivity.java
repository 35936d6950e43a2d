/*
 * Plays a four-camera grid through the native FfmpegJni player, and lets the user page through
 * cameras by swiping or open one camera by tapping. Every stream start goes through handler
 * message 2, which calls initRealStreamVideo with the user name, the current node and the page's
 * camera id held in JsonUtils. A swipe changes that id and the currFourScreen page index, stops
 * playback and posts message 2 again. A tap records the quadrant's camera position, stops playback
 * and posts message 1 to open PlayVideoActivity; onPause stops playback and onResume starts it
 * again.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Adapter.CallBackInterface;
import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;
import com.peldevik.seebaby.playVideo.Utils.ImageControl;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.LogUtil;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

public class FourScreenActivity extends BaseActivity {

	/**
	 * Values for Direction, which stays 0 when the last touch was not a vertical swipe.
	 */
	private final static int upDirection = 1;
	private final static int downDirection = 2;
	private PreferencesHelper Helper;
	private ImageControl imageView;
	private TextView textView;

	private int Direction = 0;
	private float mStartMotionX = 0;
	private float mStartMotionY = 0;
	private float mEndMotionX = 0;
	private float mEndMotionY = 0;

	/**
	 * Set by onPause so that the next onResume restarts the stream; it is false on the first
	 * resume because showView has already posted message 2.
	 */
	private boolean isResumeVideo = false;
	/**
	 * Zero-based page index. Each page shows four cameras, so page 1 starts at camera position 4.
	 */
	private int currFourScreen = 0;
	/**
	 * Quadrant 1 to 4 chosen on touch down (1 top-left, 2 top-right, 3 bottom-left, 4
	 * bottom-right), -1 for a quadrant past the last camera, and 0 once a tap is confirmed.
	 */
	private int whichScreen = -1;
	/**
	 * Sent to the native init as the text "true" or "false". It is set true before each new page
	 * and false after a start succeeds.
	 */
	private boolean isFirstShowFourScreen = true;
	/**
	 * Stops repeated taps from opening PlayVideoActivity twice; it is cleared in showView and on
	 * resume after a pause.
	 */
	private boolean isClick = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent it = new Intent();
				it.putExtra(Constants.JUMPTO, Constants.FOURSCREEN_TO_PLAYVIDEO);
				it.setClass(FourScreenActivity.this, PlayVideoActivity.class);
				startActivity(it);
				break;
			case 2:
				// Touches are ignored while the stream starts. The listener is reattached once init
				// returns, failed or not, so the grid still answers swipes and taps.
				imageView.setOnTouchListener(null);
				String userName = Helper.getString(PreferencesHelper.USERNAME, "");
				int camid = JsonUtils.getFourScreenCamid();
				int iRes = initRealStreamVideo(userName,
						JsonUtils.getNodeID(JsonUtils.getCurrES()), camid);
				imageView.setOnTouchListener(new TounchListener());
				// -7 is reported as a missing node and any other nonzero code as a network
				// problem; isFirstShowFourScreen stays true until a start returns 0.
				if (iRes == -7) {
					ToolUtils.showTip(FourScreenActivity.this, "es_not_exist",
							false);
				} else if (iRes != 0) {
					ToolUtils.showTip(FourScreenActivity.this,
							"networkconnent", false);
				} else {
					isFirstShowFourScreen = false;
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
		// requestWindowFeature has to run before setContentView, which showView calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		showView();
	}

	/**
	 * The layout and views are looked up by resource name. When JsonUtils holds at least one node,
	 * the page is reset to STARTCAMID and the first stream start is posted after DELAYED_TIME_100.
	 */
	void showView() {
		ViewGroup rootView = (ViewGroup) getLayoutInflater().inflate(
				ToolUtils.findIdByResName(this, "layout", "fourscreen_activity"),
				null);

		setContentView(rootView);
		Helper = new PreferencesHelper(this);
		ImageButton back = (ImageButton) rootView.findViewById(ToolUtils.findIdByResName(
				this, "id", "back"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FfmpegJni.getffmpegJni().stopPlay();
				finish();
				// With fewer than two nodes, leaving this screen also logs out of the node and
				// opens the login screen.
				if (JsonUtils.getAllESCount() < 2) {
					FfmpegJni.getffmpegJni().logoutNodeReq(
							Helper.getString(PreferencesHelper.USERNAME, ""));
					Intent it = new Intent(FourScreenActivity.this,
							UserLoginActivity.class);
					startActivity(it);
				}
			}
		});
		imageView = (ImageControl) rootView.findViewById(ToolUtils.findIdByResName(
				this, "id", "imageview"));
		textView = (TextView) rootView.findViewById(ToolUtils.findIdByResName(this,
				"id", "textview"));
		TextView storeText = (TextView) rootView.findViewById(ToolUtils.findIdByResName(
				this, "id", "storetext"));
		int esCount = JsonUtils.getAllESCount();
		// With no parsed nodes the video view is hidden and no stream is started.
		if (esCount == 0) {
			ToolUtils.showTip(FourScreenActivity.this, "parse_json_fail", false);
			imageView.setVisibility(View.GONE);
		} else {
			if (esCount < 2) {
				storeText.setText(JsonUtils.getSName(0));
			} else {
				storeText.setText(JsonUtils.getSName(JsonUtils.getCurrES()));
			}
			isClick = false;
			isFirstShowFourScreen = true;
			JsonUtils.setFourScreenCamid(Constants.STARTCAMID);
			mHandler.sendEmptyMessageDelayed(2, Constants.DELAYED_TIME_100);
		}

	}

	/**
	 * Runs on every touch release. An up swipe goes to the next page by lowering the camera id,
	 * allowed while it is above the node's last camera id; a down swipe goes back by raising it,
	 * up to STARTCAMID. For example, from page 0 at STARTCAMID an up swipe gives page 1 and
	 * STARTCAMID - 1. Without a direction the release counts as a tap.
	 */
	private void slideScreen() {
		if (Direction == upDirection) {
			drawSelectRect(-1);
			// Direction is cleared so that the next release is not taken as the same swipe again.
			Direction = 0;
			if (JsonUtils.getFourScreenCamid() > JsonUtils
					.getFourScreenLastCamID(JsonUtils.getCurrES())) {
				LogUtil.e("开始执行向上滑动切换视频");
				FfmpegJni.getffmpegJni().stopPlay();
				currFourScreen++;
				isFirstShowFourScreen = true;
				JsonUtils.setFourScreenCamid(JsonUtils.getFourScreenCamid() - 1);
				mHandler.sendEmptyMessageDelayed(2, Constants.DELAYED_TIME_100);
			} else {
				ToolUtils.showTip(FourScreenActivity.this, "lastvideo", false);
			}
		} else if (Direction == downDirection) {
			drawSelectRect(-1);
			Direction = 0;
			if (JsonUtils.getFourScreenCamid() < Constants.STARTCAMID) {
				LogUtil.e("开始执行向下滑动切换视频");
				FfmpegJni.getffmpegJni().stopPlay();
				currFourScreen--;
				isFirstShowFourScreen = true;
				JsonUtils.setFourScreenCamid(JsonUtils.getFourScreenCamid() + 1);
				mHandler.sendEmptyMessageDelayed(2, Constants.DELAYED_TIME_100);
			} else {
				ToolUtils.showTip(FourScreenActivity.this, "firstvideo", false);
			}
		} else {
			getWhichScreen(0, 0, false);
		}
	}

	/**
	 * Halves the view's width and height to find the quadrant. On a press it checks that the
	 * quadrant holds a camera: with 6 cameras on page 1, quadrant 3 gives 1*4+3 = 7 > 6, so the
	 * result is -1. On a release a valid quadrant 1 to 4 becomes 0, the tap signal, and x and y
	 * are not used.
	 */
	private void getWhichScreen(float x, float y, boolean isPress) {
		int fourScreenWidth = imageView.getWidth() / 2;
		int fourScreenHeight = imageView.getHeight() / 2;
		if (isPress) {
			if (x < fourScreenWidth) {
				if (y < fourScreenHeight) {
					whichScreen = 1;
					if (JsonUtils.getCamCount(JsonUtils.getCurrES()) < currFourScreen
							* 4 + whichScreen) {
						whichScreen = -1;
					}
				} else {
					whichScreen = 3;
					if (JsonUtils.getCamCount(JsonUtils.getCurrES()) < currFourScreen
							* 4 + whichScreen) {
						whichScreen = -1;
					}
				}
			} else {
				if (y < fourScreenHeight) {
					whichScreen = 2;
					if (JsonUtils.getCamCount(JsonUtils.getCurrES()) < currFourScreen
							* 4 + whichScreen) {
						whichScreen = -1;
					}
				} else {
					whichScreen = 4;
					if (JsonUtils.getCamCount(JsonUtils.getCurrES()) < currFourScreen
							* 4 + whichScreen) {
						whichScreen = -1;
					}
				}
			}
		} else {
			if (whichScreen <= 4 && whichScreen > 0) {
				whichScreen = 0;
			}
		}
		drawSelectRect(whichScreen);
	}

	/**
	 * 0 opens the tapped camera after stopping playback. Any other value is stored as the
	 * zero-based camera position currFourScreen*4 + whichScreen - 1, so page 1, quadrant 2 gives
	 * 5.
	 */
	private void drawSelectRect(int whichScreen) {
		if (whichScreen == 0) {
			if (isClick == false) {
				isClick = true;
				FfmpegJni.getffmpegJni().stopPlay();
				mHandler.sendEmptyMessageDelayed(1, Constants.DELAYED_TIME_100);
			} else {
				LogUtil.e("已经单击了，再次点击无效");
			}
		} else {
			JsonUtils.setCurrCamPos(currFourScreen * 4 + whichScreen - 1);
		}
	}

	/**
	 * Returns Constants.NETWORK_FAIL without calling the player when no network is available;
	 * otherwise it returns the player's init result, where 0 means started.
	 */
	private int initRealStreamVideo(String userName, String nid, int cid) {
		int iRes = Constants.NETWORK_FAIL;
		if (ToolUtils.isNetworkAvailable(FourScreenActivity.this)) {
			iRes = FfmpegJni.getffmpegJni().init(FourScreenActivity.this,
					imageView, textView, 1, userName, nid, cid, 0, "",
					isFirstShowFourScreen + "");
		} else {
			ToolUtils.showTip(FourScreenActivity.this, "networkconnent", false);
		}

		return iRes;
	}

	private class TounchListener implements View.OnTouchListener {

		/**
		 * Always returns true, so the view keeps getting the move and up events of the same
		 * gesture.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// The end point is reset so that a release with no move in between reads as a tap,
				// not a swipe from an old position.
				mEndMotionX = 0;
				mEndMotionY = 0;
				mStartMotionX = event.getX();
				mStartMotionY = event.getY();
				getWhichScreen(mStartMotionX, mStartMotionY, true);
				break;
			case MotionEvent.ACTION_UP:
				// a mostly horizontal swipe is ignored
				if (mEndMotionX != 0
						&& Math.abs(mEndMotionX - mStartMotionX) > Constants.MOVE_DISTANCE) {
				} else {
					// Screen Y grows downward, so a negative change is an upward swipe. A change
					// within MOVE_DISTANCE leaves Direction at 0.
					if (mEndMotionY != 0 && mEndMotionY - mStartMotionY < -Constants.MOVE_DISTANCE) {
						Direction = upDirection;
					} else if (mEndMotionY != 0
							&& mEndMotionY - mStartMotionY > Constants.MOVE_DISTANCE) {
						Direction = downDirection;
					}
					slideScreen();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				mEndMotionX = event.getX();
				mEndMotionY = event.getY();
				break;
			default:
				break;
			}
			return true;
		}
	}

	@Override
	protected void onResume() {
		// Only restarts after a pause; the first start comes from showView.
		if (isResumeVideo == true) {
			isClick = false;
			isResumeVideo = false;
			mHandler.sendEmptyMessageDelayed(2, Constants.DELAYED_TIME_100);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		isResumeVideo = true;
		// A pending start is dropped so that the stream does not begin while the activity is in
		// the background.
		mHandler.removeMessages(2);
		FfmpegJni.getffmpegJni().stopPlay();
		super.onPause();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of the back key stops and leaves; super still runs for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			FfmpegJni.getffmpegJni().stopPlay();
			finish();
			if (JsonUtils.getAllESCount() < 2) {
				FfmpegJni.getffmpegJni().logoutNodeReq(
						Helper.getString(PreferencesHelper.USERNAME, ""));
				Intent it = new Intent(FourScreenActivity.this,
						UserLoginActivity.class);
				startActivity(it);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(ToolUtils.findIdByResName(this, "menu", "option_menu"),
				menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Any menu item opens the exit dialog. Confirming it stops playback, logs out of the node
		// and calls exitActivity.
		ToolUtils
				.showDialog(
						FourScreenActivity.this,
						"exit",
						false,
						true,
						true,
						new CallBackInterface() {
							@Override
							public void callBack() {
								FfmpegJni.getffmpegJni().stopPlay();
								FfmpegJni.getffmpegJni()
										.logoutNodeReq(
												Helper.getString(PreferencesHelper.USERNAME, ""));
								exitActivity();
							}
						});
		return false;
	}
}
