/*
 * Shows three course pages in a view pager, with three text tabs above it; page indices 0, 1 and 2
 * map to this week, last week and next week. Tapping a tab and swiping a page both set
 * currentViewPagerIndex and recolour the tabs, so the two stay in step. Unlike the other screens
 * it extends FragmentActivity directly, so it skips the base class's activity registry and
 * background logout timer.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Adapter.CourseViewPagerAdapter;
import com.peldevik.seebaby.playVideo.Fragment.CourseNextWeekFragment;
import com.peldevik.seebaby.playVideo.Fragment.CourseThisWeekFragment;
import com.peldevik.seebaby.playVideo.Fragment.CoursekLastWeekFragment;
import com.peldevik.seebaby.playVideo.R;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends FragmentActivity implements
		OnClickListener, OnPageChangeListener {
	private ImageView imageView;
	public Dialog mDialog;
	private ViewPager viewPager;
	private CourseViewPagerAdapter adapter;
	/**
	 * Starts at 0, matching the page the pager shows first.
	 */
	private int currentViewPagerIndex;
	private TextView cour_this_week, cour_last_week, cour_next_week;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cour_activity);
		initView();

	}

	private void initView() {

		imageView = (ImageView) findViewById(R.id.image_cour);
		viewPager = (ViewPager) findViewById(R.id.viewPager_cour);
		cour_this_week = (TextView) findViewById(R.id.cour_this_week);
		cour_last_week = (TextView) findViewById(R.id.cour_last_week);
		cour_next_week = (TextView) findViewById(R.id.cour_next_week);
		cour_this_week.setOnClickListener(this);
		cour_last_week.setOnClickListener(this);
		cour_next_week.setOnClickListener(this);
		imageView.setOnClickListener(this);
		// List order fixes the page indices that the tab cases below rely on.
		List<Fragment> data = new ArrayList<Fragment>();
		data.add(new CourseThisWeekFragment());
		data.add(new CoursekLastWeekFragment());
		data.add(new CourseNextWeekFragment());
		adapter = new CourseViewPagerAdapter(getSupportFragmentManager(), data);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// A loading dialog opens as soon as the pager is set up; it is kept in mDialog.
		showRoundProcessDialog(CourseActivity.this, R.layout.load_anim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_cour:
			finish();
			break;
		case R.id.cour_this_week:
			currentViewPagerIndex = 0;
			break;
		case R.id.cour_last_week:
			currentViewPagerIndex = 1;
			break;
		case R.id.cour_next_week:
			currentViewPagerIndex = 2;
			break;
		}
		// Reached for every click, including the close image, which re-selects the current page
		// just before finishing.
		viewPager.setCurrentItem(currentViewPagerIndex);
		changeTextViewColor();
	}

	private void changeTextViewColor() {
		// All tabs are reset to grey before one is turned green, so an index outside 0 to 2 leaves
		// none highlighted.
		cour_this_week.setTextColor(getResources().getColor(R.color.grey));
		cour_last_week.setTextColor(getResources().getColor(R.color.grey));
		cour_next_week.setTextColor(getResources().getColor(R.color.grey));
		switch (currentViewPagerIndex) {
		case 0:
			cour_this_week.setTextColor(getResources().getColor(R.color.green));
			break;
		case 1:
			cour_last_week.setTextColor(getResources().getColor(R.color.green));
			break;
		case 2:
			cour_next_week.setTextColor(getResources().getColor(R.color.green));
			break;
		default:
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
	public void onPageSelected(int position) {
		// Keeps the index in step with swipes, so the highlight follows the visible page.
		currentViewPagerIndex = position;
		changeTextViewColor();
	}

	public void showRoundProcessDialog(Context mContext, int layout) {
		OnKeyListener keyListener = new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Search and home keys are consumed; other keys, back included, return false and
				// reach the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME) {
					return true;
				} else {
					return false;
				}
			}
		};
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		// The content layout is set after show, since an AlertDialog builds its own content when
		// first shown and would replace a layout set earlier.
		mDialog.show();
		mDialog.setContentView(layout);
	}
}
