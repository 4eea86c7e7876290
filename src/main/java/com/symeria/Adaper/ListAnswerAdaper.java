/*
 * Fills a list of exams, each row showing send date, name, remark and a status line, and opens
 * another screen when the row's click area is tapped. The current user's member type, parsed as an
 * integer and checked with MyTools.isSecretary on every bind and every click, picks both the
 * status text and the target: secretaries see how many have not taken the exam and go to
 * AnswerDetails, others see their own score and go to AnswerPage. Both targets receive the row's
 * exam id as "ExamId".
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

import com.symeria.BcAnswer.AnswerDetails;
import com.symeria.BcAnswer.AnswerPage;
import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Main.R;
import com.symeria.Utils.MyTools;

import java.util.List;

public class ListAnswerAdaper extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private Intent intent;
	private Context act;
	private List<MyEntity.Ret_ZXDT_GetList> mlist;


	public ListAnswerAdaper(Context act,List<MyEntity.Ret_ZXDT_GetList> mlistInfo) {
		this.act=act;
		this.mlist=mlistInfo;
		this.myInflater = LayoutInflater.from(act);
	}
	
	/**
	 * Returns the adapter's own list reference, so callers can change rows in place and then
	 * refresh the view.
	 */
	public List<MyEntity.Ret_ZXDT_GetList> getMlistInfo() {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
        	convertView = myInflater.inflate(
                    R.layout.listitem_answer, null);
        	holder=new ViewHolder();
        	holder.lay_listitem= (LinearLayout) convertView.findViewById(R.id.lay_listitem);
        	holder.lay_answer_time = (TextView) convertView.findViewById(R.id.lay_answer_time);
        	holder.lab_answer_title=(TextView) convertView.findViewById(R.id.lab_answer_title);
        	holder.lab_answer_context=(TextView) convertView.findViewById(R.id.lab_answer_context);
        	holder.lab_answer_totalcount=(TextView) convertView.findViewById(R.id.lab_answer_totalcount);
        	holder.lab_showdetails=(TextView) convertView.findViewById(R.id.lab_showdetails);
        	holder.layonclick=(LinearLayout) convertView.findViewById(R.id.layonclick);
            // The holder goes into the tag so a recycled row reuses its looked-up views instead of
            // searching again.
            convertView.setTag(holder);
        }else {
			holder=(ViewHolder)convertView.getTag();
		}
        holder.lay_answer_time.setText(mlist.get(position).getSendDate());
        holder.lab_answer_title.setText(mlist.get(position).getExamName());
        holder.lab_answer_context.setText(mlist.get(position).getRemark());
        // getMemberType is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException and the bind fails.
        if(MyTools.isSecretary(Integer.parseInt(MyApplication.getInstance().getUsers().getMemberType()))){
        	// Shows the not-yet-taken count, e.g. a total count of 5 gives "未考试：5人".
        	holder.lab_answer_totalcount.setText("未考试："+mlist.get(position).getTotalCount()+"人");
        }else{
        	// Answered exams get the second title style; a score appears only when isCorrect is 1,
        	// e.g. a graded score of 90 shows "得分:90", otherwise "得分:---".
        	if (mlist.get(position).isIsAnswer()==1) {
        		holder.lab_answer_title.setTextAppearance(act, R.style.answer_title_type2);
        		if (mlist.get(position).getIsCorrect()==1) {
        			holder.lab_answer_totalcount.setText("得分:" + mlist.get(position).getScore());
        		}else{
        			holder.lab_answer_totalcount.setText("得分:---");
        		}
        		
			}else{
				// Unanswered exams get the first title style, so both branches set a style and a
				// recycled row does not keep the previous item's look.
				holder.lab_answer_title.setTextAppearance(act, R.style.answer_title_type1);
				holder.lab_answer_totalcount.setText("得分:---");
			}
        }
        
        // Replaced on every bind, so the captured position always matches the item now shown in
        // this row.
        holder.layonclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	if(MyTools.isSecretary(Integer.parseInt(MyApplication.getInstance().getUsers().getMemberType()))){
            		intent=new Intent(act,AnswerDetails.class);
                	intent.putExtra("ExamId", mlist.get(position).getExamId());
                	act.startActivity(intent);
            	}else{
            		intent=new Intent(act,AnswerPage.class);
                	intent.putExtra("ExamId", mlist.get(position).getExamId());
                	act.startActivity(intent);
            	}
            }
        });
        // Passes the row layout and the application's typeface to MyTools.changeFonts on every
        // bind.
        MyTools.changeFonts(holder.lay_listitem,MyApplication.getInstance().getTf());
		return convertView;
	}
	
	public final class ViewHolder{
		public LinearLayout lay_listitem;
		public TextView lay_answer_time;
	    public TextView lab_answer_title;
	    public TextView lab_answer_context;
	    public TextView lab_answer_totalcount;
	    public TextView lab_showdetails;
	    public LinearLayout layonclick;
    }
	 
}
