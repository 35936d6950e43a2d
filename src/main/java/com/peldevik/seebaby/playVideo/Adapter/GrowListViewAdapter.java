/*
 * Turns a JSON string whose "grow" array holds posts into GrowInfo objects, each with its
 * comments, likers and numbered picture URLs, and binds them to rows of a list. The constructor
 * and refreshData parse the same way and both append to growInfos, which getCount and getView then
 * read. getView marks a post as liked when the current account is among its likers, then wires
 * three taps. A like tap updates the row and the stored likers at once, then sends the like to the
 * server on a new thread, handing the post id over through strtid. A comment tap opens the comment
 * screen and finishes the hosting GrowActivity, and a picture tap opens the picture viewer.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Activity.ChangSizeActivity;
import com.peldevik.seebaby.playVideo.Activity.GrowActivity;
import com.peldevik.seebaby.playVideo.Activity.GrowCommentActivity;
import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;
import com.peldevik.seebaby.playVideo.info.GrowInfo;
import com.peldevik.seebaby.playVideo.info.GrowUserInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * One GrowInfo per post, in the order of the JSON array; entries are only ever added, never
	 * removed.
	 */
	private List<GrowInfo> growInfos = new ArrayList<GrowInfo>();
	private ToolUtils m_tools = new ToolUtils();
	/**
	 * Raw response text of the most recent like request, written by the background thread.
	 */
	private String strResp = "";
	private String mStrJson;
	/**
	 * Post id of the last tapped like; the click handler sets it before starting the thread, and
	 * runnable reads it from there.
	 */
	private String strtid;
	private String mOclik;
	private Activity mact;
	/**
	 * Shared holder field, reassigned on every getView call.
	 */
	ViewHolder viewHolder;
	
	/**
	 * An empty string leaves the list empty. Any JSONException stops parsing at the faulty post
	 * and keeps those already added: if the third post lacks "t_time", the first two are kept.
	 */
	public GrowListViewAdapter(Context context, String strjson) {
		this.context = context;
		// The cast means the context passed in must be an Activity, or construction throws
		// ClassCastException.
		mact = (Activity)context;
		if(!strjson.equals("")){
			mStrJson = strjson;
			try {
				JSONObject jObject = new JSONObject(mStrJson);
				JSONArray jsonObjs = jObject.getJSONArray("grow");
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = jsonObjs.getJSONObject(i);
					String	t_cid = jsonObj.getString("t_cid");
					String	t_classid = jsonObj.getString("t_classid");
					String strcomment = jsonObj.getString("t_comment");
					ArrayList<GrowUserInfo> t_comment = new ArrayList<GrowUserInfo>();
					// getString returns the text of the value, and a JSON null comes back as the
					// string "null", so such a post keeps an empty comment list.
					if(!strcomment.equals("null")){
						JSONArray jArray = new JSONArray(strcomment);
						for(int j=0;jArray!=null&&j<jArray.length();j++){
							JSONObject comment_growUserInfo=(JSONObject) jArray.get(j);
							String userName = comment_growUserInfo.getString("name");
							String userComment = comment_growUserInfo.getString("info");
							String userCount = comment_growUserInfo.getString("id");
							// Note the argument order: name, then the user id, then the comment
							// text.
							GrowUserInfo growUserInfo = new GrowUserInfo(userName, userCount, userComment);
							t_comment.add(growUserInfo);
						}	
					}
					
					String strlike = jsonObj.getString("t_like");
					List<GrowUserInfo> t_like = new ArrayList<GrowUserInfo>();
					if(!strlike.equals("null")){
						JSONArray jArray = new JSONArray(strlike);
						for(int j=0;j<jArray.length();j++){
							JSONObject like_growUserInfo=(JSONObject) jArray.get(j);
							String userName = like_growUserInfo.getString("name");
							String userCount = like_growUserInfo.getString("id");
							// Likers carry an empty comment text; only their name and id matter.
							GrowUserInfo growUserInfo = new GrowUserInfo(userName, userCount, "");
							t_like.add(growUserInfo);
						}
					}
					
					List<ImageAndText> piclist = new ArrayList<ImageAndText>();
					String strpicurl = jsonObj.getString("t_picurl");
					// A null or empty picture field leaves piclist empty, so the row's grid shows
					// no images.
					if(strpicurl.equals("null")||strpicurl.equals("")){
					}else{
						JSONArray jsonpicurl = new JSONArray(strpicurl);
						for(int j=0;j<jsonpicurl.length();j++){
							JSONObject jsonpic = (JSONObject)jsonpicurl.get(j);
							// Each picture object is keyed by its 1-based position: element 0 is
							// read with key "1" and element 1 with key "2", and that key is also
							// stored with the URL.
							String strj = Integer.toString(j + 1);
							String picurl = jsonpic.getString(strj);
							piclist.add(new ImageAndText(picurl, strj));
						}
					}
					
					String t_publish = jsonObj.getString("t_publish");
					String t_time = jsonObj.getString("t_time");
					String t_name = jsonObj.getString("t_name");
					String t_context = jsonObj.getString("t_context");
					
					GrowInfo growInfo = new GrowInfo(t_cid,t_classid,t_context,t_name,t_publish,t_time,t_comment,t_like,piclist);
					growInfos.add(growInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Parses exactly like the constructor and appends to the existing posts without clearing them,
	 * so a response holding posts already shown adds them a second time; refreshing the list view
	 * is left to the caller.
	 */
	public void refreshData(String strResp){
		if(!strResp.equals("")){
			mStrJson = strResp;
			try {
				JSONObject jObject = new JSONObject(mStrJson);
				JSONArray jsonObjs = jObject.getJSONArray("grow");
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = jsonObjs.getJSONObject(i);
					String	t_cid = jsonObj.getString("t_cid");
					String	t_classid = jsonObj.getString("t_classid");
					String strcomment = jsonObj.getString("t_comment");
					ArrayList<GrowUserInfo> t_comment = new ArrayList<GrowUserInfo>();
					if(!strcomment.equals("null")){
						JSONArray jArray = new JSONArray(strcomment);
						for(int j=0;jArray!=null&&j<jArray.length();j++){
							JSONObject comment_growUserInfo=(JSONObject) jArray.get(j);
							String userName = comment_growUserInfo.getString("name");
							String userComment = comment_growUserInfo.getString("info");
							String userCount = comment_growUserInfo.getString("id");
							GrowUserInfo growUserInfo = new GrowUserInfo(userName, userCount, userComment);
							t_comment.add(growUserInfo);
						}	
					}
					
					String strlike = jsonObj.getString("t_like");
					List<GrowUserInfo> t_like = new ArrayList<GrowUserInfo>();
					if(!strlike.equals("null")){
						JSONArray jArray = new JSONArray(strlike);
						for(int j=0;j<jArray.length();j++){
							JSONObject like_growUserInfo=(JSONObject) jArray.get(j);
							String userName = like_growUserInfo.getString("name");
							String userCount = like_growUserInfo.getString("id");
							GrowUserInfo growUserInfo = new GrowUserInfo(userName, userCount, "");
							t_like.add(growUserInfo);
						}
					}
					
					List<ImageAndText> piclist = new ArrayList<ImageAndText>();
					String strpicurl = jsonObj.getString("t_picurl");
					if(strpicurl.equals("null")||strpicurl.equals("")){
					}else{
						JSONArray jsonpicurl = new JSONArray(strpicurl);
						for(int j=0;j<jsonpicurl.length();j++){
							JSONObject jsonpic = (JSONObject)jsonpicurl.get(j);
							String strj = Integer.toString(j + 1);
							String picurl = jsonpic.getString(strj);
							piclist.add(new ImageAndText(picurl, strj));
						}
					}
					
					String t_publish = jsonObj.getString("t_publish");
					String t_time = jsonObj.getString("t_time");
					String t_name = jsonObj.getString("t_name");
					String t_context = jsonObj.getString("t_context");
					
					GrowInfo growInfo = new GrowInfo(t_cid,t_classid,t_context,t_name,t_publish,t_time,t_comment,t_like,piclist);
					growInfos.add(growInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
			
	}
	
	
	@Override
	public int getCount() {
		return growInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; per-row data is reached only through growInfos inside the
		// adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A fresh holder is made on each call, but for a recycled row it is replaced at once by
		// the holder stored in the row's tag.
		viewHolder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grow_listview, null);
			viewHolder.context_endview = (TextView) convertView.findViewById(R.id.context_ttv); 
			viewHolder.mt_name = (TextView)convertView.findViewById(R.id.grow_name_tv);
			viewHolder.mt_time = (TextView)convertView.findViewById(R.id.add_time_tv);
			viewHolder.mt_context = (TextView)convertView.findViewById(R.id.context_ttv);
			viewHolder.logo_view = (TextView)convertView.findViewById(R.id.zhankai);
			viewHolder.like_text = (TextView)convertView.findViewById(R.id.add_tv_like);
			viewHolder.like_num_text = (TextView)convertView.findViewById(R.id.add_num_like);
			viewHolder.comment_num_text = (TextView)convertView.findViewById(R.id.add_num_comment);
			viewHolder.like_layout = (LinearLayout)convertView.findViewById(R.id.like_add_ll);
			viewHolder.picImag = (ImageView)convertView.findViewById(R.id.add_icon_like);
			// The like area carries its own row as tag, so the click handler can find that row's
			// count and icon through v.getTag().
			viewHolder.like_layout.setTag(convertView);
			viewHolder.comment_layout = (LinearLayout)convertView.findViewById(R.id.comment_add_ll);
			viewHolder.add_gridView = (MyGridView)convertView.findViewById(R.id.grow_gridview);
			
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//设置点赞显示
		List<GrowUserInfo>  growUserInfos_like = growInfos.get(pos).getT_like();
		// Stops at the first liker whose id matches the current account. Example: likers with ids
		// a and b and the account b give false at i=0, then true at i=1 and break. With no likers
		// the loop does not run and the flag keeps whatever value it already had.
		for(int i_like=0;i_like<growUserInfos_like.size();i_like++){
			mOclik = growUserInfos_like.get(i_like).getUserCount();
			if(mOclik.equals(JsonUtils.getAccount())){
				growInfos.get(pos).setBsetlike(true);
				break;
			}else{
				growInfos.get(pos).setBsetlike(false);
			}
		}
		// The shown count is the number of stored likers, which includes a like added locally by a
		// tap.
		viewHolder.like_num_text.setText(""+growUserInfos_like.size());
		if(growInfos.get(pos).isBsetlike()){
			viewHolder.picImag.setImageResource(R.drawable.pic_picicon_like);
		}else{
			viewHolder.picImag.setImageResource(R.drawable.add_icon_like);
		}
		
		// A new listener is set on every bind, so pos always names the row currently shown. Only a
		// post not yet liked reacts. It shows the liker count plus one, sets the flag locally and
		// adds the current account to the stored likers, so a later bind still shows the like.
		viewHolder.like_layout.setOnClickListener(new View.OnClickListener() {
			private int m_ClickNum;
			public String num = viewHolder.like_num_text.getText().toString();
			{
				m_ClickNum = Integer.valueOf(num);
			}
			@Override
			public void onClick(View v) {
				if(!growInfos.get(pos).isBsetlike()){
					// The count is taken before the current user is appended, so the shown number
					// plus one equals the list size after the add below.
					int nunm =growInfos.get(pos).getT_like().size();
					nunm+=1;
					TextView logo_clich = (TextView)((View)v.getTag()).findViewById(R.id.add_num_like);
					logo_clich.setText(nunm+"");
					((ImageView)((View)v.getTag()).findViewById(R.id.add_icon_like)).setImageResource(R.drawable.pic_picicon_like);
					growInfos.get(pos).setBsetlike(true);
					growInfos.get(pos).getT_like().add(new GrowUserInfo(JsonUtils.getUseralais(), JsonUtils.getAccount(), ""));
					
					// strtid must be set before the thread starts, since runnable reads the field
					// and not a parameter.
					strtid = growInfos.get(pos).getT_cid();					
					new Thread(runnable).start();
				}
			}
		});
		// Sends the post id and its comment list to the comment screen, then finishes the hosting
		// activity, so here the context must be a GrowActivity.
		viewHolder.comment_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ciIt = new Intent();
				ciIt.putExtra("t_cid", growInfos.get(pos).getT_cid());
				ciIt.setClass(context, GrowCommentActivity.class); 
				ciIt.putExtra("comment", growInfos.get(pos).getT_comment());
				context.startActivity(ciIt);
				((GrowActivity)context).finish();
			}
		});
		String numCome = growInfos.get(pos).getT_comment().size()+"";
		viewHolder.comment_num_text.setText(numCome);
		// A new picture adapter is built on every bind, so a recycled row always shows the
		// pictures of its current post.
		viewHolder.add_gridView.setAdapter(new ImageAndTextListAdapter(mact,growInfos.get(pos).getT_picurl(),viewHolder.add_gridView));
		viewHolder.add_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				Intent intent = new Intent(context,ChangSizeActivity.class);
				// Passes the whole picture list of this post plus the tapped picture's index; pos
				// is the post row and position the cell in the grid.
				intent.putExtra("piclists", (Serializable)growInfos.get(pos).getT_picurl());
				intent.putExtra( "pos", position);
				context.startActivity(intent);
			}
		});
		viewHolder.mt_name.setText(growInfos.get(pos).getT_name());		//名字
		viewHolder.mt_time.setText(growInfos.get(pos).getT_time());
		viewHolder.mt_context.setText(growInfos.get(pos).getT_context());
		return convertView;
	}
	
	/**
	 * Receives 0 when the like request returns statusCode "200" and 1 for any other status.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1: 
				break;
			}
		}
	};	
	
	/**
	 * Runs off the UI thread and posts the post id, the account as uid and the user alias as name
	 * to the like endpoint. The local like state is already set before this runs and is not
	 * changed by the result. A response that is not valid JSON sends no message.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String userName = JsonUtils.getAccount();
			String user = JsonUtils.getUseralais();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			// 绑定参数
			BasicNameValuePair cidPair = new BasicNameValuePair("cid", strtid);
			BasicNameValuePair uidPair = new BasicNameValuePair("uid", userName);
			BasicNameValuePair namePair = new BasicNameValuePair("name", user);

			params.add(cidPair);
			params.add(uidPair);
			params.add(namePair);

			String strmethod = "/growInfo/updLike";
			strResp = m_tools.httpost(strmethod, params);
            try {
				JSONObject jObject = new JSONObject(strResp);
				String status = jObject.getString("statusCode");
				if(status.equals("200")){
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}						
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}	
	};

	class ViewHolder{
		TextView mt_name;
		TextView mt_time;
		TextView mt_context;
		TextView logo_view;
		TextView context_endview;
		TextView like_text;
		TextView like_num_text;
		TextView comment_num_text;
		ImageView picImag;
		LinearLayout like_layout;
		LinearLayout comment_layout;
		MyGridView add_gridView;
	}
	
}
