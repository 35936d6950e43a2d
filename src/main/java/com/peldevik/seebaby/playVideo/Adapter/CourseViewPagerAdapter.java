/*
 * Fragment pager adapter for the course table that adds nothing to ViewPagerAdapter: it serves the
 * given fragments as pages in list order.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 课程表的三周页面，与 ViewPagerAdapter 相同。
 */
public class CourseViewPagerAdapter extends ViewPagerAdapter {

	public CourseViewPagerAdapter(FragmentManager fm, List<Fragment> data) {
		super(fm, data);
	}
}
