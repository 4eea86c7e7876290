/*
 * Handles three result messages for an add-member form, closing the popup on every message first.
 * For arg1 1041 with what 1, it reports success and finishes the screen after a delay. For 1001, a
 * JSON list of MyEntity.Ret_ZZMM becomes DownItem key/value options in the activity's down_ZZMM.
 * For 1004, a JSON list of MyEntity.Ret_DJ_UsersList becomes the same options in both down_DyPyr1
 * and down_DyPyr2. The lists are appended to rather than replaced, so a repeated 1001 or 1004
 * message adds its entries a second time.
 */
package com.symeria.Handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symeria.BcOrgConstruction.OrgAddMember;
import com.symeria.Entity.DownItem;
import com.symeria.Entity.MyEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OrgAddMemberHandler extends Handler {
    WeakReference<OrgAddMember> mActivity;
    OrgAddMember theActivity;
    private Gson gson = new Gson();

    public OrgAddMemberHandler(OrgAddMember activity) {
        mActivity = new WeakReference<OrgAddMember>(activity);
        theActivity = mActivity.get();
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        theActivity.mypop.CloseNow();

        if (msg.arg1 == 1041) {
            switch (msg.what) {
                case 1:
                    theActivity.mypop.ShowWaiting("操作成功！", 1500, false);

                    // The 1600 ms delay is 100 ms past the 1500 given to ShowWaiting, so the
                    // screen closes just after the notice.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            theActivity.finish();
                        }
                    }, 1600);
                    break;
                default:
                    Toast.makeText(theActivity, "1041:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        if (msg.arg1 == 1001) {
            switch (msg.what) {
                case 1:
                    List<MyEntity.Ret_ZZMM> list = gson.fromJson(msg.obj.toString(), new TypeToken<ArrayList<MyEntity.Ret_ZZMM>>() {
                    }.getType());

                    DownItem di = new DownItem();

                    // Only codes that parse to 3 or more become options. For example, codes "1",
                    // "2", "3" and "13" keep only "3" and "13". A code that is not an integer
                    // makes parseInt throw.
                    for (int i = 0; i < list.size(); i++) {
                        if (Integer.parseInt(list.get(i).getCode()) >= 3) {
                            di = new DownItem();
                            di.setKey(list.get(i).getCode());
                            di.setValue(list.get(i).getMC());
                            theActivity.down_ZZMM.add(di);
                        }
                    }
                    break;
                default:
                    // On failure this shows fixed text instead of msg.obj, so msg.obj is not read
                    // on this path.
                    Toast.makeText(theActivity, "1001:政治面貌数据获取失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        if (msg.arg1 == 1004) {
            switch (msg.what) {
                case 1:
                    List<MyEntity.Ret_DJ_UsersList> list = gson.fromJson(msg.obj.toString(), new TypeToken<ArrayList<MyEntity.Ret_DJ_UsersList>>() {
                    }.getType());

                    // Each list begins with an entry whose key is "0" and whose label is empty,
                    // added before the users, so the first option is blank. User ids are stored as
                    // strings.
                    DownItem di = new DownItem();
                    di.setKey("0");
                    di.setValue("");
                    theActivity.down_DyPyr1.add(di);
                    for (int i = 0; i < list.size(); i++) {
                        di = new DownItem();
                        di.setKey(String.valueOf(list.get(i).getUserId()));
                        di.setValue(list.get(i).getRealName());
                        theActivity.down_DyPyr1.add(di);
                    }


                    // The second list is built the same way but with its own DownItem objects, so
                    // editing an entry in one list leaves the other unchanged.
                    di = new DownItem();
                    di.setKey("0");
                    di.setValue("");
                    theActivity.down_DyPyr2.add(di);
                    for (int i = 0; i < list.size(); i++) {
                        di = new DownItem();
                        di.setKey(String.valueOf(list.get(i).getUserId()));
                        di.setValue(list.get(i).getRealName());
                        theActivity.down_DyPyr2.add(di);
                    }
                    break;
                default:
                    Toast.makeText(theActivity, "1004:培养人数据获取失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

}
