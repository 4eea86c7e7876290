/*
 * Collects a new report's title, content and an optional camera photo, then submits them to the
 * SOAP service. Tapping the file label launches the camera. onActivityResult turns the returned
 * image into a Base64 string in FileBase64 and shows a generated .jpg name in the label. Saving
 * serialises an SXHB_Create object to JSON with Gson, wraps it with the user id and token, and
 * starts a GetSxhbCreateThread whose reply goes through MyMessenger to ReportedAddHandler.
 */
package com.symeria.BcReported;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.ReportedAddHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ReportedAdd extends Activity implements View.OnClickListener{ 
	private RelativeLayout lay_parent;  
	private LinearLayout lay_bt_back,lay_button_save;
	private TextView bar_lab_text;
    public TextView lab_reported_title,lab_reported_content,lab_notice_file;
	private Intent intent;
	private Context act;
	private MyApplication app;
	/**
	 * Request code matched in onActivityResult to recognise the camera result.
	 */
	private static final int TAKE_PHOTO = 0;//拍照
	private Handler myHandler = new ReportedAddHandler(this);
	private Messenger MyMessenger = new Messenger(myHandler);
	private MySoapServiceThread myThread = new MySoapServiceThread();
	private MySoapServicePostDataObject myPost = new MySoapServicePostDataObject();
	private Gson gson = new Gson();
	public MyPopup mypop;
	private Bitmap photo;
	/**
	 * An empty string means no attachment; SaveReported tests its length, and onActivityResult
	 * sets or clears it.
	 */
	public String FileBase64="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reported_add);
		initView();
		initEvent();
		Start();
	}
	private void initView(){
		lay_parent=(RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back=(LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text=(TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("新增汇报");
		lab_reported_title=(TextView) findViewById(R.id.lab_reported_title);
		lab_reported_content=(TextView) findViewById(R.id.lab_reported_content);
		lab_notice_file=(TextView) findViewById(R.id.lab_notice_file);
		lay_button_save=(LinearLayout) findViewById(R.id.lay_button_save);
	}
	private void initEvent(){
		app=(MyApplication)ReportedAdd.this.getApplication();
	    act=this;   	    
		MyTools.changeFonts(lay_parent,this,app.getTf());
		mypop=new MyPopup(act,lay_parent);
		lay_bt_back.setOnClickListener(this);
		lab_notice_file.setOnClickListener(this);
		lay_button_save.setOnClickListener(this);
	}
	private void Start(){
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_button_save:
				SaveReported();
				break;
			case R.id.lab_notice_file:
				openTakePhoto();
				break;
			case R.id.lay_bt_back:
			    finish();
				break;
		}
	}
	private void SaveReported(){
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    // getCurrentFocus returns null when no view has focus; the exception is swallowed so
		    // saving continues.
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception ex){
		}
		// Fields are only trimmed, with no emptiness check, so a blank title or content is still
		// sent.
		String ReportName=lab_reported_title.getText().toString().trim();
		String Content=lab_reported_content.getText().toString().trim();
		String AttachmentName=lab_notice_file.getText().toString().trim();
		//SXHB_Create
		MySoapServicePostDataObject.SXHB_Create tx=myPost.new SXHB_Create();
		tx.setUserId(String.valueOf(app.getUsers().getUserId()));
		tx.setReportName(ReportName);
		// Both dates come from separate calls to the same helper.
		tx.setCreateDate(MyTools.getStringDate());
		tx.setSendDate(MyTools.getStringDate());
		// Always sent as member type 5.
		tx.setMemberType(String.valueOf(5)); //成员类型
		tx.setContent(Content);
		// The label text becomes the attachment name only when a photo was encoded; otherwise both
		// attachment fields are sent blank.
		if(FileBase64.length()>0){
		  tx.setAttachmentName(AttachmentName);
		  tx.setAttachmentBase64Str(FileBase64);
		}else{
		  tx.setAttachmentName("");
		  tx.setAttachmentBase64Str("");
		}
		// The whole report travels as one JSON string in the "Report" parameter, next to UserId
		// and Token.
		final String Report=gson.toJson(tx);
		ArrayList<String[]> usData = new ArrayList<String[]>();
	    usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
	    usData.add(new String[]{"Report",Report});
	    usData.add(new String[]{"Token",app.getUsers().getToken()});
	    MySoapServiceThread.GetSxhbCreateThread sr1 = myThread.new GetSxhbCreateThread(app,this,MyMessenger,usData);
	    Thread td1 = new Thread(sr1);
	    td1.start();
	}
	private void openTakePhoto(){
		String SDcard = Environment.getExternalStorageState();
		// The camera is launched only when external storage reports MEDIA_MOUNTED; otherwise a
		// toast is shown.
		if (SDcard.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, TAKE_PHOTO);
		} else {
			Toast.makeText(this, "sdcard不可用", Toast.LENGTH_SHORT).show();
	    }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null data is ignored, leaving FileBase64 and the label as they were.
		if (data != null) {
			 switch (requestCode) {
			   case TAKE_PHOTO:// 拍照
				 if (data.getData() != null || data.getExtras() != null) { // 防止没有返回结果
					photo = null; // 不沿用上一次拍的图片
					Uri uri = data.getData();
					if (uri != null) {
					   // The decode is tried first on the file at the URI path; the bitmap in the
					   // "data" extra is used only if that yields nothing.
					   photo = BitmapFactory.decodeFile(uri.getPath()); // 拿到图片
					}
					if (photo == null) {
					   Bundle bundle = data.getExtras();
					   if (bundle != null) {
						  photo = (Bitmap) bundle.get("data");
					   }else {
						  Toast.makeText(getApplicationContext(), "找不到图片",Toast.LENGTH_SHORT).show();
						  
					   }
					}
					if (photo != null) {
					 // Encodes the bitmap with MyTools.bitmapToBase64; the label shows a name from
					 // MyTools.intformatData plus ".jpg", which SaveReported later sends as
					 // AttachmentName.
					 FileBase64=MyTools.bitmapToBase64(photo);
					 lab_notice_file.setText(MyTools.intformatData()+".jpg");
					}else{
					 // A failed decode clears both fields, so a previously taken photo is no
					 // longer attached.
					 FileBase64="";
					 lab_notice_file.setText("");
					}
				   }
			       break;
			   default: 
			        break;
         }
      }
	}
}
