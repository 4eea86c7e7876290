/*
 * Handles the login result after closing the popup. A message with arg1 1000 and what 1 opens the
 * main page through actionMainPage. Any other what shows msg.obj's text in a toast prefixed with
 * 1000. Messages with any other arg1 only close the popup.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.BcLogin.Login;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class LoginHandler extends Handler {
    WeakReference<Login> mActivity;
    Login theActivity;

    private Gson gson = new Gson();

    public LoginHandler(Login activity) {
        mActivity = new WeakReference<Login>(activity);
        theActivity = mActivity.get();
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        theActivity.mypop.CloseNow();

        if (msg.arg1 == 1000) {
            switch (msg.what) {
                case 1:
                    theActivity.actionMainPage();
                    break;
                default:
                    Toast.makeText(theActivity, "1000:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }
}
