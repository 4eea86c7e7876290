/*
 * Binds pending organisation approval entries to rows showing name, member type name and mobile
 * number, reusing recycled rows through a ViewHolder kept in the view tag. Each row has two tap
 * targets. The approve button shows the popup and sends an approval request on a new background
 * thread, and that thread is handed the Messenger passed in. The row body opens an approval
 * details screen. The context must be an Org activity inside a parent activity, and that parent
 * starts the details screen with request code 4.
 */
package com.symeria.Adaper;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symeria.BcOrgConstruction.Org;
import com.symeria.BcOrgConstruction.OrgApprovalDetails;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity.ZCSP_GetList;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Service.MySoapServiceThread.SaveOrgApprovalThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;

import java.util.ArrayList;
import java.util.List;

public class OrgApprovalAdaper extends BaseAdapter {
     
    private LayoutInflater myInflater = null; 
    /**
     * Held by reference, not copied, so callers see and control the same rows the adapter binds.
     */
    private List<ZCSP_GetList> mlist;
    private Context act;
    private MySoapServiceThread myThread = new MySoapServiceThread();
    /**
     * Passed unchanged to each approval thread; this adapter never reads replies from it.
     */
    private Messenger mymessenger;
    /**
     * Shown at the start of each approval request; this class never hides it.
     */
    public MyPopup mypop;
    private Intent intent;
    
	public OrgApprovalAdaper(Context act,List<ZCSP_GetList> mlistInfo,Messenger mymessenger,MyPopup mypop) {
		this.act = act;
		this.mlist = mlistInfo;
		this.myInflater = LayoutInflater.from(act);
		this.mymessenger = mymessenger;
		this.mypop = mypop;
	}
	
	public List<ZCSP_GetList> getMlistInfo() {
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
		// Inflates and caches child views only when no recycled view is offered.
		if (view == null) {
			view = myInflater.inflate(R.layout.listitem_orgapproval, null); 
			holder = new ViewHolder();
			holder.lay_listitem = (LinearLayout)view.findViewById(R.id.lay_listitem);
			holder.lab_xname  = (TextView)view.findViewById(R.id.lab_xname);
			holder.lab_xdep  = (TextView)view.findViewById(R.id.lab_xdep);
			holder.lab_xtel  = (TextView)view.findViewById(R.id.lab_xtel);
			holder.lay_appbutton = (LinearLayout)view.findViewById(R.id.lay_appbutton);
			holder.layonclick = (LinearLayout)view.findViewById(R.id.layonclick);
            view.setTag(holder);  
        }else {   
            holder = (ViewHolder)view.getTag();  
        }
		
		holder.lab_xname.setText(mlist.get(position).getRealName()); 
		holder.lab_xdep.setText(mlist.get(position).getMemberTypeName());
		holder.lab_xtel.setText(mlist.get(position).getMobile());
		// Listeners are replaced on every bind so a recycled row acts on the current position.
		holder.lay_appbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entries with a user id of zero or below are skipped, so the tap shows no popup
				// and sends nothing.
				if(mlist.get(position).getUserId() > 0 ){
					mypop.Show("正在提交审批操作...");
					// Request parameters as name/value pairs in this order: the signed-in user's
					// id, the entry's user id as ApplyId, Status fixed at 1, and the session
					// token.
					ArrayList<String[]> usData = new ArrayList<String[]>(); 
					usData.add(new String[]{"UserId",String.valueOf(MyApplication.getInstance().getUsers().getUserId())}); 
					usData.add(new String[]{"ApplyId",String.valueOf(mlist.get(position).getUserId())}); 
					usData.add(new String[]{"Status",String.valueOf(1)}); 
					usData.add(new String[]{"Token",MyApplication.getInstance().getUsers().getToken()}); 
					// Built from the shared MySoapServiceThread instance; each tap starts a
					// separate thread, so two taps on one row send two requests.
					SaveOrgApprovalThread sr1 = myThread.new SaveOrgApprovalThread(MyApplication.getInstance(),act,mymessenger, usData);
					Thread td1 = new Thread(sr1);   
					td1.start();
				}
			}
		});
		holder.layonclick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started through the parent of the Org activity with request code 4, so the
				// result returns to that parent, not to Org. The ApplyId extra is the same user id
				// the approve button sends.
				intent = new Intent(act,OrgApprovalDetails.class);
				intent.putExtra("ApplyId",mlist.get(position).getUserId());
				((Org)act).getParent().startActivityForResult(intent, 4);
			}
		});
		// The application-wide typeface is applied to the whole row layout on every bind.
		MyTools.changeFonts(holder.lay_listitem,MyApplication.getInstance().getTf());
		return view;
	}
	
	public final class ViewHolder {
		public LinearLayout lay_listitem;
		private TextView lab_xname;
		private TextView lab_xdep;
		private TextView lab_xtel;
		private LinearLayout lay_appbutton;
		public LinearLayout layonclick;
	}
	 
}
