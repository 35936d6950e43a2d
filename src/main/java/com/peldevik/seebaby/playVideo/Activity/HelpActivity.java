/*
 * Builds a settings screen with a version label, two slip switches backed by PreferencesHelper, a
 * back button and an exit menu. Each switch reads its stored flag (default false) to set its first
 * state and images. On toggle it writes the flag back and swaps the third image between "yes" and
 * "no". Turning auto-login off also stores an empty password, and turning push off calls
 * JPushInterface.stopPush. Every layout, id, string, drawable and menu is found by name through
 * ToolUtils.findIdByResName rather than through R constants.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.peldevik.seebaby.playVideo.Adapter.CallBackInterface;
import com.peldevik.seebaby.playVideo.Adapter.MySlipSwitch;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

public class HelpActivity extends BaseActivity {
	/**
	 * Created at the top of showView, before either switch listener is registered, so both
	 * callbacks can use it.
	 */
	private PreferencesHelper Helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before showView calls setContentView, since Android throws if a window
		// feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		showView();
	}

	/**
	 * 页面显示
	 */
	@SuppressWarnings("deprecation")
	void showView() {
		Helper = new PreferencesHelper(this);
		View rootView = getLayoutInflater().inflate(
				ToolUtils.findIdByResName(this, "layout", "help_activity"), null);
		setContentView(rootView);

		TextView version = (TextView) rootView.findViewById(ToolUtils.findIdByResName(
				this, "id", "currVersion"));
		// getString(int, Object...) formats the "currversion" string resource, putting the result
		// of ToolUtils.getVersionName into its placeholder.
		version.setText(getString(ToolUtils.findIdByResName(this, "string",
				"currversion"), ToolUtils
				.getVersionName(this)));

		final MySlipSwitch slipswitch_MSL = (MySlipSwitch) rootView
				.findViewById(ToolUtils.findIdByResName(this, "id", "slipswitch"));
		// A missing key reads as false, so on first run the switch starts off and shows the "no"
		// image.
		boolean isAuto = Helper.getBoolean(PreferencesHelper.AUTO_LOGIN_SWITCH_FLAG, false);
		slipswitch_MSL.setSwitchState(isAuto);
		if (isAuto) {
			// Only the third image depends on the state: "yes" when on and "no" when off. The
			// first two arguments are the same in every call in this file.
			slipswitch_MSL.setImageResource(
					ToolUtils.findIdByResName(this, "drawable", "yes"),
					ToolUtils.findIdByResName(this, "drawable", "no"),
					ToolUtils.findIdByResName(this, "drawable", "yes"));
		} else {
			slipswitch_MSL.setImageResource(
					ToolUtils.findIdByResName(this, "drawable", "yes"),
					ToolUtils.findIdByResName(this, "drawable", "no"),
					ToolUtils.findIdByResName(this, "drawable", "no"));
		}
		slipswitch_MSL.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// The flag is stored before the images change, so the preference matches the new
				// state in both branches.
				Helper.put(PreferencesHelper.AUTO_LOGIN_SWITCH_FLAG, isSwitchOn);
				if (isSwitchOn) {
					slipswitch_MSL.setImageResource(ToolUtils.findIdByResName(
							HelpActivity.this, "drawable", "yes"),
							ToolUtils.findIdByResName(HelpActivity.this, "drawable", "no"),
							ToolUtils.findIdByResName(HelpActivity.this, "drawable", "yes"));
				} else {
					// Switching auto-login off also overwrites the stored password with an empty
					// string.
					Helper.put(PreferencesHelper.PASSWORD, "");
					slipswitch_MSL.setImageResource(ToolUtils.findIdByResName(
							HelpActivity.this, "drawable", "yes"),
							ToolUtils.findIdByResName(HelpActivity.this, "drawable", "no"),
							ToolUtils.findIdByResName(HelpActivity.this, "drawable", "no"));
				}
			}
		});

		final MySlipSwitch pushSwitch = (MySlipSwitch) rootView
				.findViewById(ToolUtils.findIdByResName(this, "id", "pushswitch"));
		// As with auto-login, a missing push flag reads as false.
		boolean isPush = Helper.getBoolean(PreferencesHelper.PUSH_SWITCH_FLAG, false);
		pushSwitch.setSwitchState(isPush);
		if (isPush) {
			pushSwitch.setImageResource(
					ToolUtils.findIdByResName(this, "drawable", "yes"),
					ToolUtils.findIdByResName(this, "drawable", "no"),
					ToolUtils.findIdByResName(this, "drawable", "yes"));
		} else {
			pushSwitch.setImageResource(
					ToolUtils.findIdByResName(this, "drawable", "yes"),
					ToolUtils.findIdByResName(this, "drawable", "no"),
					ToolUtils.findIdByResName(this, "drawable", "no"));
		}
		pushSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				Helper.put(PreferencesHelper.PUSH_SWITCH_FLAG, isSwitchOn);
				if (isSwitchOn) {
					pushSwitch.setImageResource(ToolUtils.findIdByResName(
							HelpActivity.this, "drawable", "yes"),
							ToolUtils.findIdByResName(HelpActivity.this, "drawable", "no"),
							ToolUtils.findIdByResName(HelpActivity.this, "drawable", "yes"));
				} else {
					// Only switching off calls JPush. Switching back on only stores the flag and
					// changes the image.
					JPushInterface.stopPush(HelpActivity.this);
					pushSwitch.setImageResource(ToolUtils.findIdByResName(
							HelpActivity.this, "drawable", "yes"),
							ToolUtils.findIdByResName(HelpActivity.this, "drawable", "no"),
							ToolUtils.findIdByResName(HelpActivity.this, "drawable", "no"));
				}
			}
		});
		// back
		ImageButton back = (ImageButton) rootView.findViewById(ToolUtils.findIdByResName(
				this, "id", "back"));
		back.setOnClickListener(new ImageButton.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press calls finish, so repeats from a held key are
		// ignored. super.onKeyDown still runs for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(
				ToolUtils.findIdByResName(
						this, "menu", "option_menu"), menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Any menu item opens the same exit dialog. exitActivity, inherited from BaseActivity,
		// runs only when ToolUtils.showDialog calls the callback.
		ToolUtils.showDialog(this, "exit",
				false, true, true, new CallBackInterface() {

					@Override
					public void callBack() {
						exitActivity();
					}
				});

		return false;
	}

}
