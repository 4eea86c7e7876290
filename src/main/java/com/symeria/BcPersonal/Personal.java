/*
 * Personal-centre screen: it shows the cached user's name, department and avatar, and its four
 * menu rows open the downloads list, the joining-process screen, the profile screen, or start a
 * logout. Logout sends the user id and token on a worker thread, with replies going through
 * MyMessenger to PersonalHandler. All the header content comes from app.getUsers(), which
 * initEvent checks for null before use.
 */
package com.symeria.BcPersonal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.PersonalHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.CircleImageView;
import com.symeria.Utils.ImageLoader;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Personal extends Activity implements View.OnClickListener {

    private MyApplication app;
    private Context act;
    private Intent intent;
    private RelativeLayout lay_parent;
    private LinearLayout lay_menu_1,lay_menu_2,lay_menu_3,lay_menu_4;
    public MyPopup mypop;
    private ImageLoader imageLoader;
    private CircleImageView circleImageView1;
    private TextView lab_name_text,lab_role_text;
    private Handler myHandler = new PersonalHandler(this);
    /**
     * Public, so code outside the class can send messages to PersonalHandler through it.
     */
    public Messenger MyMessenger = new Messenger(myHandler);
    private MySoapServiceThread myThread = new MySoapServiceThread();
    private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
    private Gson gson= new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_personal);
        initView();
        initEvent();
    }

    private void initView() {
        lay_parent = (RelativeLayout)findViewById(R.id.lay_parent);
        lab_name_text = (TextView)findViewById(R.id.lab_name_text);
        lab_role_text = (TextView)findViewById(R.id.lab_role_text);
        lay_menu_1 = (LinearLayout)findViewById(R.id.lay_menu_1);
        lay_menu_2 = (LinearLayout)findViewById(R.id.lay_menu_2);
        lay_menu_3 = (LinearLayout)findViewById(R.id.lay_menu_3);
        lay_menu_4 = (LinearLayout)findViewById(R.id.lay_menu_4);

        circleImageView1 = (CircleImageView)findViewById(R.id.circleImageView1);

    }

    private void initEvent() {
        app = (MyApplication)getApplication();
        act = this;

        MyTools.changeFonts(lay_parent, this, app.getTf());

        mypop = new MyPopup(act, lay_parent);

        lay_menu_1.setOnClickListener(this);
        lay_menu_2.setOnClickListener(this);
        lay_menu_3.setOnClickListener(this);
        lay_menu_4.setOnClickListener(this);

        // With no cached user the header keeps its layout defaults; the avatar is fetched only
        // when the image string is non-empty, so imageLoader stays null otherwise and
        // circleImageView1 keeps its layout image.
        if(app.getUsers()!=null){
            lab_name_text.setText(app.getUsers().getRealName());
            lab_role_text.setText(app.getUsers().getDepartFullName());
            if (app.getUsers().getImage().length()>0){
                imageLoader = new ImageLoader(act);
                imageLoader.DisplayImage(app.getUsers().getImage(), circleImageView1);
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_menu_1:
                // The same intent field is reused for each navigation; this activity stays on the
                // back stack, so a child screen's back button returns here.
                intent = new Intent(act,MyDownload.class);
                startActivity(intent);
                break;
            case R.id.lay_menu_2:
                intent = new Intent(act,JoinTheProcess.class);
                startActivity(intent);
                break;
            case R.id.lay_menu_3:
                intent = new Intent(act,MyInfo.class);
                startActivity(intent);
                break;
            case R.id.lay_menu_4://退出
                logout();
                break;

        }
    }
    private void logout(){

        // Requires app.getUsers() to be non-null, since its id and token are read with no check;
        // the popup is shown before the request thread starts.
        mypop.Show("正在退出...");
        ArrayList<String[]> usData = new ArrayList<String[]>();
        usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
        usData.add(new String[]{"Token",app.getUsers().getToken()});
        MySoapServiceThread.LogoutThread sr1 = myThread.new LogoutThread(app,act,MyMessenger,usData);
        // Runs on a new thread so the UI thread is not blocked while the logout request is sent;
        // the result comes back only through MyMessenger.
        Thread td1 = new Thread(sr1);
        td1.start();
    }

}
