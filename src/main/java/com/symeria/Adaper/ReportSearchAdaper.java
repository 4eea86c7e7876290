/*
 * Lists report search results in the same item layout used for member search. The first label
 * shows the report name, and the second shows the reporter's real name after a fixed prefix. Rows
 * are recycled through a ViewHolder stored in the view tag. No click handling is attached here.
 */
package com.symeria.Adaper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity.Ret_SXHB_GetList;
import com.symeria.Main.R;
import com.symeria.Utils.MyTools;

import java.util.List;

public class ReportSearchAdaper extends BaseAdapter {
     
    private LayoutInflater myInflater = null; 
    /**
     * Held by reference, so the list the caller passed in is the one counted and bound.
     */
    private List<Ret_SXHB_GetList> mlist;
    private Context act;
    private Intent intent;
    
	public ReportSearchAdaper(Context act,List<Ret_SXHB_GetList> mlistInfo) {
		this.act = act;
		this.mlist = mlistInfo;
		this.myInflater = LayoutInflater.from(act);
	}

	public List<Ret_SXHB_GetList> getMlistInfo() {
    	return this.mlist;
    }
	
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override  
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}
		
    @Override
	public View getView(int position, View view, ViewGroup parent) {
    	final ViewHolder holder;
		// Inflates and caches child views only when no recycled view is offered.
		if (view == null) {
			view = myInflater.inflate(R.layout.listitem_searchmember_item, null); 
			holder = new ViewHolder();
			holder.lay_listitem = (LinearLayout)view.findViewById(R.id.lay_listitem);
			holder.lab_item_name  = (TextView)view.findViewById(R.id.lab_item_name);
			holder.lab_item_value  = (TextView)view.findViewById(R.id.lab_item_value);
            view.setTag(holder);  
        }else {   
            holder = (ViewHolder)view.getTag();  
        }
		
		holder.lab_item_name.setText(mlist.get(position).getReportName());
		// The prefix is joined by string concatenation, so a null real name would show as "null"
		// after it.
		holder.lab_item_value.setText("汇报人:"+mlist.get(position).getRealName());
		// The application-wide typeface is applied to the row on every bind.
		MyTools.changeFonts(holder.lay_listitem,MyApplication.getInstance().getTf());
 
		return view;
	}
	
	public final class ViewHolder {
		public LinearLayout lay_listitem;
		public TextView lab_item_name;
		public TextView lab_item_value;
	}
	 
}
