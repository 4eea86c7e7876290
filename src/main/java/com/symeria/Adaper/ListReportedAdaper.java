/*
 * Binds report records to recycled list rows and opens a report's details on tap. Each row's child
 * views are cached in a ViewHolder stored as the view's tag. For secretary or secretaryDy member
 * types a row also shows the reporter's name, and its title style follows the read flag. Other
 * users never see the name, and their titles always use the read style. A tap starts
 * ReportedDetails through the parent activity and marks the record read in the shared list.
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

import com.symeria.BcReported.ListReported;
import com.symeria.BcReported.ReportedDetails;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Main.R;
import com.symeria.Utils.MyTools;

import java.util.List;

public class ListReportedAdaper extends BaseAdapter {

	private LayoutInflater myInflater = null;
	/**
	 * Held by reference, so the IsRead change made on tap is visible through getMlistInfo.
	 */
	private List<MyEntity.Ret_SXHB_GetList> mlist;
	private Context act;

	private Intent intent;
	
	/**
	 * Request code for the ReportedDetails launch, so the parent activity's onActivityResult
	 * receives 3.
	 */
	protected static final int REQUEST_CODE = 3;

	public ListReportedAdaper(Context act, List<MyEntity.Ret_SXHB_GetList> mlistInfo) {
		super();
		this.act = act;
		this.mlist = mlistInfo;
		this.myInflater = LayoutInflater.from(act);
	}

	public List<MyEntity.Ret_SXHB_GetList> getMlistInfo() {
		return mlist;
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
		// The id is the list index, not the ReportId.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are found once per inflation; recycled rows reuse the cached holder.
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.listitem_reported, null);
			holder = new ViewHolder();
			holder.lay_listitem = (LinearLayout) convertView.findViewById(R.id.lay_listitem);
			holder.lay_reported_time = (TextView) convertView
					.findViewById(R.id.lay_reported_time);
			holder.lab_reported_title = (TextView) convertView
					.findViewById(R.id.lab_reported_title);
			holder.lab_reported_context = (TextView) convertView
					.findViewById(R.id.lab_reported_context);
			holder.lab_righttext = (TextView) convertView
					.findViewById(R.id.lab_righttext);
			holder.lab_showdetails = (TextView) convertView
					.findViewById(R.id.lab_showdetails);
			holder.layonclick = (LinearLayout) convertView
					.findViewById(R.id.layonclick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.lay_reported_time.setText(mlist.get(position).getSendDate());
		holder.lab_reported_title.setText(mlist.get(position).getReportName());
		holder.lab_reported_context.setText(mlist.get(position).getContent());

		// Parses the stored member type string twice; a non-numeric value throws
		// NumberFormatException.
		if (MyTools.isSecretary(Integer.parseInt(MyApplication.getInstance()
				.getUsers().getMemberType()))
				|| MyTools
						.isSecretaryDy(Integer.parseInt(MyApplication
								.getInstance().getUsers().getMemberType()))) {
			holder.lab_righttext.setText("汇报人:"
					+ mlist.get(position).getRealName());
			// Set to VISIBLE explicitly because a recycled row may come from the GONE branch.
			holder.lab_righttext.setVisibility(View.VISIBLE);
			
			 //是否已读状态
			if(mlist.get(position).getIsRead()==1){
				holder.lab_reported_title.setTextAppearance(act,R.style.notice_details_title);
			}else{
				holder.lab_reported_title.setTextAppearance(act,R.style.list_title_type1);
			}
		} else {
			holder.lab_righttext.setVisibility(View.GONE);
			// Users who see no reporter name always get the read style, whatever the record's
			// IsRead value.
			holder.lab_reported_title.setTextAppearance(act,R.style.notice_details_title);
		}
		
		// 汇报详细
		holder.layonclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sent on each tap for the record at this position; the cast requires act to be a
				// ListReported.
				intent = new Intent(act, ReportedDetails.class);
				intent.putExtra("ReportId", mlist.get(position).getReportId());
				((ListReported) act).getParent().startActivityForResult(
						intent, REQUEST_CODE);
				
				//设置已读
				mlist.get(position).setIsRead(1);
			}
		});

		//设置字体
		MyTools.changeFonts(holder.lay_listitem, MyApplication.getInstance().getTf());
		return convertView;
	}

	public final class ViewHolder {
		public LinearLayout lay_listitem;
		public TextView lay_reported_time;
		public TextView lab_reported_title;
		public TextView lab_reported_context;
		public TextView lab_righttext;
		public TextView lab_showdetails;
		public LinearLayout layonclick;
	}

}
