/*
 * Shows report search results on ReportSearch. Every message first closes mypop, and a 1030 reply
 * with a what of 1 is parsed as a list of Ret_SXHB_GetList. That list replaces madmlist and gets a
 * new ReportSearchAdaper on mlistview. Any other what shows a toast with the code and obj's text.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.Adaper.ReportSearchAdaper;
import com.symeria.BcReported.ReportSearch;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ReportSearchHandler extends Handler{
	private Gson gson=new Gson();
	WeakReference<ReportSearch> mActivity;  
    ReportSearch theActivity;  

    public ReportSearchHandler(ReportSearch activity){  
        mActivity = new WeakReference<ReportSearch>(activity);  
        theActivity = mActivity.get();   
    } 

    
    @Override
    public void handleMessage(Message msg) 
	{   		
    	super.handleMessage(msg);

    	theActivity.mypop.CloseNow();
    	
		if(msg.arg1==1030)
		{
			switch(msg.what)
            {
                case 1:
                	theActivity.madmlist=gson.fromJson(msg.obj.toString(), new TypeToken<ArrayList<MyEntity.Ret_SXHB_GetList>>(){}.getType());
                	// A null result keeps the previous list and adapter on screen, while an empty
                	// list replaces them with an empty adapter.
                	if(theActivity.madmlist!=null)
                	{
                		theActivity.adapter=new ReportSearchAdaper(theActivity,theActivity.madmlist);
                		theActivity.mlistview.setAdapter(theActivity.adapter);
                	}

                    break;
                default:
                	Toast.makeText(theActivity, "1030:" +  msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
            }
		}
		

	}


}
