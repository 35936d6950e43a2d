/*
 * Parses the "cook" array of a JSON string into three parallel lists and shows one list row per
 * entry: a date, a morning course name and an afternoon course name. The constructor fills the
 * lists and then pads them to five rows, using placeholder text and dates from the current week.
 * getView reads all three lists at the same position and turns the date into a Chinese weekday
 * name through getWeek. Rows open CourseAddActivity on a tap only when JsonUtils.getNtype() is not
 * zero, and the cast in the click handler requires the context to be a CourseActivity.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Activity.CourseActivity;
import com.peldevik.seebaby.playVideo.Activity.CourseAddActivity;
import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 课程数据解析
 * 
 */
@SuppressLint("SimpleDateFormat")
public class CouListViewAdapter extends BaseAdapter {
	/** 用于解析JSONArray,JSONObject的参数 **/
	private String strJson = "";
	/** 上课日期 **/
	private ArrayList cTime = new ArrayList();
	/** 上午的课程 **/
	private ArrayList strAm = new ArrayList();
	/** 下午的课程 **/
	private ArrayList strPm = new ArrayList();
	/** 上下文 **/
	private Context context;

	/***
	 * 构造函数
	 * 
	 * @param context
	 * @param strjson
	 *            json字符串
	 */
	public CouListViewAdapter(Context context, String strjson) {
		this.context = context;
		this.strJson = strjson;

		// A bad string, a missing "cook" array or a missing field throws JSONException, which is
		// caught below; the padding loop is then skipped as well.
		try {
			JSONObject jsonAll = new JSONObject(strJson);
			/** 拿到jsonArray 数组 **/
			JSONArray jsonObjs = jsonAll.getJSONArray("cook");
			// Each element appends one value to every list, so a single index holds one day's date
			// and both courses.
			for (int i = 0; i < jsonObjs.length(); i++) {
				/** 拿到JSONArray数组中的JSONOject **/
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				/** 添加动态数据的上课日期到cTime数组里面 **/
				cTime.add(jsonObj.getString("c_date"));
				/** 添加上午的课程数据到strAm数组里面 **/
				strAm.add(jsonObj.getString("c_amname"));
				/** 添加下午的课程数据到strPm数组里面 **/
				strPm.add(jsonObj.getString("c_pmname"));

			}
			/** 取当前日期 **/
			Calendar scal = Calendar.getInstance();
			/** 日历的格式 **/
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			// Padding starts at the parsed count. With 3 parsed rows, j runs 3 and 4 and appends
			// Thursday and Friday. With five or more rows the loop does not run.
			for (int j = cTime.size(); j < 5; j++) {
				/** 如果没数据则显示空数据 **/
				strAm.add("未上传课程");
				strPm.add("未上传课程");
				/** 添加一周中间的日历到cTime数组中 **/
				scal.set(Calendar.DAY_OF_WEEK,
						Calendar.MONDAY + j);
				// j = 0 sets Monday and j = 4 sets Friday of the current week, whichever day the
				// locale starts the week on.
				cTime.add(formater.format(scal.getTime()));
			}

		} catch (JSONException e1) {

			// The error is only logged, and the adapter keeps whatever rows were already added.
			e1.printStackTrace();
		}
	}

	/***
	 * 根据日期字符串获取星期几
	 * 
	 * @param pTime
	 * @return 星期几的名称，周末为空字符串
	 */
	private String getWeek(String pTime) {
		/** 初始化 **/
		String Week = "";
		/** 尝试给出的日期格式和实际日期相匹配 **/
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		/** 初始化日历 **/
		Calendar cal = Calendar.getInstance();
		// If the date cannot be parsed, the calendar keeps the current time, so the label shows
		// today's weekday.
		try {
			/** 尝试分析日期 **/
			cal.setTime(format.parse(pTime));
		} catch (ParseException e) {
			/** 打印出错栈信息 **/
			e.printStackTrace();
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}

		// At most one of these checks matches the parsed day. Saturday and Sunday match none and
		// return the empty string.
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			Week += "星期一";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			Week += "星期二";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			Week += "星期三";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			Week += "星期四";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			Week += "星期五";
		}

		return Week;

	}

	@Override
	/** 返回cTime的长度 **/
	public int getCount() {

		// The date list sets the row count, padded rows included.
		return cTime.size();

	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		// The id is simply the row position.
		return position;
	}

	/**
	 * Holds the holder of the row being bound; each getView call overwrites it.
	 */
	ViewHolder viewHolder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/** 将控件的属性储存到Tag中 **/
		if (convertView == null) {
			// A new row inflates the layout once and stores its views in the tag, so recycled rows
			// skip findViewById.
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cour_listview, null);
			viewHolder.timeWeek = (TextView) convertView
					.findViewById(R.id.time_weekday_cour);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.time_cour);
			viewHolder.amcourses = (TextView) convertView
					.findViewById(R.id.amcourses);
			viewHolder.pmcourses = (TextView) convertView
					.findViewById(R.id.pmcourses);
			viewHolder.time_layout = (RelativeLayout) convertView
					.findViewById(R.id.cour_time_Rlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		/** 点击进入修改数据 **/
		int type = JsonUtils.getNtype();
		// Type 0 makes the date area unclickable; any other value attaches the edit listener.
		if (type == 0) {

			viewHolder.time_layout.setPressed(false);
			viewHolder.time_layout.setClickable(false);

		} else {

			viewHolder.time_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					/***
					 * 点击进入修改界面
					 */
					Intent intent = new Intent(context, CourseAddActivity.class);
					// Finishing the host after starting the edit screen means Back does not return
					// to this list.
					context.startActivity(intent);
					((CourseActivity) context).finish();
				}
			});
		}
		/** 将数据设置到控件上 **/
		viewHolder.amcourses.setText(strAm.get(position).toString());
		viewHolder.pmcourses.setText(strPm.get(position).toString());
		// The weekday label is computed from the date string, not stored.
		viewHolder.timeWeek.setText(getWeek(cTime.get(position).toString()));
		viewHolder.time.setText(cTime.get(position).toString());
		return convertView;

	}

	/** 控件 **/
	class ViewHolder {
		TextView timeWeek, time, amcourses, pmcourses;
		RelativeLayout time_layout;
	}

}
