/*
 * Feeds an ExpandableListView with groups of organisation members. Each group is a category
 * showing its name, a member count and an arrow icon for its expanded state. Its children are the
 * category's member details, each showing a name and a join date. Every lookup walks from the list
 * entry through getMajorCategory().getMajordetail(), so the child count, getChild and the child
 * views all read the same nested list. Group and child rows are recycled through holder objects
 * stored in the view tag, and tapping a child opens the member screen for that member's user id.
 */
package com.symeria.Adaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symeria.BcOrgConstruction.OrgMember;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity.Ret_Org_Expandable;
import com.symeria.Main.R;
import com.symeria.Utils.MyTools;

import java.util.List;

public class OrgExpListAdaper extends BaseExpandableListAdapter {
     
    private LayoutInflater myInflater = null; 
    /**
     * Held by reference; each entry must have a non-null category whose detail list is non-null,
     * or the lookups below throw.
     */
    private List<Ret_Org_Expandable> mlist;
    private Context act;
    private int ExamId = 0;
    private Intent intent;
    
	public OrgExpListAdaper(Context act,List<Ret_Org_Expandable> mlistInfo
			) {
		this.act = act;
		this.mlist = mlistInfo;
		this.myInflater = LayoutInflater.from(act);
	}
	
	@Override 
	public int getGroupCount() {
		return mlist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the category's detail list, so an empty list gives a
		// group with no children.
		return mlist.get(groupPosition).getMajorCategory().getMajordetail().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mlist.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as ids, and child ids restart at 0 in each group: the first child of
		// every group has id 0.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@SuppressLint("InflateParams")  
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {
		
		GroupHolder groupHolder;  

		// Inflates and caches child views only when no recycled group view is offered.
		if (view == null) {  
			view = myInflater.inflate(R.layout.listitem_group, null);  
			groupHolder = new GroupHolder();  
			groupHolder.lay_listitem = (LinearLayout) view.findViewById(R.id.lay_listitem);
			groupHolder.img_group_pho = (ImageView) view.findViewById(R.id.img_group_pho);  
			groupHolder.lab_group_name = (TextView) view.findViewById(R.id.lab_group_name);  
			groupHolder.lab_group_value = (TextView) view.findViewById(R.id.lab_group_value); 
			view.setTag(groupHolder);  
		}else {   
			groupHolder = (GroupHolder)view.getTag();  
		}

		//更改ExpandableListView中箭头的图片，当然也可以根据自己的方式来改变
		if (!isExpanded){
			// The arrow is set in both states because a recycled group view may come from a group
			// in the other state: shouqi when collapsed, zhankai when expanded.
			groupHolder.img_group_pho.setImageResource(R.drawable.shouqi);  
		}else{
			groupHolder.img_group_pho.setImageResource(R.drawable.zhankai);  
		}
   
		groupHolder.lab_group_name.setText(mlist.get(groupPosition).getMajorCategory().getName());
		// The count from getUserCount is followed by a fixed unit suffix, so a count of 12 shows
		// as "12人".
		groupHolder.lab_group_value.setText(Integer.toString(mlist.get(groupPosition).getMajorCategory().getUserCount())+"人");
		MyTools.changeFonts(groupHolder.lay_listitem,MyApplication.getInstance().getTf());
		return view; 
	}
    
	@SuppressLint("InflateParams")  
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View view,
			ViewGroup parent) {
		
		ItemHolder itemHolder;  

		// Inflates and caches child views only when no recycled child view is offered.
		if (view == null) { 
			view =  myInflater.inflate(R.layout.listitem_group_item, null);  
			itemHolder = new ItemHolder();  
			itemHolder.lay_listitem  = (LinearLayout)view.findViewById(R.id.lay_listitem); 
			itemHolder.lab_item_name = (TextView)view.findViewById(R.id.lab_item_name);
			itemHolder.lab_item_value = (TextView)view.findViewById(R.id.lab_item_value); 
			view.setTag(itemHolder);  
		} else {   
			itemHolder = (ItemHolder)view.getTag();  
		}
  
		itemHolder.lab_item_name.setText(mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition).getRealName());
		// JoinDate must not be null. When it is empty, the label is cleared.
		if(mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition).getJoinDate().length() > 0){
			itemHolder.lab_item_value.setText(mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition).getJoinDate());
		}else{
			// Clearing is needed because a recycled child view would otherwise still show the
			// previous member's date.
			itemHolder.lab_item_value.setText("");
		}
		// The listener is replaced on every bind so a recycled row captures the current group and
		// child positions.
		itemHolder.lay_listitem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(act,OrgMember.class);
				// Passes the member's user id as "MemberId" and starts the screen without
				// expecting a result.
				intent.putExtra("MemberId",mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition).getUserId());   
				act.startActivity(intent);
			}
		});
		
		// The application-wide typeface is applied to the whole child row on every bind.
		MyTools.changeFonts(itemHolder.lay_listitem,MyApplication.getInstance().getTf());   
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so taps on any child are delivered.
		return true;
	} 

	//分组布局
	class GroupHolder {  
		private LinearLayout lay_listitem; 
		public ImageView img_group_pho;  
		public TextView lab_group_name;  
		public TextView lab_group_value;
	}
	
	//子节点布局
	class ItemHolder {
		private LinearLayout lay_listitem;
		public TextView lab_item_name;   
		public TextView lab_item_value;  
    }
	
}
