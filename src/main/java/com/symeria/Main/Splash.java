/*
 * Shows a splash screen that moves on to Login either three seconds after start or when the
 * loading area is tapped, whichever comes first. Login_Action starts Login and then finishes the
 * splash.
 */
package com.symeria.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.symeria.BcLogin.Login;
import com.symeria.Config.MyApplication;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.tintManager;

public class Splash extends Activity implements View.OnClickListener {
    private RelativeLayout lay_parent;
    private Intent intent;
    private MyApplication app;
    private Context act;
    private boolean isFirstIn = true;
    private LinearLayout lay_load;
    private boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setMainColor(this);
        setContentView(R.layout.activity_splash);
        initView();
    }

    private void initView() {
        lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
        lay_load = (LinearLayout) findViewById(R.id.lay_load);
        lay_load.setOnClickListener(this);
        app = (MyApplication) getApplication();
        act = this;
        MyTools.changeFonts(lay_parent, this, app.getTf());
        SharedPreferences preferences;
        try {
            preferences = getSharedPreferences("symeria",
                    MODE_PRIVATE);
            // Read from the private "symeria" preferences, defaulting to true when no value has
            // been stored.
            isFirstIn = preferences.getBoolean("isFirstIn", true);
            // The Handler is created on the main thread, so the delayed Runnable runs on that
            // thread after 3000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Login_Action();
                }
            }, 3000);
        } catch (Exception e) {
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_load:
                Login_Action();
                break;
        }
    }

    private void Login_Action() {
        // The flag ensures that a tap and the timer together start Login only once, and the
        // timer does nothing once Back has closed the splash.
        if (isLogin || isFinishing())
            return;
        isLogin = true;
        intent = new Intent(this, Login.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from Login does not return
        // here.
        finish();
    }

}
