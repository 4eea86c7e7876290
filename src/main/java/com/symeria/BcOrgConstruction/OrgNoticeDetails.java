/*
 * Shows one notice's title, time, content and attachment, and lets the user open the attachment or
 * queue it for download. onCreate reads ActivityId, binds views and wires the back, preview and
 * download buttons, then Start posts doMain after 100 ms. doMain starts a request thread whose
 * Messenger wraps an OrgNoticeDetailsHandler built around this activity. Preview reads the public
 * FilePath and download reads the public rt; neither is assigned in this class, so both must
 * already be set on the activity before those buttons are tapped.
 */
package com.symeria.BcOrgConstruction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServicePostDataObject;
import com.symeria.Handler.OrgNoticeDetailsHandler;
import com.symeria.Main.R;
import com.symeria.Service.MySoapServiceThread;
import com.symeria.Utils.MyPopup;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.OpenDownFile;
import com.symeria.data.BaseTableConn;
import com.symeria.data.MyDownTable;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;

/**党员通告详情*/
public class OrgNoticeDetails extends Activity implements View.OnClickListener{

	private MyApplication app;
	private Context act;
	
	private RelativeLayout lay_parent;
	private LinearLayout lay_bt_back;
	private TextView bar_lab_text; 
	
	public TextView lab_notice_title;//通告标题
	public TextView lab_notice_time;//通告时间
	public TextView lab_notice_content;//通告内容
	public TextView lab_notice_filename;//附件名称
	public LinearLayout lay_file;//附件

	private Handler myHandler=new OrgNoticeDetailsHandler(this);
	private Messenger MyMessenger=new Messenger(myHandler);
	private MySoapServiceThread myThread=new MySoapServiceThread();
	private MySoapServicePostDataObject myPost=new MySoapServicePostDataObject();
	private Gson gson=new Gson();
	private Intent intent;//意图
	/**
	 * Supplies the path, name, file name and extension copied into the download record.
	 */
	public MyEntity.Ret_DNSH_GetDetailById rt;//通告详情实体
	/**
	 * Defaults to 0 when the extra is missing, in which case doMain sends no request.
	 */
	private int ActivityId;//活动编号
	public MyPopup mypop;
	public LinearLayout lay_dang;
	private LinearLayout lay_img_right;//右侧按钮
	public ImageView bar_right_img;//右侧图片
	private OpenDownFile odf;
	public ImageView img_preview,img_download;
	private LinearLayout lay_space;
	/**
	 * Parsed as a URI and opened with ACTION_VIEW when preview is tapped.
	 */
	public String FilePath;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityId=this.getIntent().getIntExtra("ActivityId", 0);
		setContentView(R.layout.activity_org_notice_details);
		initView();
		initEvent();
		Start();
	}
	
	private void initView(){
		lay_parent=(RelativeLayout) findViewById(R.id.lay_parent);
		lay_bt_back=(LinearLayout) findViewById(R.id.lay_bt_back);
		bar_lab_text=(TextView) findViewById(R.id.bar_lab_text);
		bar_lab_text.setText("通告详情");
		lab_notice_title=(TextView) findViewById(R.id.lab_notice_title);
		lab_notice_time=(TextView) findViewById(R.id.lab_notice_time);
		lab_notice_content=(TextView) findViewById(R.id.lab_notice_content);
		lab_notice_filename=(TextView) findViewById(R.id.lab_notice_filename);
		lay_file=(LinearLayout) findViewById(R.id.lay_file);
		img_preview=(ImageView) findViewById(R.id.img_preview);
		img_download=(ImageView) findViewById(R.id.img_download);
	}
	
	private void initEvent(){
		app=(MyApplication)this.getApplication();
		act=this;
		MyTools.changeFonts(lay_parent, this, app.getTf());
		mypop=new MyPopup(act,lay_parent);//弹出提示框
		lay_bt_back.setOnClickListener(this);//返回上一级
		img_preview.setOnClickListener(this);//预览
		img_download.setOnClickListener(this);//下载
	}
	
	private void Start(){
		// Posted from onCreate on the main thread, so doMain runs on the main thread about 100 ms
		// after creation.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				doMain();
			}
		}, 100);
	}
	
	/**主要*/
	private void doMain(){
		if(ActivityId>0){
			// Any exception while starting the request is swallowed, and the popup is closed.
			try{
				mypop.Show("正在加载详情数据...");
				ArrayList<String[]> usData=new ArrayList<String[]>();
				usData.add(new String[]{"UserId",String.valueOf(app.getUsers().getUserId())});
				usData.add(new String[]{"ActivityId",String.valueOf(ActivityId)});
				usData.add(new String[]{"Token",app.getUsers().getToken()});
				MySoapServiceThread.GetOrgNoticeDetailThread sr1=myThread.new GetOrgNoticeDetailThread(app,this,MyMessenger,usData);
				Thread td1=new Thread(sr1);
				td1.start();
			}catch(Exception e){
				mypop.CloseNow();
			}
		}
	}	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_preview://预览
			// startActivity throws ActivityNotFoundException if no installed app can handle this
			// URI.
			Intent viewIntent =  new Intent(Intent.ACTION_VIEW,Uri.parse(FilePath));
			startActivity(viewIntent);
			break;
		case R.id.img_download://下载
			DownFile();
			break;
		case R.id.lay_bt_back:
			this.finish();
			break;
		}
	}

	//下载文件
	private void DownFile(){
		BaseTableConn conn=new BaseTableConn();
		BaseTableConn.MyDownTable_Dao md=conn.new MyDownTable_Dao(act);
		try {
			// Duplicate check keyed on file mode 3 plus this ActivityId; for ActivityId 42 it
			// queries myFileMode "3" and myFileModeId "42", and only an empty result adds a new
			// row.
			if(md.query(new String[]{"myFileMode","myFileModeId"},new String[]{"3",String.valueOf(ActivityId)}).isEmpty()){
				MyDownTable mt=new MyDownTable();
				mt.setMyDownPath(rt.getFilePath());//路径
				mt.setMyDownName(rt.getActivityName());//名称
				mt.setMyDowndate(MyTools.getStringDateStor());//日期
				mt.setMyDownFile(rt.getFileName());//附件名
				mt.setMyFileType(rt.getExtension());//后缀名
				// 0 marks the entry as not yet downloaded.
				mt.setIsDowned(0);//是否下载完成
				mt.setMyFileMode(3);//附件类别
				mt.setMyFileModeId(ActivityId);//编号
				md.save(mt);//保存
				// The message is shown for 1500 ms.
				mypop.ShowWaiting("已添加到下载列表中...", 1500, false);
			}else{
				mypop.ShowWaiting("此附件已经在下载列表中...", 1500, false);
			}
		} catch (SQLException e) {
			mypop.ShowWaiting("发生错误...", 1500, false);
			e.printStackTrace();
		}
	}


}
