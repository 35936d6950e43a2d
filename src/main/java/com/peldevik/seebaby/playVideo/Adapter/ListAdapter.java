/*
 * Adapter that turns a list of maps into rows of an icon and a text. It recycles row views and
 * keeps a holder with the two child views.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;

import java.util.List;
import java.util.Map;

/**
 * 图标加文字的列表：每个 map 的 "img" 是图片资源 id，"title" 是显示的文字（String 或 CharSequence）。
 */
public class ListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> mData;

	public ListAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_adapter, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			// The holder is stored on the row's tag, so a recycled row skips the findViewById
			// calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mData.get(position);
		// The casts rely on the map layout: "img" must be an Integer resource id and "title" a
		// CharSequence, or a ClassCastException is thrown here.
		holder.img.setImageResource((Integer) map.get("img"));
		holder.title.setText((CharSequence) map.get("title"));
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title;
	}
}
