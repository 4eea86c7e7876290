/*
 * Handles replies for the Register screen, with arg1 choosing the request and a what of 1 meaning
 * success. The 1001 and 1002 branches append DownItem pairs to down_ZZMM and down_DZB. The 1003
 * branch reports a successful registration and finishes the screen after 2500 ms. mypop.CloseNow()
 * is not called at the start of each message.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.BcLogin.Register;
import com.symeria.Entity.DownItem;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RegisterHandler extends Handler{
	private Gson gson=new Gson();
	WeakReference<Register> mActivity;  
    Register theActivity;  

    public RegisterHandler(Register activity){  
        mActivity = new WeakReference<Register>(activity);  
        theActivity = mActivity.get();   
    } 

    
    @Override
    public void handleMessage(Message msg) 
	{   		
    	super.handleMessage(msg);

    	
		// 1001 keeps only items whose code parses to 3 or more, and its switch has no default, so
		// a failed 1001 reply is ignored without any message.
		if(msg.arg1==1001)
		{
			switch(msg.what)
			{
			case 1:
                	List<MyEntity.Ret_ZZMM> mlist_ZZMM=gson.fromJson(msg.obj.toString(), new TypeToken<ArrayList<MyEntity.Ret_ZZMM>>(){}.getType());
                	for(int i=0;i<mlist_ZZMM.size();i++)
                	{
                		if(Integer.parseInt(mlist_ZZMM.get(i).getCode())>=3)
                		{
                			DownItem di=new DownItem();
                			di.setKey(mlist_ZZMM.get(i).getCode());
                			di.setValue(mlist_ZZMM.get(i).getMC());
                			theActivity.down_ZZMM.add(di);
                		}
                	}
                    break;
			}
		}
		
		if(msg.arg1==1002)
		{
			switch(msg.what)
            {
                case 1:
                	// 1002 reply: each Ret_DZB becomes a DownItem keyed by getDepartId with
                	// getDepartFullName as its value, appended in reply order, so a repeated reply
                	// adds duplicates.
                	List<MyEntity.Ret_DZB> mlist=gson.fromJson(msg.obj.toString(), new TypeToken<ArrayList<MyEntity.Ret_DZB>>(){}.getType());
                	for(int i=0;i<mlist.size();i++)
                	{
                		DownItem di=new DownItem();
                		di.setKey(mlist.get(i).getDepartId());
                		di.setValue(mlist.get(i).getDepartFullName());
                		theActivity.down_DZB.add(di);
                	}
                    break;
                default:
                	Toast.makeText(theActivity, "1002:数据获取失败!",Toast.LENGTH_SHORT).show();
                    break;
            }
		}
		
		if(msg.arg1==1003)
		{
			switch(msg.what)
            {
            case 1:
            	// The popup and the delayed finish use the same 2500 ms.
            	theActivity.mypop.ShowWaiting("注册成功！", 2500, false);
            	// new Handler() uses the current thread's Looper, so finish() runs on the thread
            	// that handled this message.
            	new Handler().postDelayed(new Runnable(){ 
            		 public void run() { 
                	     theActivity.finish(); 
            		 }
            	}, 2500);
                break;
            default:
            	// Failure shows a fixed message rather than obj's text.
            	Toast.makeText(theActivity, "1003:注册失败!",Toast.LENGTH_SHORT).show();
                break;
            }
		}

	}


}
