/*
 * Parses the "cook" array of a JSON string into six parallel lists, five meal names and a date for
 * each day, and shows one list row per day. The constructor fills the lists and pads them to five
 * rows, using placeholder text and weekday dates from the current week. getView writes the five
 * meal texts and the date found at one position, and shows the Chinese weekday name that getWeek
 * derives from that date. A tap on the date area opens LoveCookAddActivity and finishes the host
 * only when JsonUtils.getNtype() is not zero, and the cast there requires the context to be a
 * LoveCookActivity.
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

import com.peldevik.seebaby.playVideo.Activity.LoveCookActivity;
import com.peldevik.seebaby.playVideo.Activity.LoveCookAddActivity;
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
 * 爱餐食谱数据解析
 * 
 */
@SuppressLint("SimpleDateFormat")
public class FoodListViewAdapter extends BaseAdapter {

	/** 用于解析JSONArray,JSONObject的参数 **/
	private String strJson = "";
	/** 早餐、早点、午餐、午点、晚餐 **/
	private ArrayList bflist = new ArrayList();
	/**
	 * These lists, together with bflist, grow in step with dttime, so index i of each list holds
	 * one day's meal.
	 */
	private ArrayList bAddflist = new ArrayList();
	private ArrayList lclist = new ArrayList();
	private ArrayList lAddclist = new ArrayList();
	private ArrayList dnlist = new ArrayList();
	/** 食谱日期 **/
	private ArrayList dttime = new ArrayList();
	/** 上下文 **/
	private Context context;

	/***
	 * @param context
	 * @param strjson
	 *            json字符串
	 */
	public FoodListViewAdapter(Context context, String strjson) {
		this.context = context;
		this.strJson = strjson;

		// A bad string, a missing "cook" array or a missing field throws JSONException, which is
		// caught below; the padding loop is then skipped.
		try {
			JSONObject jsonAll = new JSONObject(strJson);
			/** 拿到jsonArray 数组 **/
			JSONArray jsonObjs = jsonAll.getJSONArray("cook");
			// Each element appends one value to all six lists in the same order, so one position
			// reads a whole day.
			for (int i = 0; i < jsonObjs.length(); i++) {
				/** 拿到JSONArray数组中的JSONOject **/
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				/** 添加各餐的食谱和日期到对应数组里面 **/
				bflist.add(jsonObj.getString("c_bname"));
				bAddflist.add(jsonObj.getString("c_baddname"));
				lclist.add(jsonObj.getString("c_lname"));
				lAddclist.add(jsonObj.getString("c_laddname"));
				dnlist.add(jsonObj.getString("c_dname"));
				// The date is read last, so an element that fails on any field adds no date.
				// getCount follows dttime, so such a partly added entry is never shown.
				dttime.add(jsonObj.getString("c_date"));

			}
			/** 取当前日期 **/
			Calendar scal = Calendar.getInstance();
			/** 日历的格式 **/
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			// Pads the list to five weekday rows when fewer came back. Dates come from index j:
			// j = 0 sets Monday and j = 4 sets Friday of the current week, whichever day the
			// locale starts the week on. Two parsed rows means j runs 2 to 4, adding Wednesday to
			// Friday.
			for (int j = dttime.size(); j < 5; j++) {

				/** 如果没有数据则显示空数据 **/
				bflist.add("未上传食谱");
				// Each meal slot of a padded row gets the same placeholder text.
				bAddflist.add("未上传食谱");
				lclist.add("未上传食谱");
				lAddclist.add("未上传食谱");
				dnlist.add("未上传食谱");
				/** 添加一周中间的日历到dttime数组中 **/
				scal.set(Calendar.DAY_OF_WEEK,
						Calendar.MONDAY + j);
				// The date is formatted with the same yyyy-MM-dd pattern that getWeek parses back.
				dttime.add(formater.format(scal.getTime()));
			}

		} catch (JSONException e1) {

			// The error is only logged, and the rows added before the failure stay.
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
		Calendar calendar = Calendar.getInstance();
		// If the date cannot be parsed, the calendar stays at the current time, so the label shows
		// today's weekday.
		try {
			/** 尝试分析日期 **/
			calendar.setTime(format.parse(pTime));
		} catch (ParseException e) {
			/** 打印出错栈信息 **/
			e.printStackTrace();
		}

		// Monday to Friday each map to one Chinese name. Saturday and Sunday match nothing, so the
		// method returns "".
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			Week += "星期一";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			Week += "星期二";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			Week += "星期三";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			Week += "星期四";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			Week += "星期五";
		}

		return Week;

	}

	@Override
	/** 返回dttime的长度 **/
	public int getCount() {

		// dttime sets the row count, including padded rows.
		return dttime.size();

	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		// The id is the row position itself.
		return position;
	}

	/**
	 * Shared holder for the row being bound; each getView call replaces it.
	 */
	ViewHolder viewHolder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		/** 将控件的属性储存到Tag中 **/
		if (convertView == null) {
			// A new row inflates the layout once and caches its views in the tag, so recycled rows
			// reuse them.
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_food_listview, null);
			// week and tv_item_food_weekday look up the same id and end up as the same TextView;
			// only week is written below.
			viewHolder.week = (TextView) convertView
					.findViewById(R.id.tv_item_food_weekday);
			viewHolder.tv_item_food_weekday = (TextView) convertView
					.findViewById(R.id.tv_item_food_weekday);
			viewHolder.content_monthdays = (TextView) convertView
					.findViewById(R.id.tv_item_food_monthday);
			viewHolder.bf_context = (TextView) convertView
					.findViewById(R.id.tv_meal_breakfast_context);
			viewHolder.bAddf_context = (TextView) convertView
					.findViewById(R.id.tv_meal_breakfast_context_two);
			viewHolder.lc_context = (TextView) convertView
					.findViewById(R.id.tv_meal_lunch_context);
			viewHolder.lAddc_context = (TextView) convertView
					.findViewById(R.id.tv_meal_lunch_context_two);
			viewHolder.dn_context = (TextView) convertView
					.findViewById(R.id.tv_meal_dinner_context);
			// This is the date area that takes the edit tap.
			viewHolder.time_layout = (RelativeLayout) convertView
					.findViewById(R.id.love_time_rlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		/** 将数据设置到控件上 **/
		viewHolder.content_monthdays
				.setText(dttime.get(position).toString());
		viewHolder.bf_context.setText(bflist.get(position).toString());
		viewHolder.bAddf_context.setText(bAddflist.get(position).toString());
		viewHolder.lc_context.setText(lclist.get(position).toString());
		viewHolder.lAddc_context.setText(lAddclist.get(position).toString());
		viewHolder.dn_context.setText(dnlist.get(position).toString());
		viewHolder.week.setText(getWeek(dttime.get(position).toString()));

		/** 点击进入修改数据 **/
		int type = JsonUtils.getNtype();
		// Type 0 disables taps on the date area; any other value attaches the edit listener.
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
					Intent intent = new Intent(context,
							LoveCookAddActivity.class);
					// Finishing the host right after starting the edit screen means Back does not
					// return to this list.
					context.startActivity(intent);
					((LoveCookActivity) context).finish();
				}
			});
		}
		// Returns either the recycled row or the newly inflated one.
		return convertView;

	}

	/** 控件 **/
	class ViewHolder {

		/**
		 * week and tv_item_food_weekday point to one view once the row is built.
		 */
		TextView week, tv_item_food_weekday, content_monthdays, bf_context,
				bAddf_context, lc_context, lAddc_context, dn_context;
		RelativeLayout time_layout;
	}

}
