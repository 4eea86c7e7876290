/*
 * Backs an expandable list of score results for one exam: each group is a category whose header
 * shows its name, a head count and an expand/collapse icon, and each child is one examinee's row.
 * Counts and objects for groups and children are all read through getMajorCategory() of the list
 * entries, so every entry needs a category and a detail list. Row views are built once, cached in
 * a holder stored as the view tag, and refilled on every bind. Tapping a child row opens
 * AnswerPage with that examinee's user id and the exam id given to the constructor.
 */
package com.symeria.Adaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symeria.BcAnswer.AnswerPage;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Main.R;
import com.symeria.Utils.MyTools;

import java.util.List;

public class AnswerAchievementAdaper extends BaseExpandableListAdapter {
	private LayoutInflater myInflater = null;
	/**
	 * Shared by every click listener; each click overwrites it with a new Intent before starting
	 * the activity.
	 */
	private Intent intent;
	private Context act;
	/**
	 * Holds the caller's list reference, so changes made to that list show up once the list view
	 * is refreshed.
	 */
	private List<MyEntity.Ret_Score_Expandable> mlist;
	/**
	 * Sent as the "ExamId" extra on every child click, whichever branch built the row.
	 */
	private int ExamId;


	public AnswerAchievementAdaper(Context act,List<MyEntity.Ret_Score_Expandable> mlistInfo,int ExamId) {
		this.act=act;
		this.mlist=mlistInfo;
		this.myInflater = LayoutInflater.from(act);
		this.ExamId=ExamId;
	}
	
	@Override
    public int getGroupCount() {
        //返回一级Item的长度
        return mlist.size();
    }

	@Override
	public int getChildrenCount(int groupPosition) {
	    //返回二级Item的长度
		return mlist.get(groupPosition).getMajorCategory().getMajordetail().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
	    //获取一级Item的对象
	    return mlist.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
	    //获取二级Item的对象
	    return mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
	    //返回一级Item的Id
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
	    //返回二级Item的Id
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
	    //Item的Id是否稳定不变
		return true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
	        View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
	        //判断是否已经存在，否则创建对象
	        if (convertView == null) {
	        	convertView = myInflater.inflate(R.layout.listitem_group, null);
	        	groupHolder = new GroupHolder();
	        	groupHolder.lay_listitem = (LinearLayout) convertView.findViewById(R.id.lay_listitem);
	        	groupHolder.img_group_pho = (ImageView) convertView.findViewById(R.id.img_group_pho);
	        	groupHolder.lab_group_name = (TextView) convertView.findViewById(R.id.lab_group_name);
	        	groupHolder.lab_group_value = (TextView) convertView.findViewById(R.id.lab_group_value);
	            // Keeping the holder in the tag lets a recycled header skip the findViewById
	            // lookups on later binds.
	            convertView.setTag(groupHolder);
	        }else {
	        	groupHolder = (GroupHolder) convertView.getTag();
	        }

	        // The icon follows the expanded flag the list passes in, so it changes each time the
	        // group is opened or closed.
	        if (!isExpanded) {
	        	groupHolder.img_group_pho.setImageResource(R.drawable.shouqi);
			}else {
				groupHolder.img_group_pho.setImageResource(R.drawable.zhankai);
			}
	        groupHolder.lab_group_name.setText(mlist.get(groupPosition).getMajorCategory().getName());
		    // Head count comes from getUserCount with a 人 suffix, e.g. a count of 12 shows "12人".
		    String actNum=Integer.toString(mlist.get(groupPosition).getMajorCategory().getUserCount())+"人";
			groupHolder.lab_group_value.setText(actNum);
	        // Runs on every bind, new or recycled, passing the header layout and the application's
	        // typeface to MyTools.changeFonts.
	        MyTools.changeFonts(groupHolder.lay_listitem,MyApplication.getInstance().getTf());
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
	        View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		if (convertView == null) {
        	convertView = myInflater.inflate(R.layout.listitem_group_item, null);
        	itemHolder = new ItemHolder();
        	itemHolder.lay_listitem = (LinearLayout) convertView.findViewById(R.id.lay_listitem);
        	itemHolder.lab_item_name = (TextView) convertView.findViewById(R.id.lab_item_name);
        	itemHolder.lab_item_value = (TextView) convertView.findViewById(R.id.lab_item_value);
            // Same holder caching as the group header, using the child layout's own three views.
            convertView.setTag(itemHolder);
        }else {
        	itemHolder = (ItemHolder) convertView.getTag();
        }

        itemHolder.lab_item_name.setText(mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition).getRealName()+":"+mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition).getScore()+"分");
    	// Only an isCorrect of 1 counts as graded and shows the score, e.g. "name:85分" with a
    	// details prompt; any other value, 0 included, takes the ungraded branch.
    	if (mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition).getIsCorrect()==1) {
    		itemHolder.lab_item_name.setText(mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition).getRealName()+":"+mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition).getScore()+"分");
    		itemHolder.lab_item_value.setText("查看答案详情");


    		// A new listener is set on each bind, replacing whatever a recycled row held, so the
    		// click uses this bind's group and child positions.
    		itemHolder.lay_listitem.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				intent=new Intent(act,AnswerPage.class);
    				// The examinee is looked up by position when tapped, so the list must still
    				// hold that entry at click time.
    				intent.putExtra("ExamineeId", mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition).getUserId());
    				intent.putExtra("ExamId", ExamId);
    				act.startActivity(intent);
    			}
    		});
    	}else{
    		// Ungraded rows show the name with 未批改 and a grading prompt; the click opens the same
    		// AnswerPage with the same extras, so only the labels differ between the branches.
    		itemHolder.lab_item_name.setText(mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition).getRealName()+":未批改");
    		itemHolder.lab_item_value.setText("点击批改");


    		itemHolder.lay_listitem.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				intent=new Intent(act,AnswerPage.class);
    				intent.putExtra("ExamineeId", mlist.get(groupPosition).getMajorCategory().getMajordetail().get(childPosition).getUserId());
    				intent.putExtra("ExamId", ExamId);
    				act.startActivity(intent);
    			}
    		});
    	}
        

		// Applies the application's typeface to the child layout on every bind, as the header
		// does.
		MyTools.changeFonts(itemHolder.lay_listitem,MyApplication.getInstance().getTf());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	    //二级Item是否可选
		return true;
	}

	//一级试图
	class GroupHolder{
		private LinearLayout lay_listitem;
		public ImageView img_group_pho;
		public TextView lab_group_name;
		public TextView lab_group_value;


	}

	//二级视图
	class ItemHolder{
		private LinearLayout lay_listitem;
		public TextView lab_item_name;
		public TextView lab_item_value;



	}
	 
}
