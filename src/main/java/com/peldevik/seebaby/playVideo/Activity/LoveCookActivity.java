/*
 * Shows three cook-menu fragments in a ViewPager, with three text tabs above it and a back image.
 * currentViewPagerIndex is shared between tab clicks and page swipes. Either path sets it, and
 * changeTextViewColor then colours the matching tab green. A loading dialog opens at the end of
 * setup and is kept in the public mDialog field.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Adapter.ViewPagerAdapter;
import com.peldevik.seebaby.playVideo.Fragment.CookLastWeekFragment;
import com.peldevik.seebaby.playVideo.Fragment.CookNextWeekFragment;
import com.peldevik.seebaby.playVideo.Fragment.CookThisWeekFragment;
import com.peldevik.seebaby.playVideo.R;

import java.util.ArrayList;
import java.util.List;

public class LoveCookActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView tv_this_week;
	private TextView tv_last_week;
	private TextView tv_next_week;
	private ImageView imageView;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	/**
	 * Page index of the selected tab, from 0 to 2. It is set by onClick and onPageSelected and
	 * read by changeTextViewColor.
	 */
	private int currentViewPagerIndex;
	public Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.lovecook_activity);
		initView();
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.image_lovecook);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tv_this_week = (TextView) findViewById(R.id.tv_this_week);
		tv_last_week = (TextView) findViewById(R.id.tv_last_week);
		tv_next_week = (TextView) findViewById(R.id.tv_next_week);
		tv_this_week.setOnClickListener(this);
		tv_last_week.setOnClickListener(this);
		tv_next_week.setOnClickListener(this);
		imageView.setOnClickListener(this);

		// The order of the list fixes the page indices: 0 this week, 1 last week, 2 next week.
		// onClick and changeTextViewColor depend on this mapping.
		List<Fragment> data = new ArrayList<Fragment>();
		data.add(new CookThisWeekFragment());
		data.add(new CookLastWeekFragment());
		data.add(new CookNextWeekFragment());
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), data);
		viewPager.setAdapter(adapter);
		// Keeps the tab colours in step when the user swipes instead of tapping.
		viewPager.setOnPageChangeListener(this);
		// The dialog opens only after the pager is set up, and it is stored in mDialog so it can
		// be reached after onCreate returns.
		showRoundProcessDialog(this, R.layout.load_anim);
	}

	@Override
	public void onClick(View which) {
		// The back-image and default cases leave the index unchanged, so setCurrentItem below just
		// reselects the current page.
		switch (which.getId()) {
		case R.id.image_lovecook:// 点击back按钮，关闭Activity
			finish();
			break;

		case R.id.tv_this_week:
			currentViewPagerIndex = 0;
			break;
		case R.id.tv_last_week:
			currentViewPagerIndex = 1;
			break;
		case R.id.tv_next_week:
			currentViewPagerIndex = 2;
			break;

		default:
			break;
		}
		// The colours are also updated here directly, because choosing the page that is already
		// shown does not fire onPageSelected.
		viewPager.setCurrentItem(currentViewPagerIndex);
		changeTextViewColor();
	}

	/**
	 * All three tabs are reset to grey, then only the current one turns green. An index outside 0
	 * to 2 leaves all three grey.
	 */
	private void changeTextViewColor() {
		// 初始化三个textView的颜色
		tv_this_week.setTextColor(getResources().getColor(R.color.grey));
		tv_last_week.setTextColor(getResources().getColor(R.color.grey));
		tv_next_week.setTextColor(getResources().getColor(R.color.grey));
		// 当前页对应的TextView设置成绿色
		switch (currentViewPagerIndex) {
		case 0:
			tv_this_week.setTextColor(getResources().getColor(R.color.green));
			break;
		case 1:
			tv_last_week.setTextColor(getResources().getColor(R.color.green));
			break;
		case 2:
			tv_next_week.setTextColor(getResources().getColor(R.color.green));
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Runs when a swipe settles on a new page, or when setCurrentItem changes the page.
		currentViewPagerIndex = index;
		changeTextViewColor();
	}

	/**
	 * Shows a loading dialog with the given layout; the home and search keys
	 * are swallowed while it is shown.
	 * 
	 * @param mContext
	 * @param layout
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {
		// Returning true consumes the home and search keys. Every other key returns false and gets
		// the dialog's default handling, so back can still cancel it.
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};

		// The dialog is created with no content. Its layout is set only after show, as the
		// existing note explains.
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// 注意此处要放在show之后 否则会报异常
		mDialog.setContentView(layout);

	}

}
