/*
 * Fills the OrgNoticeDetails screen from a 1043 reply after closing mypop. A what of 1 parses
 * obj's text as one Ret_DNSH_GetDetailById and sends its title, send date, remark and file name to
 * the labels. Any other what shows a toast with the request code and obj's text.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.symeria.BcOrgConstruction.OrgNoticeDetails;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class OrgNoticeDetailsHandler extends Handler{
	private Gson gson=new Gson();
	WeakReference<OrgNoticeDetails> mActivity;  
    OrgNoticeDetails theActivity;  

    public OrgNoticeDetailsHandler(OrgNoticeDetails activity){  
        mActivity = new WeakReference<OrgNoticeDetails>(activity);  
        theActivity = mActivity.get();   
    } 

    
    @Override
    public void handleMessage(Message msg) 
	{   		
    	super.handleMessage(msg);

    	theActivity.mypop.CloseNow();
    	
		if(msg.arg1==1043)
		{
			switch(msg.what)
            {
                case 1:
                	// A null parse result leaves all labels as they were.
                	theActivity.rt=gson.fromJson(msg.obj.toString(), MyEntity.Ret_DNSH_GetDetailById.class);
                	if(theActivity.rt!=null)
                	{
                		theActivity.lab_notice_title.setText(theActivity.rt.getActivityName());
                		theActivity.lab_notice_time.setText(theActivity.rt.getSendDate());
                		theActivity.lab_notice_content.setText(theActivity.rt.getRemark());
                		theActivity.lab_notice_filename.setText(theActivity.rt.getFileName());
                		// lay_file is shown and FilePath set only for a non-empty path; with an
                		// empty path, lay_file keeps its current visibility and FilePath its
                		// current value.
                		if(theActivity.rt.getFilePath().length()>0)
                		{
                			theActivity.lay_file.setVisibility(View.VISIBLE);
                			theActivity.FilePath=theActivity.rt.getFilePath();
                		}
                	}
                    break;
                default:
                	Toast.makeText(theActivity, "1043:" +  msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
            }
		}

	}


}
