/*
 * Handles replies for the OrgMember screen: each message first closes mypop, then arg1 picks the
 * branch and a what of 1 marks success. The 1001 and 1004 branches append DownItem key/value pairs
 * to down_ZZMM, down_DyPyr1 and down_DyPyr2. The 1050 branch shows one member's details and looks
 * its codes up in those lists, so its names depend on the 1001 and 1004 replies having been
 * handled first. The 1046 branch reports success and finishes the screen after 1500 ms.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.BcOrgConstruction.OrgMember;
import com.symeria.Entity.DownItem;
import com.symeria.Entity.MyEntity;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OrgMemberHandler extends Handler{
	private Gson gson=new Gson();
	WeakReference<OrgMember> mActivity;  
    OrgMember theActivity;  

    public OrgMemberHandler(OrgMember activity){  
        mActivity = new WeakReference<OrgMember>(activity);  
        theActivity = mActivity.get();   
    } 

    
    @Override
    public void handleMessage(Message msg) 
	{   		
    	super.handleMessage(msg);

    	theActivity.mypop.CloseNow();
    	
		if(msg.arg1==1050)
		{
			switch(msg.what)
            {
                case 1:
                	// A null parse result skips every label update.
                	theActivity.rt=gson.fromJson(msg.obj.toString(), MyEntity.Ret_ZZCY_GetMemberInfo.class);
                	if(theActivity.rt!=null)
                	{
                		theActivity.lab_xtname.setText(theActivity.rt.getRealName());
                        theActivity.lab_xtsex.setText(theActivity.rt.getGendor());
                        theActivity.lab_roles_text.setText(theActivity.rt.getMemberTypeName());
                        theActivity.lab_tel.setText(theActivity.rt.getMobile());
                        // lab_bra is always cleared; no value from the reply is shown in it.
                        theActivity.lab_bra.setText("");
                        theActivity.lab_idc.setText(theActivity.rt.getIDCard());
                        theActivity.lab_orgin.setText(theActivity.rt.getOrigin());
                        theActivity.lab_rddate.setText(theActivity.rt.getJoinDate3());
                        
                		// The type is also looked up in down_ZZMM, which the 1001 reply fills, to
                		// check its row there; a type found there replaces MemberTypeName.
                		String role = MyTools.getListItemString(theActivity.down_ZZMM, String.valueOf(theActivity.rt.getMemberType()));
                		// An empty lookup result leaves MemberTypeName in the label.
                		if(role.length() > 0) theActivity.lab_roles_text.setText(role);
                		
                		// Advisor ids are turned into strings and used as keys; the 1004 branch
                		// puts a "0" key with an empty name first in each list, so an id of 0 has
                		// a blank entry to match.
                		theActivity.lab_Advisor1.setText(MyTools.getListItemString(theActivity.down_DyPyr1, String.valueOf(theActivity.rt.getAdvisor1())));
                		theActivity.lab_Advisor2.setText(MyTools.getListItemString(theActivity.down_DyPyr2, String.valueOf(theActivity.rt.getAdvisor2())));

                	}
                    break; 
                default:
                	Toast.makeText(theActivity, "1050:" +  msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
            }
		}
		
		
		
		// 1001 reply: a JSON array of Ret_ZZMM items, where only codes that parse to 3 or more are
		// kept ("3" and "5" stay, "2" is dropped). A code that is not an integer makes
		// Integer.parseInt throw NumberFormatException.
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
                			// Items are appended rather than replacing the list, so a second 1001
                			// reply adds duplicates.
                			theActivity.down_ZZMM.add(di);
                		}
                	}
                    break;
            default:
            	// On failure a fixed message is shown instead of obj's text.
            	Toast.makeText(theActivity, "1001:数据获取失败!",Toast.LENGTH_SHORT).show();
                break;
			}
		}
		
		if(msg.arg1==1004)
		{
			switch(msg.what)
            {
                case 1:
                	// 1004 reply: the same user list fills both advisor lists, each starting with
                	// the blank "0" entry, so a reply of 4 users gives 5 entries in each list.
                	List<MyEntity.Ret_DJ_UsersList> mlist=gson.fromJson(msg.obj.toString(), new TypeToken<ArrayList<MyEntity.Ret_DJ_UsersList>>(){}.getType());
                	DownItem mdi=new DownItem();
                	DownItem dii=new DownItem();
                	dii.setKey("0");
                	dii.setValue("");
                	theActivity.down_DyPyr1.add(dii);
                	for(int i=0;i<mlist.size();i++)
                	{
                		DownItem di=new DownItem();
                		di.setKey(String.valueOf(mlist.get(i).getUserId()));
                		di.setValue(mlist.get(i).getRealName());
                		theActivity.down_DyPyr1.add(di);
                	}
                	
                	DownItem di=new DownItem();
                	di.setKey("0");
                	di.setValue("");
                	theActivity.down_DyPyr2.add(di);
                	
                	for(int i=0;i<mlist.size();i++)
                	{
                		mdi=new DownItem();
                		mdi.setKey(String.valueOf(mlist.get(i).getUserId()));
                		mdi.setValue(mlist.get(i).getRealName());
                		theActivity.down_DyPyr2.add(mdi);
                	}
                	
                    break;
                default:
                	Toast.makeText(theActivity, "1004:数据获取失败!",Toast.LENGTH_SHORT).show();
                    break;
            }
		}
		
		// 1046 reply: shows a 1500 ms popup and, after the same delay, finishes the activity on
		// the thread that ran handleMessage.
		if(msg.arg1==1046)
		{
			switch(msg.what)
            {
            case 1:
            	theActivity.mypop.ShowWaiting("操作成功！", 1500, false);
            	new Handler().postDelayed(new Runnable(){ 
            		 public void run() { 
                	     theActivity.finish(); 
            		 }
            	}, 1500);
                break;
                default:
                	Toast.makeText(theActivity, "1046:" +  msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
            }
		}
		

	}


}
