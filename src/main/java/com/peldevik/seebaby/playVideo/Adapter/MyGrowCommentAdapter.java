/*
 * Shows a list of GrowUserInfo comments, one row per entry, with the commenter's name followed by
 * the Chinese text meaning "says:" and then the comment body, reusing row views through a tagged
 * ViewHolder.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.info.GrowUserInfo;

import java.util.ArrayList;

public class MyGrowCommentAdapter extends BaseAdapter{
	private ArrayList<GrowUserInfo> commentlist;
	private static LayoutInflater inflater = null;  
	private Context context;
	ViewHolder viewHolder;
	
	/**
	 * The list is kept by reference, so changes made to it by the caller show up after the list
	 * view is refreshed.
	 */
	public MyGrowCommentAdapter( Context context , Activity activity, ArrayList<GrowUserInfo> commentlist){
		this.context = context;
		this.commentlist = commentlist;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}

	@Override
	public int getCount() {
		// commentlist must not be null, since its size is read directly here.
		return commentlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in its tag is reused.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_listview, null);
			viewHolder = new ViewHolder();     
			viewHolder.comment_content = (TextView)convertView.findViewById(R.id.row_discuss_content);  
			viewHolder.comment_name = (TextView)convertView.findViewById(R.id.row_discuss_name);
			viewHolder.comment_time = (TextView)convertView.findViewById(R.id.row_discuss_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}		
		String content	= commentlist.get(position).getUserComment();
		String struser = commentlist.get(position).getUserName();
		
		viewHolder.comment_name.setText(struser +"说：");
		viewHolder.comment_content.setText(content);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView comment_content;
		TextView comment_name;
		TextView comment_time;
	}
}
