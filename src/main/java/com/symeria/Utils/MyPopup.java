/*
 * Shows a full-screen, focusable loading popup from pop_loading1, centred over an anchor view with
 * an optional message. It closes on a tap after one second, after a given delay, or at once. Only
 * one popup is held: each show method dismisses the previous popup before creating its own, and
 * the close methods act on whichever popup is current. Every method swallows exceptions, so a
 * failure such as a null message just shows nothing.
 */
package com.symeria.Utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symeria.Main.R;

public class MyPopup {

	private Context act=null;//视图context	
	/**
	 * This anchor view is passed to showAtLocation, so it must be attached to a window.
	 */
	private View v=null;//视图
	private LayoutInflater layoutInflater;
	private PopupWindow popup;
	private View popView;
	
	
	private TextView getmesscode;
	private ProgressBar progressBar2;
	
	public MyPopup(Context act, View v){
		this.v=v;
		this.act=act;
		
	}
	
	/**
	 * 显示等待框，手动点击关闭
	 * */
	public void Show(String mesg){	
		try {
			if (popup != null) {
				// The previous popup is dismissed so that overlays don't stack.
				popup.dismiss();
			}
			layoutInflater = LayoutInflater.from(act);
			popup = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		

			// The throwaway LinearLayout parent, with attach set to false, lets the root's layout
			// params apply without attaching the view.
			popView = layoutInflater.inflate(R.layout.pop_loading1, new LinearLayout(act), false);
			getmesscode = (TextView) popView.findViewById(R.id.getmesscode);		
			// An empty message keeps the layout's default text. A null message throws, and the
			// catch below then leaves nothing shown.
			if(mesg.length()>0){
				getmesscode.setText(mesg);	
			}

			popView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// A tap closes the popup 1000 ms later. CloseNow closes whatever popup is
					// current by then, which may be a newer one.
					new Handler().postDelayed(new Runnable() {
					     public void run() {
							CloseNow();
					    }
					 }, 1000);
				}
			});
			
			popup.setContentView(popView);
			popup.setFocusable(true);
			popup.showAtLocation(v,Gravity.CENTER, 0, 0);
		
		} catch (Exception e) {

		}
	}
	
	
	/**
	 * 显示等待框和信息并可以自动关闭
	 * @param mesg 等待框中显示的文本内容，长度为0时，显示默认内容
	 * @param waitMillisecond 显示的时间，单位为毫秒
	 * */
	public void ShowWaiting(String mesg,int waitMillisecond){	
		try {
			if (popup != null) {
				popup.dismiss();
			}	
			layoutInflater = LayoutInflater.from(act);
			popup = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
	
			popView = layoutInflater.inflate(R.layout.pop_loading1, new LinearLayout(act), false);
			getmesscode = (TextView) popView.findViewById(R.id.getmesscode);
			if(mesg.length()>0){
				getmesscode.setText(mesg);	
			}
			
			popView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					new Handler().postDelayed(new Runnable() {
				     public void run() {
						CloseNow();
				    }
				 }, 1000);
				}
			});
			
			popup.setContentView(popView);
			popup.setFocusable(true);
			popup.showAtLocation(v, Gravity.CENTER, 0, 0);	
			// Passing "" keeps the message and only schedules the auto-close.
			CloseWaiting("",waitMillisecond);
		} catch (Exception e) {

		}
	}
	
	public void ShowWaiting(String mesg,int waitMillisecond,boolean isshowimg){	
		try {
			if (popup != null) {
				popup.dismiss();
			}	
			layoutInflater = LayoutInflater.from(act);
			popup = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
			popView = layoutInflater.inflate(R.layout.pop_loading1, new LinearLayout(act), false);	
			getmesscode = (TextView) popView.findViewById(R.id.getmesscode);
			((ImageView)popView.findViewById(R.id.loadimg)).setVisibility(isshowimg ? View.VISIBLE : View.GONE);
			if(mesg.length()>0){
				getmesscode.setText(mesg);	
			}
			
			
			popView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					new Handler().postDelayed(new Runnable() {
				     public void run() {
						CloseNow();
				    }
				 }, 1000);
				}
			});
			
			popup.setContentView(popView);
			popup.setFocusable(true);
			popup.showAtLocation(v, Gravity.CENTER, 0, 0);	
			CloseWaiting("",waitMillisecond);
		} catch (Exception e) {

		}
	}
	
	public void CloseWaiting(String mesg,int waitMillisecond){
		try {
			if (popup != null) {
				// A non-empty message replaces the text, e.g. a result shown for the rest of the
				// delay.
				if(mesg.length()>0){
					getmesscode.setText(mesg);				
				}	
				// The delay counts from this call and closes only the popup current now, so a
				// popup shown meanwhile stays.
				final PopupWindow shown = popup;
				new Handler().postDelayed(new Runnable() {
				     public void run() {
						if (popup == shown) CloseNow();
				    }
				 }, waitMillisecond);
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * The popup field is not cleared here, so repeated calls only dismiss the same window again.
	 */
	public void CloseNow(){
		try{
			if (popup != null) {				
				popup.dismiss();
			}	
		}catch (Exception e) {
			
		}
	}
}
