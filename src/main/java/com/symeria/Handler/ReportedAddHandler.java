/*
 * Handles the 1032 reply for ReportedAdd without closing mypop first. On success it clears the
 * title, content and file fields, sets result code 1, empties FileBase64, shows a popup and
 * finishes the activity 1500 ms later. Any other what shows a toast with the request code and
 * obj's text.
 */
package com.symeria.Handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.BcReported.ReportedAdd;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class ReportedAddHandler extends Handler{
	private Gson gson=new Gson();
	WeakReference<ReportedAdd> mActivity;  
    ReportedAdd theActivity;  

    public ReportedAddHandler(ReportedAdd activity){  
        mActivity = new WeakReference<ReportedAdd>(activity);  
        theActivity = mActivity.get();   
    } 

    
    @Override
    public void handleMessage(Message msg) 
	{   		
    	super.handleMessage(msg);
    	
		if(msg.arg1==1032)
		{
			switch(msg.what)
            {
            case 1:
            	theActivity.lab_reported_title.setText("");
            	theActivity.lab_reported_content.setText("");
            	theActivity.lab_notice_file.setText("");
            	Intent mIntent=new Intent();
            	// The caller receives result code 1 with this empty Intent in onActivityResult
            	// once this activity finishes.
            	theActivity.setResult(1, mIntent);
            	theActivity.FileBase64="";
            	theActivity.mypop.ShowWaiting("操作成功！", 1500, false);
            	// The delay matches the 1500 ms popup, and the Runnable runs on the thread that
            	// handled the message.
            	new Handler().postDelayed(new Runnable(){ 
            		 public void run() { 
                	     theActivity.finish(); 
            		 }
            	}, 1500);
                break;
            default:
            	Toast.makeText(theActivity, "1032:" +  msg.obj.toString(),Toast.LENGTH_SHORT).show();
                break;
            }
		}

	}


}
