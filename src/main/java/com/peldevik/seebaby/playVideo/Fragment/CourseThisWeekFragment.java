/*
 * Loads this week's course list for a class and shows it in a ListView. On activity creation, a
 * worker thread posts classid and a Monday-to-Friday date range to "/courseInfo/getCourse", stores
 * the reply in strRespc, and signals a main-thread Handler with message 0 or 1. Message 0 builds a
 * CouListViewAdapter from the reply. Message 1 dismisses the host CourseActivity's mDialog and
 * shows a retry dialog.
 */
package com.peldevik.seebaby.playVideo.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peldevik.seebaby.playVideo.Activity.CourseActivity;
import com.peldevik.seebaby.playVideo.Adapter.CouListViewAdapter;
import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取本周课程信息列表
 */
public class CourseThisWeekFragment extends Fragment {
	private View view;
	private ListView Cou_this_week;
	private ToolUtils m_tools = new ToolUtils();
	/**
	 * Written by the worker thread and read by ShowView on the main thread only after message 0. A
	 * retry replaces it.
	 */
	private String strRespc = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is kept so that ShowView can find the list once the reply arrives.
		view = inflater.inflate(R.layout.fragment_course_this_week, null);
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starting here guarantees a host activity exists when the request begins, because both
		// outcomes cast it to CourseActivity.
		new Thread(runnable).start();
	}

	/**
	 * Runs on the main thread: what 0 fills the list, what 1 handles a timeout or a failed reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 界面已关闭（碎片已离开活动）时不再处理回复
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case 0:
				ShowView();
				((CourseActivity) getActivity()).mDialog.dismiss();
				break;

			case 1:
				((CourseActivity) getActivity()).mDialog.dismiss();
				showTimeOutDialog();
				break;
			}
		}

		// Declared inside the Handler's anonymous class, so only handleMessage can call it.
		// Confirm restarts the shared runnable on a new thread and shows mDialog again.
		private void showTimeOutDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle("请求超时")
				.setMessage("是否重新加载")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(runnable).start();
						((CourseActivity) getActivity()).mDialog.show();
					}
				})
				.show();
	}

	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			int classid = JsonUtils.getclassid(0);
			Calendar scal=Calendar.getInstance();
			Calendar ecal=Calendar.getInstance();
			// Both dates stay inside the current week as the default locale defines it, so which
			// Monday is chosen depends on the locale's first weekday.
			scal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
			ecal.set(Calendar.DAY_OF_WEEK,Calendar.FRIDAY);
			// Produces zero-padded year-month-day strings for stime and etime.
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd"); 
			String stime=formater.format(scal.getTime());  
			String etime=formater.format(ecal.getTime());  
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("classid", classid + ""));
			params.add(new BasicNameValuePair("stime", stime));
			params.add(new BasicNameValuePair("etime", etime));
			String strmethod = "/courseInfo/getCourse";
			strRespc = m_tools.httpost(strmethod, params);
			// The literal "TIMEOUT" from httpost bypasses parsing and goes straight to message 1.
			if(strRespc.equals("TIMEOUT"))
			{
				handler.sendEmptyMessage(1);
			}
			else{
				
			try {
					JSONObject jsonObj = new JSONObject(strRespc);
					// The value is unused, but getString throws JSONException when "state" is
					// missing, so such a response posts message 1.
					jsonObj.getString("state");
					String errorcode = jsonObj.getString("errorcode");
					// Only errorcode "1" posts message 0; other codes and parse errors post
					// message 1, which closes the loading dialog and offers a retry.
					if (errorcode.equals("1")){
						handler.sendEmptyMessage(0);}
					else
						handler.sendEmptyMessage(1);
					
				} catch (JSONException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}

		}
	};
	
	private void ShowView() {
		Cou_this_week=(ListView)view.findViewById(R.id.cou_this_week);
		// The adapter receives the unparsed reply string.
		Cou_this_week.setAdapter(new CouListViewAdapter(getActivity(),strRespc));
	}

}
