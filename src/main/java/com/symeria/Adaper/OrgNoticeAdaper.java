/*
 * Shows organisation activity notices as rows with a send date, an activity name and a remark,
 * recycling rows through a ViewHolder kept in the view tag. Tapping a row's click area opens a
 * details screen for that activity by its id. The screen is started with plain startActivity, so
 * no result comes back and act only needs to be a Context.
 */
package com.symeria.Adaper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symeria.BcOrgConstruction.OrgNoticeDetails;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity.Ret_DNSH_GetList;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyTools;

import java.util.List;

public class OrgNoticeAdaper extends BaseAdapter {
     
    private LayoutInflater myInflater = null; 
    /**
     * Held by reference, not copied, so callers see and change the same rows the adapter binds.
     */
    private List<Ret_DNSH_GetList> mlist;
    private Context act;
    private MySoapServiceThread myThread = new MySoapServiceThread();
    private Intent intent;
    
	public OrgNoticeAdaper(Context act,List<Ret_DNSH_GetList> mlistInfo) {
		this.act = act;
		this.mlist = mlistInfo;
		this.myInflater = LayoutInflater.from(act);
	}
	
	public List<Ret_DNSH_GetList> getMlistInfo() {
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
	public View getView(final int position, View view, ViewGroup parent) {
    	final ViewHolder holder;
		// Inflates and caches child views only when no recycled view is offered; a recycled view's
		// tag must be a ViewHolder.
		if (view == null) {
			view = myInflater.inflate(R.layout.listitem_orgnotice, null); 
			holder = new ViewHolder();
			holder.lay_listitem = (LinearLayout)view.findViewById(R.id.lay_listitem);
			holder.lay_notice_time  = (TextView)view.findViewById(R.id.lay_notice_time);
			holder.lab_notice_title  = (TextView)view.findViewById(R.id.lab_notice_title);
			holder.lab_notice_context  = (TextView)view.findViewById(R.id.lab_notice_context);
			holder.lab_showdetails  = (TextView)view.findViewById(R.id.lab_showdetails);
			holder.layonclick = (LinearLayout)view.findViewById(R.id.layonclick);
            view.setTag(holder);  
        }else {   
            holder = (ViewHolder)view.getTag();  
        }
		
		// All three labels are overwritten on every bind, so a recycled row shows no leftover
		// text.
		holder.lay_notice_time.setText(mlist.get(position).getSendDate());
		holder.lab_notice_title.setText(mlist.get(position).getActivityName());
		holder.lab_notice_context.setText(mlist.get(position).getRemark());
		// A new listener on every bind makes a recycled row open the activity at its current
		// position.
		holder.layonclick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent(act,OrgNoticeDetails.class);
				// The activity's id is passed as the "ActivityId" extra.
				intent.putExtra("ActivityId", mlist.get(position).getActivityId());
				act.startActivity(intent);
			}
		});
		
		// The application-wide typeface is applied to the whole row layout on every bind.
		MyTools.changeFonts(holder.lay_listitem,MyApplication.getInstance().getTf()); 
		return view;
	}
	
	public final class ViewHolder {
		public LinearLayout lay_listitem;
		public TextView lay_notice_time;
		public TextView lab_notice_title;
		public TextView lab_notice_context;
		public TextView lab_showdetails;
		public LinearLayout layonclick;
	}
	 
}
