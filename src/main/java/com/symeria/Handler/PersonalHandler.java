/*
 * Handles the 1005 reply on the Personal screen after closing mypop. On success it clears the
 * saved login in the "symeria" preferences, opens Login and finishes Personal. Any other what
 * shows a toast with the request code and obj's text.
 */
package com.symeria.Handler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.BcLogin.Login;
import com.symeria.BcPersonal.Personal;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class PersonalHandler extends Handler{
	private Gson gson=new Gson();
	WeakReference<Personal> mActivity;  
    Personal theActivity;  

    public PersonalHandler(Personal activity){  
        mActivity = new WeakReference<Personal>(activity);  
        theActivity = mActivity.get();   
    } 

    
    @Override
    public void handleMessage(Message msg) 
	{   		
    	super.handleMessage(msg);

    	// Closed for every message, whether the request succeeded or not.
    	theActivity.mypop.CloseNow();
    	
		if(msg.arg1==1005)
		{
			switch(msg.what)
            {
                case 1:
                	// On success, clears the stored user name and password and turns off
                	// auto-login in the "symeria" preferences. commit() writes synchronously, so
                	// the values are stored before Login opens.
                	SharedPreferences sharedPre=theActivity.getSharedPreferences("symeria",Context.MODE_PRIVATE);
    		        Editor editor=sharedPre.edit();
    		        editor.putString("UserName", "");
    		        editor.putString("Password", "");
    		        editor.putBoolean("isAutoLogin", false);
    		        editor.commit();

                	// Login is started before finish(), and because Personal is finished, pressing
                	// back in Login does not return to it.
                	Intent intent=new Intent(theActivity,Login.class);
                    theActivity.startActivity(intent);
                    theActivity.finish();
                    break;
                default:
                	Toast.makeText(theActivity, "1005:" +  msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
            }
		}

	}


}
