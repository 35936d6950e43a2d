/*
 * Shows a list of pictures full-screen in a swipeable pager, starting at the index passed in the
 * intent. A row of dots sits under the pager, and the highlighted dot follows the current page.
 * The picture list arrives as a serializable extra. The pager's page-change listener keeps the
 * dots in step, and each page downloads its own image on a background thread when the pager
 * creates it.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.peldevik.seebaby.playVideo.Adapter.ImageAndText;
import com.peldevik.seebaby.playVideo.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Full-size viewer for a post's pictures: swipe between them, one dot per picture marks the
 * current one.
 */
public class ChangSizeActivity extends BaseActivity {
	private List<ImageAndText> piclists;
	private ImageView[] dots;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chang_size_activity);

		// This extra is required, because piclists.size() below sets both the dot count and the
		// page count.
		piclists = (List<ImageAndText>) getIntent().getSerializableExtra("piclists");
		// Starts at the first picture when no position is passed.
		int pos = getIntent().getIntExtra("pos", 0);

		// 每张图一个小圆点
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup_csize);
		dots = new ImageView[piclists.size()];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(this);
			dots[i].setPadding(5, 0, 5, 0);
			group.addView(dots[i]);
		}
		// Highlights the starting dot here because setCurrentItem fires no onPageSelected when pos
		// is 0, which is already the current page.
		showDot(pos);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_csize);
		viewPager.setAdapter(new PicPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		viewPager.setCurrentItem(pos);
	}

	/**
	 * Exactly one dot gets the focused drawable, the one at index current; for example, current 2
	 * of 4 dots gives unfocused, unfocused, focused, unfocused.
	 */
	private void showDot(int current) {
		for (int i = 0; i < dots.length; i++)
			dots[i].setImageResource(i == current ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
	}

	private class PicPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return piclists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own ImageView, which is the object instantiateItem
			// returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ChangSizeActivity.this);
			container.addView(imageView);
			// A new download starts each time the pager recreates a page, because nothing is
			// cached here.
			loadImage(imageView, piclists.get(position).getUrl());
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	// 图片在子线程里下载，下载完回到主线程显示
	private void loadImage(final ImageView imageView, final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// The decoded bitmap is posted back, because a view's image may only be set on
					// the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
