/*
 * FragmentPagerAdapter that serves the fragments of the given list in list order. The list is held
 * by reference, so the page count is its size at each getCount call.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 按列表顺序显示各个 Fragment 的页面适配器。
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> data;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> data) {
		super(fm);
		this.data = data;
	}

	@Override
	public Fragment getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}
}
