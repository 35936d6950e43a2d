/*
 * Presents a reusable wheel picker for a start or end date-time, kept as one static instance per
 * Activity, and writes the confirmed value onto a button. setDateTime must run first to inflate
 * the six wheels. setButton then presets them from the stored time or the current clock and shows
 * the shared AlertDialog. Each wheel change, and a confirmation made before any text exists,
 * rebuilds the text and a numeric copy through formatDateTime. voluation accepts the value only if
 * the start stays strictly before the end, then stores it, sets the button text and calls the
 * callback; exitRecord clears the stored times and drops the dialog.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.peldevik.seebaby.playVideo.Adapter.CallBackInterface;
import com.peldevik.seebaby.playVideo.widget.NumericWheelAdapter;
import com.peldevik.seebaby.playVideo.widget.OnWheelChangedListener;
import com.peldevik.seebaby.playVideo.widget.WheelView;

import java.util.Calendar;

public class DateDialog 
{

	private View DateTimeView;
	private Activity activity;
	/**
	 * Index to value: the year index plus 13 is the two-digit year, month and day indexes are one
	 * less than the value, and hour, minute and second indexes equal the value.
	 */
	private WheelView year, month, day, hour, min, sec;
	/**
	 * Created for the Activity that calls getDateDialog. Later calls with that Activity reuse it;
	 * a call with another Activity replaces it.
	 */
	private static DateDialog dateDialog = null;
	/**
	 * Shared by all instances; getDateDialog creates it on demand and exitRecord sets it to null
	 * so the next getDateDialog builds a new one.
	 */
	public static AlertDialog dialog = null;
	/**
	 * Last text built by formatDateTime as yyyy-MM-dd HH:mm:ss; it stays set across dialogs until
	 * exitRecord clears it.
	 */
	private String dateTimer = "";
	/**
	 * Chooses which of startTime/endTime and startTimer/endTimer the preset, confirmation and copy
	 * act on.
	 */
	private boolean isStartTime = true;
	/**
	 * Accepted start text; while empty, the wheels open at the current time for a start selection.
	 */
	public String startTimer = "";
	public String endTimer = "";
	private CallBackInterface callback;
	
	/**
	 * Fields hold full values: four-digit year, month 1 to 12, day 1 to 31, hours 0 to 23; -1 in
	 * every field marks an unset time.
	 */
	private class DateTime 
	{
		int year;
		int month;
		int day;
		int hours;
		int min;
		int sec;
	};
	
	/**
	 * tempTime follows the wheels; startTime and endTime keep the accepted values, copied from
	 * tempTime.
	 */
	private DateTime startTime,endTime,tempTime;
	
	public DateDialog(Activity activity) 
	{
		this.activity = activity;
		startTime = new DateTime();
		endTime = new DateTime();
		tempTime = new DateTime();
		// Marks both stored times unset, so the first start is accepted with no end to compare
		// against.
		initDateTime();
	}

	/**
	 * A new activity argument builds a new instance and AlertDialog; the same one reuses them.
	 */
	public static synchronized DateDialog getDateDialog(Activity activity) 
	{
		if (dateDialog == null || dateDialog.activity != activity) 
		{
			dateDialog = new DateDialog(activity);
			dialog = null;
		}
		
		if(dialog == null)
		{
			dialog = new AlertDialog.Builder(activity).create();
		}
		return dateDialog;
	}
	
	/**
	 * Because dialog becomes null here, setButton must not run again until getDateDialog has
	 * rebuilt it.
	 */
	public void exitRecord()
	{
		dialog = null;
		initDateTime();
		startTimer = "";
		endTimer = "";
		dateTimer = "";
	}
	
	// 时间选择控件的实现
	public void setDateTime()
	{
		// Must run before setButton, whose preset and confirmation read these wheels and whose
		// dialog shows DateTimeView; resource ids are looked up by name at run time.
		DateTimeView = activity.getLayoutInflater().inflate(
				ToolUtils.findIdByResName(activity, "layout", "timeselect_activity"), null);
		year = (WheelView) DateTimeView.findViewById(ToolUtils.findIdByResName(activity, "id", "year"));
		// Values 13 to 99 stand for 2013 to 2099, given the "20" prefix added in formatDateTime.
		year.setAdapter(new NumericWheelAdapter(13, 99));
		year.setCyclic(true);
		year.setLabel("年");
		month = (WheelView) DateTimeView.findViewById(ToolUtils.findIdByResName(activity, "id", "month")); 
		month.setAdapter(new NumericWheelAdapter(1, 12,"%02d"));
		month.setCyclic(true);
		month.setLabel("月");
		day = (WheelView) DateTimeView.findViewById(ToolUtils.findIdByResName(activity, "id", "day"));
		// Index is day minus 1. The range is 1..31 for every month; confirming a day past the
		// month's end takes the month's last day.
		day.setAdapter(new NumericWheelAdapter(1, 31,"%02d"));
		day.setCyclic(true);
		day.setLabel("日");
		
		hour = (WheelView) DateTimeView.findViewById(ToolUtils.findIdByResName(activity, "id", "hour"));
		hour.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
		hour.setCyclic(true);
		hour.setLabel("时");
		min = (WheelView) DateTimeView.findViewById(ToolUtils.findIdByResName(activity, "id", "min"));
		min.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		min.setCyclic(true);
		min.setLabel("分");
		sec = (WheelView) DateTimeView.findViewById(ToolUtils.findIdByResName(activity, "id", "sec"));
		sec.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		sec.setCyclic(true);
		sec.setLabel("秒");
		
		// One listener on all six wheels keeps dateTimer and tempTime matching the current wheel
		// positions.
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				formatDateTime();
			}
		};
		
		year.addChangingListener(wheelListener);
		month.addChangingListener(wheelListener);
		day.addChangingListener(wheelListener);
		hour.addChangingListener(wheelListener);
		min.addChangingListener(wheelListener);
		sec.addChangingListener(wheelListener);
	}
	
	// 设置默认时间的显示
	private void initDefaultDateTime() 
	{
		LogUtil.e("this.isStartTime = " + isStartTime);
		// When the chosen side has no accepted text the wheels open at the current time, otherwise
		// at that side's stored time.
		if (isStartTime) 
		{
			if (TextUtils.isEmpty(startTimer)) 
			{
				Calendar c = Calendar.getInstance();
				// The year index comes from the last two digits: 2024 gives "24", and 24 - 13 =
				// 11. Calendar.MONTH is already 0-based, so it is used as the index unchanged.
				year.setCurrentItem(Integer.parseInt(String.valueOf(c.get(Calendar.YEAR)).substring(2, 4)) - 13);
				month.setCurrentItem(c.get(Calendar.MONTH));
				day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
				hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
				min.setCurrentItem(c.get(Calendar.MINUTE));
				sec.setCurrentItem(c.get(Calendar.SECOND));
			}else
			{
				LogUtil.e("startTime.year = " + startTime.year);
				LogUtil.e("startTime.month = " + startTime.month);
				LogUtil.e("startTime.day = " + startTime.day);
				LogUtil.e("startTime.hours = " + startTime.hours);
				LogUtil.e("startTime.min = " + startTime.min);
				LogUtil.e("startTime.sec = " + startTime.sec);
				// Stored month and day are 1-based, hence the -1; a stored year of 2025 gives
				// index 25 - 13 = 12.
				year.setCurrentItem(Integer.parseInt(String.valueOf(startTime.year).substring(2, 4)) - 13);
				month.setCurrentItem(startTime.month - 1);
				day.setCurrentItem(startTime.day - 1);
				hour.setCurrentItem(startTime.hours);
				min.setCurrentItem(startTime.min);
				sec.setCurrentItem(startTime.sec);
				
			}
		} else 
		{
			if (TextUtils.isEmpty(endTimer)) 
			{
				Calendar c = Calendar.getInstance();
				year.setCurrentItem(Integer.parseInt(String.valueOf(c.get(Calendar.YEAR)).substring(2, 4)) - 13);
				month.setCurrentItem(c.get(Calendar.MONTH));
				day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
				hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
				min.setCurrentItem(c.get(Calendar.MINUTE));
				sec.setCurrentItem(c.get(Calendar.SECOND));
			}else
			{
				LogUtil.e("endTime.year = " + endTime.year);
				LogUtil.e("endTime.month = " + endTime.month);
				LogUtil.e("endTime.day = " + endTime.day);
				LogUtil.e("endTime.hours = " + endTime.hours);
				LogUtil.e("endTime.min = " + endTime.min);
				LogUtil.e("endTime.sec = " + endTime.sec);
				
				year.setCurrentItem(Integer.parseInt(String.valueOf(endTime.year).substring(2, 4)) - 13);
				month.setCurrentItem(endTime.month - 1);
				day.setCurrentItem(endTime.day - 1);
				hour.setCurrentItem(endTime.hours);
				min.setCurrentItem(endTime.min);
				sec.setCurrentItem(endTime.sec);
			}
		}
	}
	
	// 设置按钮的点击事件，更改开始时间和结束时间的文字显示
	public void setButton(final Button button, boolean isStartTime, CallBackInterface dateCallback) 
	{
		// Set before the preset, because initDefaultDateTime reads it.
		this.isStartTime = isStartTime;
		initDefaultDateTime();
		callback = dateCallback;
		// The one AlertDialog is dismissed and reconfigured on each call, replacing the title,
		// positive button and view from the last call.
		dialog.dismiss();
		dialog.setTitle(ToolUtils.findIdByResName(activity, "string", "select"));
        dialog.setButton2(activity.getText(ToolUtils.findIdByResName(activity, "string", "sure")), new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	  // Clamps the day to the chosen month's length: year index 11 and month index 1
            	  // give February 2024 with 29 days, so a day index of 29 or 30 becomes 28, which
            	  // is day 29.
            	  Calendar c = Calendar.getInstance();
            	  c.set(year.getCurrentItem() + 2013, month.getCurrentItem(), 1);
            	  if (day.getCurrentItem() >= c.getActualMaximum(Calendar.DAY_OF_MONTH))
            		  day.setCurrentItem(c.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
            	  // dateTimer is empty only until the first wheel change after creation or
            	  // exitRecord; in that case it is built from the wheels here so voluation has a
            	  // value.
            	  if(TextUtils.isEmpty(dateTimer)){
            		  formatDateTime();
            		  voluation(button);
            	  }else{
            		  voluation(button);
            	  }
            }
        });
        dialog.setView(DateTimeView);
        // Back presses and outside touches do not close it.
        dialog.setCancelable(false);
        dialog.show();
	}

	// 选择时间需要显示的格式
	private void formatDateTime() 
	{
		// Example: indexes 11, 2, 4, 9, 5, 30 give "2024-03-05 09:05:30"; single digits get a
		// leading zero.
		dateTimer = "20" + (year.getCurrentItem() + 13) + "-";
		if (month.getCurrentItem() + 1 < 10) 
		{
			dateTimer = dateTimer + "0" + (month.getCurrentItem() + 1);
		} else 
		{
			dateTimer = dateTimer + (month.getCurrentItem() + 1);
		}
		dateTimer = dateTimer + "-";
		if (day.getCurrentItem() + 1 < 10) 
		{
			dateTimer = dateTimer + "0" + (day.getCurrentItem() + 1);
		} else 
		{
			dateTimer = dateTimer + (day.getCurrentItem() + 1);
		}
		dateTimer = dateTimer + " ";
		if (hour.getCurrentItem() < 10)
		{
			dateTimer = dateTimer + "0" + hour.getCurrentItem();
		} else
		{
			dateTimer = dateTimer + hour.getCurrentItem();
		}
		dateTimer = dateTimer + ":";
		if (min.getCurrentItem() < 10)
		{
			dateTimer = dateTimer + "0" + min.getCurrentItem();
		} else {
			dateTimer = dateTimer + min.getCurrentItem();
		}
		dateTimer = dateTimer + ":";
		if (sec.getCurrentItem() < 10)
		{
			dateTimer = dateTimer + "0" + sec.getCurrentItem();
		} else
		{
			dateTimer = dateTimer + sec.getCurrentItem();
		}

		
		// Numeric mirror of the text, e.g. "20" + 24 parses to 2024; voluation compares and copies
		// this.
		tempTime.year = Integer.parseInt("20" + (year.getCurrentItem() + 13));
		tempTime.month = month.getCurrentItem()+1;
		tempTime.day =  day.getCurrentItem()+1;
		tempTime.hours = hour.getCurrentItem();
		tempTime.min = min.getCurrentItem();
		tempTime.sec = sec.getCurrentItem();
	}
	// 把给定时间复制到开始时间或结束时间
	private void copyDateTime(DateTime date)
	{
		// The mode set in setButton decides which stored time is overwritten.
		if(isStartTime)
		{
			startTime.year = date.year;
			startTime.month = date.month;
			startTime.day = date.day;
			startTime.hours = date.hours;
			startTime.min = date.min;
			startTime.sec = date.sec;			
		}else
		{
			endTime.year = date.year;
			endTime.month = date.month;
			endTime.day = date.day;
			endTime.hours = date.hours;
			endTime.min = date.min;
			endTime.sec = date.sec;	
		}
	}

	// 赋值 -- 将text赋给开始时间或结束时间
	private void voluation(Button button) 
	{
		if (isStartTime) 
		{
			// A start is checked only against an accepted end; a year of -1 means there is none
			// yet.
			if(endTime.year<0)
			{
				startTimer = dateTimer;
				copyDateTime(tempTime);
				button.setText(dateTimer);
				callback.callBack();		
			}else
			{
				// The start must be strictly earlier than the end; an equal time is refused and a
				// tip is shown by resource name.
				if(compareTime(tempTime,endTime))
				{
					startTimer = dateTimer;
					copyDateTime(tempTime);
					button.setText(dateTimer);
					callback.callBack();
				}else
				{
					ToolUtils.showTip(activity, "start_less_end", false);
				}				
			}
		} else 
		{
			// An unset start has year -1, which is below any selectable year, so any end is
			// accepted in that case.
			if (compareTime(startTime,tempTime)) 
			{
				endTimer = dateTimer;
				copyDateTime(tempTime);
				button.setText(dateTimer);
				callback.callBack();
			}else
			{
				ToolUtils.showTip(activity, "end_more_start", false);				
			}
		}
	}
	
	/**
	 * 比较两个时间，开始时间早于结束时间时返回true
	 */
	private boolean compareTime(DateTime startTime,DateTime endTime)
	{
		// Compares field by field from year to second and settles at the first difference; equal
		// times give false. E.g. 2024-03-05 09:05:30 against 09:06:00 is decided at the minutes, 5
		// < 6, so the result is true.
		boolean isCanSelect = true;
		if (startTime.year < endTime.year)
		{
			isCanSelect = true;
		} else if (startTime.year > endTime.year)
		{
			isCanSelect = false;
		} else {
			if (startTime.month < endTime.month) 
			{
				isCanSelect = true;
			} else if (startTime.month > endTime.month) 
			{
				isCanSelect = false;
			} else {
				if (startTime.day < endTime.day) 
				{
					isCanSelect = true;
				}else if(startTime.day > endTime.day)
				{
					isCanSelect = false;
				} else {
					if (startTime.hours < endTime.hours)
					{
						isCanSelect = true;
					} else if (startTime.hours > endTime.hours)
					{
						isCanSelect = false;
					} else {
						if (startTime.min < endTime.min)
						{
							isCanSelect = true;
						} else if (startTime.min > endTime.min)
						{
							isCanSelect = false;
						} else
						{
							if (startTime.sec < endTime.sec) 
							{
								isCanSelect = true;
							} else {
								isCanSelect = false;
							}
						}
					}
				}
			}
		}
		return isCanSelect;
	}

	/**
	 * -1 is the unset mark that voluation tests through year < 0.
	 */
	private void initDateTime()
	{
		startTime.year = -1;
		startTime.month = -1;
		startTime.day = -1;
		startTime.hours = -1;
		startTime.min = -1;
		startTime.sec = -1;
		
		endTime.year = -1;
		endTime.month = -1;
		endTime.day = -1;
		endTime.hours = -1;
		endTime.min = -1;
		endTime.sec = -1;
	}

}
