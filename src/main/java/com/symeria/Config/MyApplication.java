/*
 * Application-wide holder for the shared typeface, the service endpoint and the logged-in user,
 * with a static accessor to the instance that onCreate stores. Users is null until setUsers is
 * called, and screens such as ReportedDetails read it through getUsers.
 */
package com.symeria.Config;

import android.app.Application;
import android.graphics.Typeface;

import com.symeria.Entity.MyEntity;

public class MyApplication extends Application {
    private  Typeface  tf;
	private String ServicePath="http://203.0.113.10:9096/SHJDJ/Service/SHJDJ_App.asmx";//链接接口请求地址 
	private  MyEntity.Ret_DJ_Login Users=null;//登录用户信息
	private  String dicVersion="";
	private String AppVersion="";//app版本号
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MyApplication instance; 
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	    // Loaded once from the assets; ReportedDetails applies it to its views through getTf.
	    tf =  Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/PingFang SB.ttf");
	}
	
	public Typeface getTf() {  return tf;  }
	public void setTf(Typeface tf) {	this.tf = tf; 	}
	public String getServicePath() {	return ServicePath;	}
	public void setServicePath(String servicePath) { ServicePath = servicePath; }
	public MyEntity.Ret_DJ_Login getUsers() { return Users; }
	public void setUsers(MyEntity.Ret_DJ_Login users) { Users = users; }
	public static MyApplication getInstance() {  return instance; }
	public static void setInstance(MyApplication instance) { MyApplication.instance = instance; }


}
