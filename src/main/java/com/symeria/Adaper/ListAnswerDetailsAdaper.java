/*
 * Lists the subjects of an answer sheet with their number, name and reference answer. Subjects of
 * type 4 use one layout that shows the reference answer as text; every other type uses a second
 * layout whose option rows are built at bind time, with options found in the reference answer
 * drawn in a distinct style. getViewTypeCount and getItemViewType split the two layouts so a
 * recycled row always matches the holder fields the bind fills in.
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
import com.symeria.Entity.MyEntity;
import com.symeria.Main.R;
import com.symeria.Utils.MyTools;

import java.util.List;

public class ListAnswerDetailsAdaper extends BaseAdapter {
	private LayoutInflater myInflater = null;
	@SuppressWarnings("unused")
	private Intent intent;
	private Context act;
	private List<MyEntity.AnswerSubjects> mlist;


	public ListAnswerDetailsAdaper(Context act,List<MyEntity.AnswerSubjects> mlistInfo) {
		this.act=act;
		this.mlist=mlistInfo;
		this.myInflater = LayoutInflater.from(act);
	}
	
	/**
	 * Returns the adapter's own list reference, so callers can change subjects in place and then
	 * refresh.
	 */
	public List<MyEntity.AnswerSubjects> getMlistInfo() {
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
		return position;
	}

	// 简答题（类型4）与选择题使用不同的布局
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type is parsed from a string on each call, so a non-numeric subject type throws
		// NumberFormatException; type 4 maps to 1, all others to 0, within the two types declared
		// above.
		return Integer.parseInt(mlist.get(position).getSubjectType())==4 ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
        	holder = new ViewHolder();
        	// Only the chosen layout's fields are looked up and the rest stay null, so the bind
        	// below must take the same branch as the view type split.
        	if(Integer.parseInt(mlist.get(position).getSubjectType())==4){
        		convertView = myInflater.inflate(
                        R.layout.listitem_answerdetails1, null);
        		holder.answer_Number=(TextView) convertView.findViewById(R.id.answer_Number);
            	holder.answer_Name=(TextView) convertView.findViewById(R.id.answer_Name);
            	holder.lay_ref=(LinearLayout) convertView.findViewById(R.id.lay_ref);
            	holder.lay_answer_reft=(LinearLayout) convertView.findViewById(R.id.lay_answer_reft);
            	holder.lab_refanswer= (TextView) convertView.findViewById(R.id.lab_refanswer);
            	holder.lab_refanswer.setText(mlist.get(position).getRefAnswer());
                convertView.setTag(holder);
        	}else{
        		convertView = myInflater.inflate(
                        R.layout.listitem_answerdetails, null);
        		holder.answer_Number=(TextView) convertView.findViewById(R.id.answer_Number);
            	holder.answer_Name=(TextView) convertView.findViewById(R.id.answer_Name);
            	holder.answer_RefAnswer=(TextView) convertView.findViewById(R.id.answer_RefAnswer);
            	holder.fixlay=(LinearLayout)convertView.findViewById(R.id.fixlay);
                convertView.setTag(holder);
        	}
        	// Looked up after either layout, so both layouts must contain lay_listitem; the holder
        	// was already tagged and gains this field by reference.
        	holder.lay_listitem= (LinearLayout) convertView.findViewById(R.id.lay_listitem);
        }else {
			holder=(ViewHolder)convertView.getTag();
		}
        if(Integer.parseInt(mlist.get(position).getSubjectType())==4){
        	// Position is zero-based, so the first subject is numbered "1.".
        	holder.answer_Number.setText(String.valueOf(position+1)+".");
            holder.answer_Name.setText(mlist.get(position).getSubjectName());
            holder.lab_refanswer.setText(mlist.get(position).getRefAnswer());
        }else{
        	holder.answer_Number.setText(String.valueOf(position+1)+".");
            holder.answer_Name.setText(mlist.get(position).getSubjectName());
            holder.answer_RefAnswer.setText(mlist.get(position).getRefAnswer());
            // Clears option rows left by a recycled view before adding this subject's, otherwise
            // options from earlier items would pile up.
            holder.fixlay.removeAllViews();
            for (int i= 0; i < mlist.get(position).getOptions().size(); i++) {
            	TextView ops = new TextView(act);
            	ops.setText(mlist.get(position).getOptions().get(i).getOption()+"."+mlist.get(position).getOptions().get(i).getDescription());
    			// An option is highlighted when its trimmed label appears anywhere in the
    			// reference answer string, e.g. reference "AC" with options A, B, C styles A and C
    			// with answer_details_list2 and B with answer_details_list1.
    			if (mlist.get(position).getRefAnswer().contains(mlist.get(position).getOptions().get(i).getOption().trim())) {
    				ops.setTextAppearance(act, R.style.answer_details_list2);
    			}else{
    				ops.setTextAppearance(act, R.style.answer_details_list1);
    			}
    			holder.fixlay.addView(ops);
    		}	
        }
        // Passes the row layout and the application's typeface to MyTools.changeFonts on every
        // bind, for both layouts.
        MyTools.changeFonts(holder.lay_listitem,MyApplication.getInstance().getTf());
		return convertView;
	}
	
	public final class ViewHolder{
		public LinearLayout lay_listitem;
	    public TextView answer_Number;
	    public TextView answer_Name;
	    public TextView answer_RefAnswer;
	    public LinearLayout fixlay;
	    public LinearLayout lay_ref;
	    public LinearLayout lay_answer_reft;
	    public TextView lab_refanswer;

    }
	 
}
