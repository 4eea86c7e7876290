/*
 * Handles messages for a download screen and acts only when arg1 is 1018. In that case it closes
 * the popup and, for any what other than 1, shows msg.obj's text in a toast.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.BcPersonal.MyDownload;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class MyDownloadHandler extends Handler {
    WeakReference<MyDownload> mActivity;
    MyDownload theActivity;

    private Gson gson = new Gson();

    public MyDownloadHandler(MyDownload activity) {
        mActivity = new WeakReference<MyDownload>(activity);
        theActivity = mActivity.get();
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The popup stays open for other arg1 values, because CloseNow is called only inside this
        // branch.
        if (msg.arg1 == 1018) {
            theActivity.mypop.CloseNow();
            switch (msg.what) {
                case 1:
                    // A success needs no UI change here, so this case only ends the switch.
                    break;
                default:
                    Toast.makeText(theActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
