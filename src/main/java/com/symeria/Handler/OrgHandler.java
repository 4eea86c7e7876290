/*
 * Receives reply messages on the thread whose Looper it was created with and updates the Org
 * screen from them. arg1 picks the request (1040, 1042, 1044 or 1045), a what of 1 marks success,
 * and obj's text is parsed as JSON with Gson. Every message first stops the three refresh
 * indicators and closes mypop, and then at most one arg1 branch runs. The notice and approval
 * lists share the activity's PageIndex: page 1 builds a new adapter, later pages append to the
 * current one, and 1045 resets PageIndex to 1 and reloads through doMain.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.symeria.Adaper.OrgApprovalAdaper;
import com.symeria.Adaper.OrgExpListAdaper;
import com.symeria.Adaper.OrgNoticeAdaper;
import com.symeria.BcOrgConstruction.Org;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrgHandler extends Handler{
	private Gson gson=new Gson();
	/**
	 * Read only once, in the constructor; all later access goes through theActivity, which holds
	 * the activity directly.
	 */
	WeakReference<Org> mActivity;  
    Org theActivity;  

    public OrgHandler(Org activity){  
        mActivity = new WeakReference<Org>(activity);  
        theActivity = mActivity.get();   
    } 

    
    @Override
    public void handleMessage(Message msg) 
	{   		
    	super.handleMessage(msg);

    	// Runs for every message, success or failure, so no refresh indicator or popup stays open
    	// once any reply arrives.
    	theActivity.refreshableView0.setRefreshing(false);
    	theActivity.refreshableView.setRefreshing(false);
    	theActivity.refreshableView1.setRefreshing(false);

    	theActivity.mypop.CloseNow();
    	
		// 1040 reply: one object with a secretary name, a total count and three user lists
		// (getUser1 to getUser3) with their counts.
		if(msg.arg1==1040)
		{
			switch(msg.what)
            {
                case 1:
                	
                	// A null parse result skips all UI updates and leaves expmlist and the adapter
                	// as they were.
                	theActivity.memberlist=gson.fromJson(msg.obj.toString(), MyEntity.Ret_ZZCY_Members.class);
                	if(theActivity.memberlist!=null)
                	{
                		theActivity.lab_shuji.setText(theActivity.memberlist.getSecretaryName());
                		// The total gets the suffix " 人", so a total of 12 reads "12 人".
                		theActivity.lab_allnums.setText(String.valueOf(theActivity.memberlist.getTotalCount())+" 人");
                		
                		MyEntity myentity=new MyEntity();
                		// expmlist is replaced rather than cleared, so each 1040 reply rebuilds
                		// all three groups; they are added in code order 1, 2, 3, which is the
                		// order OrgExpListAdaper receives.
                		theActivity.expmlist=new ArrayList<>();
                		
                		// Ret_Org_Expandable and OrgMajorCategory are inner classes of MyEntity,
                		// so they need the myentity.new form with myentity as the enclosing
                		// instance.
                		MyEntity.Ret_Org_Expandable rse=myentity.new Ret_Org_Expandable();
            			MyEntity.OrgMajorCategory mc=myentity.new OrgMajorCategory();
            			mc.setCode(1);
            			mc.setName("党员");
            			mc.setUserCount(theActivity.memberlist.getUser1Count());
            			mc.setMajordetail(theActivity.memberlist.getUser1());
            			rse.setMajorCategory(mc);
            			theActivity.expmlist.add(rse);

            			MyEntity.Ret_Org_Expandable rse1=myentity.new Ret_Org_Expandable();
            			MyEntity.OrgMajorCategory mc1=myentity.new OrgMajorCategory();
            			mc1.setCode(2);
            			mc1.setName("预备党员");
            			mc1.setUserCount(theActivity.memberlist.getUser2Count());
            			mc1.setMajordetail(theActivity.memberlist.getUser2());
            			rse1.setMajorCategory(mc1);
            			theActivity.expmlist.add(rse1);
            			
            			MyEntity.Ret_Org_Expandable rse2=myentity.new Ret_Org_Expandable();
            			MyEntity.OrgMajorCategory mc2=myentity.new OrgMajorCategory();
            			mc2.setCode(3);
            			mc2.setName("积极分子人数");
            			mc2.setUserCount(theActivity.memberlist.getUser3Count());
            			mc2.setMajordetail(theActivity.memberlist.getUser3());
            			rse2.setMajorCategory(mc2);
            			theActivity.expmlist.add(rse2);
            			
            			// A new adapter is built and set on every successful reply instead of
            			// notifying the old one.
            			theActivity.adapter=new OrgExpListAdaper(theActivity,theActivity.expmlist);
            			theActivity.expandableListView.setAdapter(theActivity.adapter);
                		
                	}
                	
                    break;
                default:
                	// Any what other than 1 shows obj's text after the request code, as in "1040:"
                	// followed by the text.
                	Toast.makeText(theActivity, "1040:" +  msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
            }
		}   
		
		
		// 1042 reply: a JSON array of Ret_DNSH_GetList notices for the page in PageIndex.
		if(msg.arg1==1042)
		{
			switch(msg.what)
            {
                case 1:
                	theActivity.noticelist=gson.fromJson(msg.obj.toString(), new TypeToken<ArrayList<MyEntity.Ret_DNSH_GetList>>(){}.getType());
                	// Page 1 replaces the list and adapter, and lay_empty is shown only when that
                	// page has no items.
                	if(theActivity.PageIndex==1)
                	{
	                	if(theActivity.noticelist.size()==0)
	                	{
	                		theActivity.lay_empty.setVisibility(View.VISIBLE);
	                	}else{
	                		theActivity.lay_empty.setVisibility(View.GONE);
	                	}
                		theActivity.noticeadapter=new OrgNoticeAdaper(theActivity, theActivity.noticelist);
                		theActivity.mlistview.setAdapter(theActivity.noticeadapter);
                	}else{
                		// Later pages append to the adapter's list; an empty page means no more
                		// data, so PageIndex steps back to the last page that had items, for
                		// example from 3 to 2.
                		if(theActivity.noticelist.size()>0)
                		{
                			theActivity.noticeadapter.getMlistInfo().addAll(theActivity.noticelist);
                		}else{
                			theActivity.PageIndex--;
                			theActivity.mypop.ShowWaiting("已经到底了!", 1500, false);
                		}
                	}
                	// Needed on the append path, where addAll changes the adapter's list without
                	// the adapter being told.
                	theActivity.noticeadapter.notifyDataSetChanged();
                    break;
                // A failed 1042 reply shows nothing; only the popup and refresh indicators are
                // closed.
                default:
                    break;
            }
		}
		
		// 1044 reply: the same paging rules as 1042, using applist, mlistview1 and
		// OrgApprovalAdaper, which also receives MyMessenger and mypop.
		if(msg.arg1==1044)
		{
			switch(msg.what)
            {
                case 1:
                	theActivity.applist=gson.fromJson(msg.obj.toString(), new TypeToken<ArrayList<MyEntity.ZCSP_GetList>>(){}.getType());
                	if(theActivity.PageIndex==1)
                	{
                		if(theActivity.applist.size()==0)
	                	{
	                		theActivity.lay_empty.setVisibility(View.VISIBLE);
	                	}else{
	                		theActivity.lay_empty.setVisibility(View.GONE);
	                	}

                		theActivity.appadapter=new OrgApprovalAdaper(theActivity,theActivity.applist,theActivity.MyMessenger,theActivity.mypop);
                		theActivity.mlistview1.setAdapter(theActivity.appadapter);
                	}else{
                		if(theActivity.applist.size()>0)
                		{
                			theActivity.appadapter.getMlistInfo().addAll(theActivity.applist);
                		}else{
                			theActivity.PageIndex--;
                			theActivity.mypop.ShowWaiting("已经到底了!", 1500, false);
                		}
                	}
                	theActivity.appadapter.notifyDataSetChanged();
                    break;
                default:
                	Toast.makeText(theActivity, "1044:" +  msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
            }
		}
		
		
		// 1045 reply: after a 1000 ms popup and the same delay, PageIndex becomes 1 so the reload
		// by doMain takes the page-1 path in 1042 and 1044.
		if(msg.arg1==1045)
		{
			switch(msg.what)
            {
                case 1:
                	theActivity.mypop.ShowWaiting("操作成功", 1000, false);
                	// new Handler() binds to the Looper of the thread running handleMessage, so
                	// the Runnable runs on that same thread.
                	new Handler().postDelayed(new Runnable(){ 
               		 public void run() { 
                   	     theActivity.PageIndex=1;
                   	     theActivity.doMain();
               		 }
               	}, 1000);
                    break;
                default:
                	Toast.makeText(theActivity, "1045:" +  msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
            }
		}
		
	}


}
