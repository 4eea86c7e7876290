/*
 * Shows an AlertDialog with two DatePickers for a start/end date range and writes the result as
 * "start-end" in yyyy.MM.dd into a TextView. init seeds both pickers from the initial strings, or
 * from today when they are empty. This object is the change listener for both pickers, and
 * onDateChanged rebuilds both formatted strings from the pickers on every change. The dialog
 * buttons then write either those strings or the initial ones. dateTimePicKDialog must run before
 * onDateChanged, because onDateChanged reads the picker fields it assigns.
 */
package com.symeria.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symeria.Main.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener{
	
	private DatePicker dateStartPicker;
	private DatePicker dateEndPicker;
	private AlertDialog ad;
	private String initStartDateTime;
	private String initEndDateTime;
	private Activity activity;	
	/**
	 * These stay null until onDateChanged runs, and they hold the pickers' current values.
	 */
	private String StartdateTime;
	private String EnddateTime;
	
	
	/**
	 * The initial strings are expected as yyyy.MM.dd; null or empty means a default date.
	 */
	public DateTimePickDialogUtil(Activity activity,String initStartDateTime,String initEndDateTime){
		this.activity   = activity ;
		this.initStartDateTime = initStartDateTime;
		this.initEndDateTime = initEndDateTime;
	}
	
	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		// The pop_date_select layout must contain dp1 and dp2, or the later picker calls throw.
		final LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.pop_date_select, null);
		dateStartPicker = (DatePicker) dateTimeLayout.findViewById(R.id.dp1);
		dateEndPicker = (DatePicker) dateTimeLayout.findViewById(R.id.dp2);
		
		init(dateStartPicker,dateEndPicker);
		
		ad = new AlertDialog.Builder(activity).setTitle("查询日期选择").setView(dateTimeLayout) 
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// This writes the current picker values, e.g. "2011.09.01-2011.09.30".
						inputDate.setText(StartdateTime + "-" +EnddateTime);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel restores the initial strings, which init has already filled when
						// they were empty.
						inputDate.setText(initStartDateTime + "-" +initEndDateTime);
					} 
				}).show();	
		
		// This fills the two strings from the untouched pickers, so pressing the set button
		// without a change still writes dates. The arguments are ignored.
		onDateChanged(null, 0, 0, 0);
		return ad;
	}
	
	public void init(final DatePicker dateStartPicker,final DatePicker dateEndPicker){
		Calendar calendar = Calendar.getInstance();
		if (initStartDateTime == null|| "".equals(initStartDateTime)) {
			initStartDateTime = new SimpleDateFormat("yyyy.MM.dd").format(calendar.getTime());
		} else {// 2011.09.01
			calendar = this.getCalendarByInintData(initStartDateTime);
		}
		dateStartPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        
        // The calendar variable carries over from the start branch, so an empty end defaults to
        // the start date (today or the given start), not simply to today.
        if (initEndDateTime == null|| "".equals(initEndDateTime)) {
			initEndDateTime = new SimpleDateFormat("yyyy.MM.dd").format(calendar.getTime());
		} else {// 2011.09.01
			calendar = this.getCalendarByInintData(initEndDateTime);
		}
        dateEndPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
		
	}
	
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// 获得日历实例
		Calendar calendarStart = Calendar.getInstance();
		// DatePicker months and Calendar months are both 0-based, so no shift is needed.
		calendarStart.set(dateStartPicker.getYear(), dateStartPicker.getMonth(),dateStartPicker.getDayOfMonth());
		SimpleDateFormat stMyFmt = new SimpleDateFormat("yyyy.MM.dd");
		StartdateTime = stMyFmt.format(calendarStart.getTime()); 
		
		Calendar calendarEnd = Calendar.getInstance();
		calendarEnd.set(dateEndPicker.getYear(), dateEndPicker.getMonth(),dateEndPicker.getDayOfMonth());
		SimpleDateFormat enMyFmt = new SimpleDateFormat("yyyy.MM.dd");
		EnddateTime = enMyFmt.format(calendarEnd.getTime());
		
	}
	
	/**
	 * 通过时间获取日历控件 日期
	 * @param initDateTime 2011.09.01
	 * @return
	 */
	private Calendar getCalendarByInintData(String initDateTime) {
		// The month helper returns Calendar.MONTH, which is already 0-based. For example,
		// "2011.09.01" gives year 2011, month 8 and day 1, which is September 1. If the string
		// can't be parsed, the helpers return "" and Integer.valueOf throws NumberFormatException.
		Calendar calendar = Calendar.getInstance();

		// 2011.09.01
		String yearStr = spliteString_Year(initDateTime);
		String monthStr = spliteString_Month(initDateTime);
		String dayStr = spliteString_Day(initDateTime);

		int currentYear = Integer.valueOf(yearStr.trim()).intValue();
		int currentMonth = Integer.valueOf(monthStr.trim()).intValue();
		int currentDay = Integer.valueOf(dayStr.trim()).intValue();

		calendar.set(currentYear, currentMonth, currentDay);
		return calendar;
	}
	
	/**
	 * 获取年份******************
	 * @param initDateTime 2011.09.01
	 * @return
	 */	
	@SuppressLint("SimpleDateFormat")
	public static String spliteString_Year(String initDateTime){
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		try {
			// Dots become dashes and midnight is appended, so "2011.09.01" parses as "2011-09-01
			// 00:00:00". On a ParseException the result stays "".
			Date date = sdf.parse(initDateTime.replace('.', '-')+" 00:00:00");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			result = Integer.toString(calendar.get(Calendar.YEAR));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取月份******************
	 * @param initDateTime 2011.09.01
	 * @return
	 */		
	@SuppressLint("SimpleDateFormat")
	public static String spliteString_Month(String initDateTime){
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		try {
			Date date = sdf.parse(initDateTime.replace('.', '-')+" 00:00:00");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// This gives the 0-based month, so "2011.09.01" yields "8".
			result = Integer.toString(calendar.get(Calendar.MONTH));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取日
	 * @param initDateTime 2011.09.01
	 * @return
	 */	
	@SuppressLint("SimpleDateFormat")
	public static String spliteString_Day(String initDateTime){
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		try {
			Date date = sdf.parse(initDateTime.replace('.', '-')+" 00:00:00");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.DATE is the day of the month, so "2011.09.01" yields "1".
			result = Integer.toString(calendar.get(Calendar.DATE));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
