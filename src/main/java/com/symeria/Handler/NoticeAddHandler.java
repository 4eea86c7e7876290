/*
 * Handles the result of adding a notice, closing the popup on every message. For arg1 1017 with
 * what 1, it clears the pending file data and the title, content and file fields, shows a success
 * notice, and after a delay hands a result back. Any other what shows msg.obj's text in a toast
 * prefixed with 1017.
 */
package com.symeria.Handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.BcNotice.NoticeAdd;

import java.lang.ref.WeakReference;

public class NoticeAddHandler extends Handler {
    WeakReference<NoticeAdd> mActivity;
    NoticeAdd theActivity;

    public NoticeAddHandler(NoticeAdd activity) {
        mActivity = new WeakReference<NoticeAdd>(activity);
        theActivity = mActivity.get();
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        theActivity.mypop.CloseNow();

        if (msg.arg1 == 1017) {
            switch (msg.what) {
                case 1:
                    // The form is reset before the delayed finish, so during the 1500 ms the
                    // screen stays open it shows empty fields and holds no attached file data.
                    theActivity.FileBase64 = "";
                    theActivity.lab_notice_title.setText("");
                    theActivity.lab_notice_content.setText("");
                    theActivity.lab_notice_file.setText("");

                    theActivity.mypop.ShowWaiting("添加成功！", 1500, false);

                    // Runs when the 1500 ms notice ends. It returns result code 1 with extra isAdd
                    // = "true" to the starting activity, then finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent data = new Intent();
                            data.putExtra("isAdd", "true");
                            theActivity.setResult(1, data);
                            theActivity.finish();
                        }
                    }, 1500);
                    break;
                default:
                    Toast.makeText(theActivity, "1017:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
