/*
 * Shows member search results on OrgSearchMember. Every message first closes mypop, and a 1007
 * reply with a what of 1 is parsed as a list of Ret_DJ_Users. That list replaces madmlist and gets
 * a new OrgSearchMemberAdaper on mlistview. Any other what shows a toast with the code and obj's
 * text.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.Adaper.OrgSearchMemberAdaper;
import com.symeria.BcOrgConstruction.OrgSearchMember;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrgSearchMemberHandler extends Handler{
	private Gson gson=new Gson();
	WeakReference<OrgSearchMember> mActivity;  
    OrgSearchMember theActivity;  

    public OrgSearchMemberHandler(OrgSearchMember activity){  
        mActivity = new WeakReference<OrgSearchMember>(activity);  
        theActivity = mActivity.get();   
    } 

    
    @Override
    public void handleMessage(Message msg) 
	{   		
    	super.handleMessage(msg);

    	theActivity.mypop.CloseNow();
    	
		if(msg.arg1==1007)
		{
			switch(msg.what)
            {
                case 1:
                	theActivity.madmlist=gson.fromJson(msg.obj.toString(), new TypeToken<ArrayList<MyEntity.Ret_DJ_Users>>(){}.getType());
                	// A null result keeps the previous list and adapter on screen, while an empty
                	// list replaces them with an empty adapter.
                	if(theActivity.madmlist!=null)
                	{
                		theActivity.adapter=new OrgSearchMemberAdaper(theActivity,theActivity.madmlist);
                		theActivity.mlistview.setAdapter(theActivity.adapter);
                	}

                    break;
                default:
                	Toast.makeText(theActivity, "1007:" +  msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
            }
		}
		

	}


}
