/*
 * Presents a login screen that prefills the user name and password from the "symeria" shared
 * preferences and, when the stored auto-login flag is set, starts a login by itself 200 ms after
 * creation. Every login attempt, whether from the button, the keyboard's Go action or auto-login,
 * goes through Login_Action. It checks both fields and hands them to a background loginThread
 * together with a Messenger wrapping a LoginHandler, through which the result is reported back.
 * actionMainPage then saves or clears the stored credentials according to the checkbox and
 * replaces this screen with MainActivity. onCreate must run initView before initEvent and Start,
 * because both use the views it looks up.
 */
package com.symeria.BcLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.LoginHandler;
import com.symeria.Main.MainActivity;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.tintManager;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Login extends Activity implements  View.OnClickListener,TextView.OnEditorActionListener{
	
	private Context act;
	private Intent intent;
	private MyApplication app;
	private RelativeLayout lay_parent;
	private LinearLayout lay_button_login,lay_button_reg;
	private TextView lab_name,lab_pass,lab_checktext;
	private CheckBox login_autocheck;
	public MyPopup mypop;
	
	//网络处理
	private Handler myHandler = new LoginHandler(this);
	/**
	 * The login thread receives this Messenger rather than the activity's handler, and it posts
	 * its result back through it to the LoginHandler.
	 */
	private Messenger MyMessenger = new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread(); 
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
	private Gson gson = new Gson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setMainColor(this);
		setContentView(R.layout.activity_login);
		initView();
		initEvent();
		Start();
	}
	
	private void initView(){
		lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
		lay_button_login = (LinearLayout) findViewById(R.id.lay_button_login);
		lay_button_reg = (LinearLayout) findViewById(R.id.lay_button_reg);
		lab_name = (TextView) findViewById(R.id.lab_name);
		lab_pass = (TextView) findViewById(R.id.lab_pass);
		lab_checktext = (TextView) findViewById(R.id.lab_checktext);
		login_autocheck = (CheckBox) findViewById(R.id.login_autocheck);

	}
	private void initEvent(){
		app = (MyApplication)getApplication();
		act = this;
		MyTools.changeFonts(lay_parent, this, app.getTf());
		mypop = new MyPopup(act,lay_parent);
		lay_button_login.setOnClickListener(this);
		lay_button_reg.setOnClickListener(this);
		lab_checktext.setOnClickListener(this);
		lab_pass.setOnEditorActionListener(this);
		
	}
	private void Start(){
		// With nothing stored, both fields start blank and auto-login stays off, since the
		// defaults are empty strings and false.
		SharedPreferences preferences = getSharedPreferences("symeria",Context.MODE_PRIVATE);  
		String username = preferences.getString("UserName","");
		String userpass = preferences.getString("Password","");
		boolean isAutoLogin = preferences.getBoolean("isAutoLogin", false);
		lab_name.setText(username);
		lab_pass.setText(userpass);
		if(isAutoLogin==true){
			login_autocheck.setChecked(true);
			// This Handler is created on the UI thread during onCreate, so the delayed
			// Login_Action also runs on the UI thread, where it may touch views.
			Handler handler = new Handler();  
			Runnable runnable = new Runnable() {  
			    @Override  
			    public void run() {  
			        // 执行登录  
			        Login_Action();  
			    }  
			};  
			// 将登录延迟200毫秒执行  
			handler.postDelayed(runnable, 200);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Tapping the label text toggles the checkbox, so the label behaves as part of the
		// checkbox.
		switch (v.getId()) {
		case R.id.lab_checktext://自动登录
			boolean rev = login_autocheck.isChecked();
			if(rev==true){
				login_autocheck.setChecked(false);
			}else{
				login_autocheck.setChecked(true);
			}
		break;
		case R.id.lay_button_login:
			Login_Action();
		break;
		case R.id.lay_button_reg:

			actionRegPage();
		break;
		}
		
	}
	
	private void Login_Action(){
		// getCurrentFocus returns null when no view has focus; the resulting exception is
		// swallowed, so failing to hide the keyboard never stops the login.
		try{
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (Exception ex) {
		}

		// Values are trimmed, so a whitespace-only field counts as empty. The user name is checked
		// before the password, so only the first missing field is reported and focused.
		String username = lab_name.getText().toString().trim();
		String userpass = lab_pass.getText().toString().trim();
		if(username.equals("")){
			lab_name.setFocusable(true);
			lab_name.requestFocus();
			Toast.makeText(act, "请输入用户名!", Toast.LENGTH_SHORT).show();
		}else{
			if(userpass.equals("")){
				lab_pass.setFocusable(true);
				lab_pass.requestFocus();
				Toast.makeText(act, "请输入密码!", Toast.LENGTH_SHORT).show();
			}else{//客户端登陆,服务器验证密码
				try {
					mypop.Show("正在登录...");
					ArrayList<String[]> usData = new ArrayList<String[]>();
					usData.add(new String[]{"UserName",username});
					usData.add(new String[]{"Password",userpass});
					// The inner loginThread is created from myThread and gets the name/value pairs
					// "UserName" and "Password" along with the Messenger for its reply.
					MySoapServiceThread.loginThread sr1=myThread.new loginThread(app,this,MyMessenger,usData);
					Thread td1 = new Thread(sr1); 
					td1.start();
					
				} catch (Exception e) {
				}
			}
		}
	}
	
	
	//登陆走到这
	public void actionMainPage(){
		// When the box is checked, the trimmed name, the password and the flag are saved. When it
		// is unchecked, only the password is removed and the flag cleared, so a previously saved
		// user name is still prefilled next time.
		if(login_autocheck.isChecked()==true){
			String username = lab_name.getText().toString().trim();
			String userpass = lab_pass.getText().toString().trim();
			SharedPreferences sharedPre=getSharedPreferences("symeria",Context.MODE_PRIVATE);  
			SharedPreferences.Editor editor=sharedPre.edit();  
			editor.putString("UserName", username);  
			editor.putString("Password", userpass);  
			editor.putBoolean("isAutoLogin", true);  
			editor.commit();
		}else{
			getSharedPreferences("symeria",Context.MODE_PRIVATE).edit().remove("Password").putBoolean("isAutoLogin", false).commit();
		}
		intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		// finish removes the login screen from the back stack, so Back from MainActivity does not
		// return here.
		finish();
	}
	private void actionRegPage(){
		// Register is started without finishing this activity, so Back from registration returns
		// to the login screen.
		intent = new Intent(this,Register.class);
		startActivity(intent);
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			Login_Action();
			break;
		default:
			break;
		}
		// Returning true for every action id marks all editor actions as handled, not only
		// IME_ACTION_GO.
		return true;
	
	}
}
