/*
 * A drop-down list of DownItem rows in a PopupWindow, anchored below a view and as wide as it. Row
 * taps are forwarded to a listener given through setOnItemClickListener. Show builds the popup on
 * its first call and reuses it after that, and Close and isShow act on that same popup. Name lets
 * MyDownList tell one list from another.
 */
package com.symeria.Utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.symeria.Adaper.DownListAdaper;
import com.symeria.Entity.DownItem;
import com.symeria.Main.R;

import java.util.ArrayList;

public class PopDownList implements AdapterView.OnItemClickListener {
	private ListView listview;
	private DownListAdaper adapter;
	private Context act=null;//视图context	
	private View v=null;//视图
	/**
	 * This is a layout resource id, not a view, and the layout must contain listView1.
	 */
	private int popView;
	private ArrayList<DownItem> listData;

	public String Name;
	
	private OnItemClickListener mListener;
	
	private LayoutInflater layoutInflater;
	private PopupWindow popup;
	private View customView;
	
	public PopDownList(String name,Context act, View v,int popView,ArrayList<DownItem> listData){
		this.Name= name;
		this.v=v;
		this.act=act;
		this.popView=popView;
		this.listData=listData;		
	}
	
	/**
	 * 显示下拉列表，手动设置关闭
	 * */
	public void Show(){		
		if(popup==null){			
			layoutInflater = LayoutInflater.from(act);		
			customView = layoutInflater.inflate(popView, null);
			// The width comes from v.getWidth(), so the anchor must already be laid out, or the
			// width is 0.
			popup = new PopupWindow(customView, v.getWidth(),LayoutParams.WRAP_CONTENT);
			// 设置好参数之后再show
			popup.setTouchable(true);
			popup.setFocusable(true);
			// A background drawable is set so that outside touches can dismiss the PopupWindow.
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			
			listview=(ListView) customView.findViewById(R.id.listView1);

			adapter = new DownListAdaper(act,listData,listview);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listview.setOnItemClickListener(this);
		}		
		popup.showAsDropDown(v);
	}
	
	public void Close(){
		if(popup!=null){
			popup.dismiss();		
		}
	}
	
	public boolean isShow(){
		if(popup!=null){
			return popup.isShowing();			
		}else{
			return false;
		}
	}
	/** 
     * 设置菜单项点击监听器 
     */  
    public void setOnItemClickListener(OnItemClickListener listener){  
        mListener = listener;  
    }  
  
    /** 
     * 监听器回调接口 
     */  
    public interface OnItemClickListener{  
        public void onItemClick(AdapterView<?> parent, View view, int position, long id); 
    }  
  
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
				// A listener must be set before any row is tapped, or this throws
				// NullPointerException.
				mListener.onItemClick(parent, view, position, id);
			
	}
}
