/*
 * On KitKat and later, makes the status bar translucent and lets SystemBarTintManager draw a tint
 * view behind it. One method uses tit_color, and the other two pass resource 0 and have identical
 * bodies. Below KitKat the calls do nothing.
 */
package com.symeria.Utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.symeria.Main.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class tintManager {
	
	public static void setMain(Activity act){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {			
			setTranslucentStatus(act, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(act);
			tintManager.setStatusBarTintEnabled(true);
			// This differs from setMainColor only in the tint resource passed.
			tintManager.setStatusBarTintResource(0);
		}
	}
	
	public static void setMainColor(Activity act){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {			
			setTranslucentStatus(act, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(act);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tit_color);
		}
	}
	
	public static void setMainColor_Main(Activity act){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {			
			setTranslucentStatus(act, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(act);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(0);
		}
	}
	
	
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTranslucentStatus(Activity activity, boolean on) {
           // The window attributes are read, only FLAG_TRANSLUCENT_STATUS is set or cleared, and
           // the result is written back with setAttributes, so other flags keep their values.
           Window win = activity.getWindow();
           WindowManager.LayoutParams winParams = win.getAttributes();
           final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
           if (on) {
                winParams.flags |= bits;
           } else {
                winParams.flags &= ~bits;
           }
           win.setAttributes(winParams);
        }
	

	

}
