/*
 * Grid adapter that shows one downloaded picture per cell. If a bitmap for the cell's URL is
 * cached, getView shows it at once. Otherwise getView clears the cell and starts a background
 * download. The download stores its bitmap in a static cache shared by all instances, then finds
 * the cell again in the grid by its URL tag and sets the picture on the UI thread.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldevik.seebaby.playVideo.R;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成长帖子里的图片格子：每格的图片在子线程里从它的地址下载，下载完在主线程显示。
 * 图片按地址缓存（软引用），同一张图不重复下载。
 */
public class ImageAndTextListAdapter extends BaseAdapter {
	/**
	 * Static, and touched only through the synchronized helpers, because download threads write to
	 * it while the UI thread reads. Soft references let bitmaps be reclaimed when memory runs low;
	 * a reclaimed picture reads as a miss and is downloaded again.
	 */
	private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Activity activity;
	private List<ImageAndText> list;
	private MyGridView gridView;

	public ImageAndTextListAdapter(Activity activity, List<ImageAndText> list, MyGridView gridView) {
		this.activity = activity;
		this.list = list;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.item_published_grida, null);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
		String url = list.get(position).getUrl();
		// 以地址作 tag，下载完后在 gridView 里按它找回这格
		imageView.setTag(url);
		Bitmap cached = getCached(url);
		// Setting null on a miss clears any picture that a recycled cell still shows from an
		// earlier position.
		imageView.setImageBitmap(cached);
		if (cached == null)
			loadImage(url);
		return convertView;
	}

	private static synchronized Bitmap getCached(String url) {
		SoftReference<Bitmap> ref = imageCache.get(url);
		return ref == null ? null : ref.get();
	}

	private static synchronized void putCached(String url, Bitmap bitmap) {
		imageCache.put(url, new SoftReference<Bitmap>(bitmap));
	}

	private void loadImage(final String url) {
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// A failed decode leaves the cell empty and caches nothing.
				if (bitmap == null)
					return;
				putCached(url, bitmap);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The cell may have been recycled for another URL by now. Looking it up by
						// tag finds only a view that still shows this URL, and returns null
						// otherwise.
						ImageView imageView = (ImageView) gridView.findViewWithTag(url);
						if (imageView != null)
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}
}
