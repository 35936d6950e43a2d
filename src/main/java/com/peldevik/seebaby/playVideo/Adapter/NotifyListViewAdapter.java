/*
 * Parses a JSON string whose "notify" array holds notices into three parallel lists of titles,
 * creation times and bodies that share one index per row. When no notices exist, a single
 * placeholder row with an empty title and today's date is added instead. refreshData parses in the
 * same way and appends to the lists already held. getView fills each row from those lists and
 * shows the notice icon only on the first row.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyListViewAdapter extends BaseAdapter {

	ViewHolder viewHolder;
	private Context context;
	/**
	 * ntitle, ndate and ncontext are parallel: index i of each belongs to the same notice, so they
	 * must always be added to together.
	 */
	private ArrayList ntitle= new ArrayList();
	private ArrayList ndate= new ArrayList();
	private ArrayList ncontext = new ArrayList();
	private String mStrJson;
	private ImageView imageView;
	
	/**
	 * An empty string leaves all lists empty and the list blank, without even the placeholder row.
	 */
	public NotifyListViewAdapter(Context context, String strjson) {
		this.context = context;
		
		if(!strjson.equals("")){
			mStrJson = strjson;
			try {
				JSONObject jObject = new JSONObject(mStrJson);
				JSONArray jsonObjs = jObject.getJSONArray("notify");
				for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				ntitle.add(jsonObj.getString("title"));
				ndate.add(jsonObj.getString("createTime"));
				ncontext.add(jsonObj.getString("context"));							
				}

				//当没有数据时显示提示
		    	Calendar scal = Calendar.getInstance();
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		    	// The check is on the whole list, not just this response, so the placeholder only
		    	// appears when there are no rows at all; the date is today's, formatted as
		    	// year-month-day.
		    	if(ncontext.size()<1){
		    		ncontext.add("亲~！今天没有通知哟！");
		    		ntitle.add("");
		    		ndate.add(formater.format(scal.getTime()));
		    	}
		    	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
	}

	/**
	 * Appends to the lists already held. Example: a constructor call with an empty array gives one
	 * placeholder row, and a later refresh with two notices gives three rows with the placeholder
	 * still first.
	 */
	public void refreshData(String strResp){
		if(!strResp.equals("")){
			mStrJson = strResp;
			// Writes the full response to the log at error level.
			Log.e("resp", mStrJson);
			try {
				JSONObject jObject = new JSONObject(mStrJson);
				JSONArray jsonObjs = jObject.getJSONArray("notify");
				for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				ntitle.add(jsonObj.getString("title"));
				ndate.add(jsonObj.getString("createTime"));
				ncontext.add(jsonObj.getString("context"));							
				}
				
				//当没有数据时显示提示
		    	Calendar scal = Calendar.getInstance();
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		    	if(ncontext.size()<1){
		    		ncontext.add("亲~！今天没有通知哟！");
		    		ntitle.add("");
		    		ndate.add(formater.format(scal.getTime()));
		    	}
		    	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}				
	}
	@Override
	public int getCount() {
		// Uses the date list for the row count, which matches the other two lists as long as they
		// are filled together.
		return ndate.size();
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
		viewHolder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notifi_listview, null);
			viewHolder.n_title = (TextView)convertView.findViewById(R.id.td_notice_title);
			viewHolder.n_date = (TextView)convertView.findViewById(R.id.td_notice_date);
			viewHolder.n_context = (TextView)convertView.findViewById(R.id.td_notice_ct);
			viewHolder.notify_iv = (ImageView)convertView.findViewById(R.id.iv_notice);
			
			if((viewHolder.n_title!=null)&&(viewHolder.n_date!=null)||viewHolder.n_context!=null){
				
			}
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Rows are recycled, so the icon has to be shown or hidden on every bind, never only when
		// the row is first created.
		if(position==0){
			viewHolder.notify_iv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.notify_iv.setVisibility(View.GONE);
		}
		
		viewHolder.n_title.setText(ntitle.get(position).toString());
		viewHolder.n_date.setText(ndate.get(position).toString());
		viewHolder.n_context.setText(ncontext.get(position).toString());
		return convertView;
	}
	/**
	 * position must be below getCount(), or the list throws IndexOutOfBoundsException.
	 */
	public String getContentByPosition(int position){
		return ncontext.get(position).toString();
	}	
	
	class ViewHolder{
		TextView n_title;
		TextView n_date;
		TextView n_context;
		ImageView notify_iv;
	}	

}
