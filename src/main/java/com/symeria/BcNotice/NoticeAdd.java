/*
 * Lets a user write a new notice with an optional attached file and submits it to a web service,
 * tagged with the NoticeType the caller passed in. Picking a file opens the system chooser.
 * onActivityResult then shows the file name and stores the file's Base64 text in FileBase64.
 * SaveDoMain later reads both, wraps all fields in a TZGG_Create object and turns it into JSON
 * with Gson. It then starts TZGG_CreateThread, whose reply goes to NoticeAddHandler through
 * MyMessenger.
 */
package com.symeria.BcNotice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.NoticeAddHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.FileUtils;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.tintManager;
import com.google.gson.Gson;

import java.util.ArrayList;

//添加通告
public class NoticeAdd extends Activity implements View.OnClickListener {


	private RelativeLayout lay_parent;//主面板
	private LinearLayout lay_bt_back;//顶部栏返回键
	public TextView bar_lab_text;//顶部栏主标题
	public TextView lab_notice_title;
	public TextView lab_notice_content;
	public TextView lab_notice_file;
	private LinearLayout lay_button_login;

	private Context act;
	public MyPopup mypop;//弹出窗口
	private Handler myHandler=new NoticeAddHandler(this);
	private Messenger MyMessenger=new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread();//新建需要开启的服务线程类对象
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();//新建Web服务请求要提交数据容器类对象
	private Gson gson = new Gson();
	private MyApplication app;
	private Intent intent;
	private int NoticeType;
	private static final int FILE_SELECT_CODE = 0;
	public String FileBase64;//文件文本输出
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setMainColor(this);
		Intent intent=getIntent();//获得传过来的类型 
		// Type 1 is used when the caller sends no NoticeType.
		NoticeType=intent.getIntExtra("NoticeType", 1);
		
		setContentView(R.layout.activity_notice_add);
        initView();
        initEvent();
        Start();
	}
	
	
	private void initView(){
		lay_parent=(RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back=(LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text=(TextView) findViewById(R.id.bar_lab_text);
		
		lab_notice_title=(TextView) findViewById(R.id.lab_notice_title);
		lab_notice_content=(TextView) findViewById(R.id.lab_notice_content);
		lab_notice_file=(TextView) findViewById(R.id.lab_notice_file);
		
		lay_button_login=(LinearLayout) findViewById(R.id.lay_button_login);
		
	}
	private void initEvent(){
		app=(MyApplication) getApplication();										//初始化主对象
		act=NoticeAdd.this;														//设置本页对象
		MyTools.changeFonts(lay_parent,NoticeAdd.this,app.getTf());				//改变字体
		mypop=new MyPopup(act, lay_parent);											//初始化弹出窗口
		
		lay_bt_back.setOnClickListener(this);
		// The file label doubles as the button that opens the chooser, and its text is what
		// SaveDoMain takes as the attachment name.
		lab_notice_file.setOnClickListener(this);
		lay_button_login.setOnClickListener(this);
	}
	
	
    //开始运行或重新运行时
	private void Start(){
		bar_lab_text.setText("新增通告");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
	         case R.id.lab_notice_file:
	        	 //选择文件
	        	 showFileChooser();
	        	 break;
	         case R.id.lay_bt_back:
			     //返回
			     finish();
			     break;
	         case R.id.lay_button_login:
	        	 //保存
	        	 SaveDoMain();
	        	 break;
	         default:
			 break;

	    }
		
	}
	
	/**
	 * 保存通告
	 */
	private void SaveDoMain(){
		// getCurrentFocus returns null when no view has focus; the resulting exception is
		// swallowed, so saving goes on without hiding the keyboard.
		try {
			//隐藏软件键盘
			InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			
			}
		//获取输入框内的数值
		String InfoName=lab_notice_title.getText().toString().trim();
		String Content=lab_notice_content.getText().toString().trim();
		String AttachmentName=lab_notice_file.getText().toString().trim();
		
		//标题为空时不提交
		if(InfoName.length()>0){
		 //通告-Model
		MySoapServicePostDataObject.TZGG_Create tx=myPost.new TZGG_Create();
		 tx.setInfoName(InfoName);
		 tx.setContent(Content);
		 tx.setNoticeType(String.valueOf(NoticeType));
		 tx.setDepartId(String.valueOf(app.getUsers().getDepartId()));
		 tx.setUserId(String.valueOf(app.getUsers().getUserId()));
		 // A non-empty label means a file was read into FileBase64; a failed read clears the
		 // label, so this check sends empty strings instead.
		 if(AttachmentName.length()>0){
			 tx.setAttachmentName(AttachmentName);
			 tx.setAttachmentBase64Str(FileBase64);//选择文件时已转为Base64
		 }else{
			 tx.setAttachmentName("");
			 tx.setAttachmentBase64Str("");
		 }
		 tx.setToken(app.getUsers().getToken());
		 // The whole model travels as one JSON string in the Notice field, next to separate UserId
		 // and Token fields.
		 String notice=gson.toJson(tx); 
		 mypop.Show("正在添加通告...");
		 //post数据参数数据
		 ArrayList<String[]> usData=new ArrayList<String[]>();
		 //web服务端口中第一个参数
		 usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
		 //WEB服务端口中第二个参数
		 usData.add(new String[]{"Notice",notice});
		 usData.add(new String[]{"Token",app.getUsers().getToken()});
		 //新建服务线程
		 MySoapServiceThread.TZGG_CreateThread sr1=myThread.new TZGG_CreateThread(app,this,MyMessenger,usData);
		 //开启服务线程
		 Thread td1 =new Thread(sr1);
		 td1.start();
		}
	}

 /**
  * 选择文件上传
  */
  private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted, limited to openable content so the picked Uri can be opened
        // as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE
            );
        } catch (ActivityNotFoundException ex) {
            // Shown when no installed app can handle the chooser intent.
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

  /**
   * 文件上传结果处理
   */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the file chooser request is handled; a cancelled pick leaves the previous label and
        // FileBase64 unchanged.
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file 
                    Uri uri = data.getData();
                    // FileUtils.getPath turns the content Uri into a file path;
                    // MyTools.getFileName keeps only the name, which is shown and later sent as
                    // AttachmentName.
                    String path = FileUtils.getPath(this, uri);
                    lab_notice_file.setText(MyTools.getFileName(path));
                    try {
						// The whole file is encoded into memory as Base64, and a later successful
						// pick overwrites it.
						FileBase64 = MyTools.encodeBase64File(path);
					} catch (Exception e) {
						// A file that cannot be read is not attached.
						lab_notice_file.setText("");
						e.printStackTrace();
					}//进行Base64转码
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
 
	
	
	
	
	
}
