/*
 * Binds a list of notice records to recycled list rows and handles the two actions a row offers.
 * getView caches each row's child views in a ViewHolder stored as the row's tag, then fills in the
 * date, title and content. It styles the title by read state and shows an unlearned count only to
 * secretary member types. The favourite icon flips the record's IsStore flag at once and sends the
 * change on a new thread through SetStoreThread. Tapping the row opens NoticeDetails through the
 * parent activity and marks the record read in the shared list.
 */
package com.symeria.Adaper;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symeria.BcNotice.ListNotice;
import com.symeria.BcNotice.NoticeDetails;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;

import java.util.ArrayList;
import java.util.List;

public class ListNoticeAdaper extends BaseAdapter {

	private LayoutInflater myInflater = null;
	/**
	 * Held by reference, so IsStore and IsRead changes made by the click handlers are visible to
	 * the caller through getMlistInfo.
	 */
	private List<MyEntity.Ret_TZGG_GetList> mlist;
	private Context act;
	/**
	 * Serves only as the outer instance needed to create each inner SetStoreThread; a new one is
	 * built per favourite click.
	 */
	private MySoapServiceThread myThread = new MySoapServiceThread();
	/**
	 * Passed unchanged to every SetStoreThread.
	 */
	private Messenger mymessenger;
	
	private Intent intent;
	public MyPopup mypop;
	
	/**
	 * Request code sent with the NoticeDetails launch, so the parent activity's onActivityResult
	 * receives 1.
	 */
	protected static final int REQUEST_CODE = 1;

	public ListNoticeAdaper(Context act, List<MyEntity.Ret_TZGG_GetList> mlistInfo,Messenger mymessenger,MyPopup mypop) {
		super();
		this.act = act;
		this.mlist = mlistInfo;
		this.myInflater = LayoutInflater.from(act);
		this.mymessenger = mymessenger;
		this.mypop=mypop;
	}

	public List<MyEntity.Ret_TZGG_GetList> getMlistInfo() {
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
		// The id is the list index, not the NoticeId.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up once per inflated row; recycled rows reuse the holder kept in
		// their tag.
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.listitem_notice, null);
			holder = new ViewHolder();
			holder.lay_listitem=(LinearLayout) convertView.findViewById(R.id.lay_listitem);
			holder.lay_notice_time = (TextView) convertView
					.findViewById(R.id.lay_notice_time);
			holder.lab_notice_title = (TextView) convertView
					.findViewById(R.id.lab_notice_title);
			holder.lab_notice_context = (TextView) convertView
					.findViewById(R.id.lab_notice_context);
			holder.lab_notice_totalcount = (TextView) convertView
					.findViewById(R.id.lab_notice_totalcount);
			holder.lab_showdetails = (TextView) convertView
					.findViewById(R.id.lab_showdetails);
			holder.img_Isstore = (ImageView) convertView
					.findViewById(R.id.img_Isstore);
			holder.layonclick = (LinearLayout) convertView
					.findViewById(R.id.layonclick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lay_notice_time.setText(mlist.get(position).getSendDate());
		holder.lab_notice_title.setText(mlist.get(position).getInfoName());
		holder.lab_notice_context.setText(mlist.get(position).getContent());
		// The member type is stored as a string and parsed each time, so a non-numeric value
		// throws NumberFormatException. The count shows only for secretaries with a positive
		// total, for example "未学习：3人" for 3. Every other case writes an empty string so a recycled
		// row loses its old count.
		if (MyTools.isSecretary(Integer.parseInt(MyApplication.getInstance()
				.getUsers().getMemberType()))) {
			if (mlist.get(position).getTotalCount() > 0) {
				holder.lab_notice_totalcount.setText("未学习："+mlist.get(position).getTotalCount()+"人");
			} else {
				holder.lab_notice_totalcount.setText("");
			}
		} else {
			holder.lab_notice_totalcount.setText("");
		}
		// Only the value 1 counts as stored; any other value shows the unstored icon.
		if (mlist.get(position).getIsStore() == 1) {
			holder.img_Isstore.setImageResource(R.drawable.shoucang);
		} else {
			holder.img_Isstore.setImageResource(R.drawable.shoucang_1);
		}
		
		//是否已读状态
		if(mlist.get(position).getIsRead()==1){
			holder.lab_notice_title.setTextAppearance(act,R.style.notice_details_title);
		}else{
			holder.lab_notice_title.setTextAppearance(act,R.style.list_title_type1);
		}
		
		// The anonymous listeners below can capture only a final local.
		final ViewHolder finalHolder=holder;
		
		// 收藏
		holder.img_Isstore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int IsStore = 0;
				// Toggles 1 to 0 and any other value to 1. The icon and the record change before
				// the request is sent, so the screen does not wait for the server.
				if (mlist.get(position).getIsStore() == 1) {
					IsStore = 0;
					finalHolder.img_Isstore.setImageResource(R.drawable.shoucang_1);
				} else {
					IsStore = 1;
					finalHolder.img_Isstore.setImageResource(R.drawable.shoucang);
				}
				mlist.get(position).setIsStore(IsStore);
				//调用设置收藏接口
				mypop.Show("正在提交操作...");
				// Request parameters are sent as name/value pairs: UserId, NoticeId, the new
				// IsStore value and Token.
				ArrayList<String[]> usData = new ArrayList<String[]>();
				usData.add(new String[] { "UserId",String.valueOf(MyApplication.getInstance().getUsers().getUserId()) });
				usData.add(new String[] { "NoticeId",String.valueOf(mlist.get(position).getNoticeId()) });
				usData.add(new String[] { "IsStore",String.valueOf(IsStore) });
				usData.add(new String[] { "Token",String.valueOf(MyApplication.getInstance().getUsers().getToken()) });
				MySoapServiceThread.SetStoreThread setStoreThread = myThread.new SetStoreThread(
						MyApplication.getInstance(), act, mymessenger, usData);
				// Each tap starts its own plain Thread, so fast repeated taps send overlapping
				// requests.
				Thread myThreads = new Thread(setStoreThread);
				myThreads.start();
			}
		});

		// 通知事项详细
		holder.layonclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires act to be a ListNotice. The launch goes through its parent
				// activity, so that parent gets the result for REQUEST_CODE.
				intent = new Intent(act, NoticeDetails.class);
				intent.putExtra("NoticeId", mlist.get(position).getNoticeId());
				((ListNotice) act).getParent().startActivityForResult(intent,
						REQUEST_CODE);
				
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
		public TextView lay_notice_time;
		public TextView lab_notice_title;
		public TextView lab_notice_context;
		public TextView lab_notice_totalcount;
		public TextView lab_showdetails;
		public ImageView img_Isstore;
		public LinearLayout layonclick;

	}

}
