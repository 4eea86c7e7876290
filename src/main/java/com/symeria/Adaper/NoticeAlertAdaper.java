/*
 * Binds a list of alert records to rows of listitem_alert, showing each alert's send date and
 * title and styling the title by its read flag. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag, so the lookups by id run only when a row is first inflated. A tap on a
 * row marks its record read in the shared list and then opens a notice details or an answer page.
 * The alert type fixed at construction picks which page, and both are started for a result through
 * the hosting NoticeAlert activity.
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

import com.symeria.BcAnswer.AnswerPage;
import com.symeria.BcNotice.NoticeAlert;
import com.symeria.BcNotice.NoticeDetails;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity.Ret_DJ_Alert;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyTools;

import java.util.List;

public class NoticeAlertAdaper extends BaseAdapter {
     
    private LayoutInflater myInflater = null; 
    /**
     * Held by reference, not copied, so changes made by callers or by taps here are seen by
     * getCount and getView; this class never calls notifyDataSetChanged itself.
     */
    private List<Ret_DJ_Alert> mlist;
    private Context act;
    private Intent intent;
    /**
     * Chooses the tap target: 1 opens NoticeDetails with a "NoticeId" extra, 2 opens AnswerPage
     * with an "ExamId" extra, and any other value only marks the record read.
     */
    private int AlertType;
    private MySoapServiceThread myThread = new MySoapServiceThread();
    
	/**
	 * For row taps with alert type 1 or 2 to work, act must be a NoticeAlert, because the click
	 * handler casts it to start the next screen.
	 */
	public NoticeAlertAdaper(Context act,List<Ret_DJ_Alert> mlistInfo,int AlertType) {
		this.act = act;
		this.mlist = mlistInfo;
		this.myInflater = LayoutInflater.from(act);
		this.AlertType = AlertType;
	}
	
	/**
	 * Returns the same list instance the adapter reads, so callers can change rows in place.
	 */
	public List<Ret_DJ_Alert> getMlistInfo() {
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
		// The position doubles as the id, so an id follows the slot rather than the record.
		return position;
	}
		
    @Override
	public View getView(final int position, View view, ViewGroup parent) {
    	final ViewHolder holder;
		// Inflates and caches child views only when no recycled view is offered; a recycled view
		// must come from this adapter so that its tag is a ViewHolder.
		if (view == null) {
			view = myInflater.inflate(R.layout.listitem_alert, null); 
			holder = new ViewHolder();
			holder.lay_listitem = (LinearLayout)view.findViewById(R.id.lay_listitem);
			holder.lay_notice_time  = (TextView)view.findViewById(R.id.lay_notice_time);
			holder.lab_notice_title  = (TextView)view.findViewById(R.id.lab_notice_title);
			holder.layonclick = (LinearLayout)view.findViewById(R.id.layonclick);
            view.setTag(holder);  
        }else {   
            holder = (ViewHolder)view.getTag();  
        }
		
		holder.lay_notice_time.setText(mlist.get(position).getSendDate()); 
		holder.lab_notice_title.setText(mlist.get(position).getTitle());
		// A read flag of 1 gives notice_details_title and any other value gives list_title_type1;
		// both branches set a style so a recycled row never keeps the previous row's look.
		if(mlist.get(position).getIsRead() == 1){
			holder.lab_notice_title.setTextAppearance(act, R.style.notice_details_title);
		}else{
			holder.lab_notice_title.setTextAppearance(act, R.style.list_title_type1);
		}
		// A new listener is set on every bind so a recycled row captures the current position, not
		// the one it was first built for.
		holder.layonclick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag changes in the list at once, but the title style only follows the next
				// time getView binds this row.
				mlist.get(position).setIsRead(1);
				if(AlertType == 1){
					intent = new Intent(act,NoticeDetails.class);
					intent.putExtra("NoticeId", mlist.get(position).getAlertId());
					((NoticeAlert)act).startActivityForResult(intent, 0); 
				}else if(AlertType == 2){
					intent = new Intent(act,AnswerPage.class);
					intent.putExtra("ExamId", mlist.get(position).getAlertId());
					((NoticeAlert)act).startActivityForResult(intent, 0);
				}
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
		public LinearLayout layonclick;
	}
	 
}
