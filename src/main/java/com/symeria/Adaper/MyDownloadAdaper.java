/*
 * Lists download records and lets each row either download its file into the Download folder of
 * external storage or open the file already there. Each click reads the record's IsDowned state to
 * choose. A download runs in MyAsyncTask on the thread pool, fetching the record's URL over HTTP
 * and writing it to a file named by the record. Progress reaches the row by scanning viewList for
 * the view tagged with the task's position. Record state is saved through the MyDownTable_Dao held
 * in md, both when a download completes and when an open finds the file missing.
 */
package com.symeria.Adaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.symeria.Config.MyApplication;
import com.symeria.Main.R;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.OpenDownFile;
import com.symeria.data.BaseTableConn;
import com.symeria.data.MyDownTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadAdaper extends BaseAdapter {

	private LayoutInflater myInflater = null;
	private List<MyDownTable> mlist;
	private Context act;
	/**
	 * Every view returned by getView is appended here; tasks search it for the view whose position
	 * tag matches theirs.
	 */
	private List<View> viewList;
	/**
	 * External storage root with a trailing slash; all files live under SDPATH + "Download/".
	 */
	private String SDPATH = Environment.getExternalStorageDirectory() + "/";
	private BaseTableConn conn = new BaseTableConn();
	/**
	 * The DAO is an inner class of conn, so it needs that outer instance; every record update in
	 * this file goes through it.
	 */
	private BaseTableConn.MyDownTable_Dao md;
	private OpenDownFile odf;
	private Intent intent;

	public MyDownloadAdaper(Context act, List<MyDownTable> mlistInfo) {
		super();
		this.act = act;
		this.mlist = mlistInfo;
		this.myInflater = LayoutInflater.from(act);
		this.viewList = new ArrayList<View>();
		this.md = conn.new MyDownTable_Dao(act);
	}

	public List<MyDownTable> getMlistInfo() {
		return mlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.listitem_mydownload,
					null);
			holder = new ViewHolder();
			holder.lay_listitem = (LinearLayout) convertView.findViewById(R.id.lay_listitem);
			holder.mydown_title = (TextView) convertView
					.findViewById(R.id.mydown_title);
			holder.mydown_time = (TextView) convertView
					.findViewById(R.id.mydown_time);
			holder.mydown_pre = (TextView) convertView
					.findViewById(R.id.mydown_pre);
			holder.mydown_but_text = (TextView) convertView
					.findViewById(R.id.mydown_but_text);
			holder.mydown_button = (LinearLayout) convertView
					.findViewById(R.id.mydown_button);
			holder.lay_pro = (LinearLayout) convertView.findViewById(R.id.lay_pro);
			holder.progressBar1 = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mydown_title.setText(mlist.get(position).getMyDownName());
		holder.mydown_time.setText(mlist.get(position).getMyDowndate());

		final MyDownTable myObject = mlist.get(position);
		// IsDowned 0 shows the progress area, a download label and red status text; any other
		// value hides progress and offers open.
		if (myObject.getIsDowned() == 0) {
			holder.lay_pro.setVisibility(View.VISIBLE);
			holder.mydown_but_text.setText("下载");
			holder.mydown_pre.setText("未下载");
			holder.mydown_pre.setTextColor(Color.RED);
		} else {
			holder.lay_pro.setVisibility(View.GONE);
			holder.mydown_but_text.setText("打开");
			holder.mydown_pre.setText("已下载");
			holder.mydown_pre.setTextColor(
					act.getResources().getColor(R.color.downlistpree_text));
		}
		//声明一个viewHodler
		final ViewHolder finalHolder=holder;
		holder.mydown_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read when the button is clicked, not when the row was bound.
				if (myObject.getIsDowned() == 0) {
					// 下载
					finalHolder.mydown_button.setEnabled(false);
					
					// The thread pool lets several downloads run at once; plain execute() would
					// queue them one after another. The button stays off until this one ends.
					MyAsyncTask mat = new MyAsyncTask(viewList,position){
						@Override
						protected void onPostExecute(Integer result) {
							super.onPostExecute(result);
							// Runs after the base onPostExecute, which has already saved the
							// result and refreshed the list.
							finalHolder.mydown_button.setEnabled(true);
						}
					};
					
					mat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, myObject);
				} else {
					// 打开
					finalHolder.mydown_button.setEnabled(true);
					File file = new File(SDPATH + "Download/"
							+ myObject.getmyDownFile());
					// The file opens only if it exists and its canonical path is inside the
					// Download folder. Otherwise the record is reset to not downloaded with
					// progress 0 and saved, but the list is not refreshed here, so the row keeps
					// its open label until it is bound again.
					if (file.exists() && isInDownloadDir(file)) {
						odf = new OpenDownFile(act);
						odf.openFile(file);
					} else {
						myObject.setIsDowned(0);
						myObject.setProgress(0);
						try {
							md.update(myObject);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		// Stores the position under the key R.id.listView1; onProgressUpdate compares it with
		// equals against the task's Integer position.
		convertView.setTag(R.id.listView1, Integer.valueOf(position));
		viewList.add(convertView);
		//设置字体
		MyTools.changeFonts(holder.lay_listitem, MyApplication.getInstance().getTf());
		return convertView;
	}

	/**
	 * Canonical paths resolve ".." and links, so a name like "../a.txt" resolves to SDPATH +
	 * "a.txt" and fails. The trailing separator stops a sibling such as "Download2/x" from
	 * matching. An IOException counts as outside.
	 */
	private boolean isInDownloadDir(File file) {
		try {
			String base = new File(SDPATH + "Download/").getCanonicalPath()
					+ File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public final class ViewHolder {
		public LinearLayout lay_listitem;
		public TextView mydown_title;
		public TextView mydown_time;
		public TextView mydown_pre;
		public LinearLayout mydown_button;
		public TextView mydown_but_text;
		public ProgressBar progressBar1;
		public LinearLayout lay_pro;
	}
	
	/**
	 * Result codes: 0 success, 99 a non-200 HTTP response, 100 cancelled during the read loop, 101
	 * a rejected path or any exception.
	 */
	public class MyAsyncTask extends AsyncTask<MyDownTable, Integer, Integer> {
		private Integer position;
		private List<View> viewList;
		private File file = null;
		private MyDownTable myObject;

		public MyAsyncTask(List<View> viewList, Integer position) {
			this.viewList = viewList;
			this.position = position;
		}

		@Override
		protected Integer doInBackground(MyDownTable... params) {
			myObject = params[0];

			// 获取手机的文件
			File path = new File(SDPATH + "Download/");
			if (!path.exists()) {
				// mkdir creates only the last folder level, and its result is not checked.
				path.mkdir();
			}
			// String.valueOf turns a null name into the text "null".
			String downFile = String.valueOf(myObject.getmyDownFile());
			file = new File(SDPATH + "Download/" + downFile);
			// The name comes from getmyDownFile and is checked before any network access.
			if (!isInDownloadDir(file)) {
				return 101;
			}

			InputStream is = null;
			OutputStream os = null;
			HttpURLConnection httpCon = null;

			try {
				URL url = new URL(myObject.getMyDownPath());
				httpCon = (HttpURLConnection) url.openConnection();
				httpCon.connect();
				if (httpCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return 99;
				}

				// -1 when the server sends no length; then no progress is ever published.
				int length = httpCon.getContentLength();
				is = httpCon.getInputStream();
				file.createNewFile();
				os = new FileOutputStream(file);
				byte[] buffer = new byte[1024 * 4]; // 缓存

				long total = 0; // 已读取长度
				int len = -1;

				while ((len = is.read(buffer)) != -1) {

					// Checked after each read. Returning leaves whatever bytes were already
					// written in the file.
					if (isCancelled()) { // 判断是否中断
						if (is != null)
							is.close();
						return 100;
					}

					total += len;
					os.write(buffer, 0, len);
					if (length > 0) { // 如果获得长度，则发布进度信息
						// Example: 2048 of 8192 bytes gives 2048 * 100 / 8192 = 25. total is a
						// long, so the multiplication does not overflow for large files.
						publishProgress((int) (total * 100 / length));
					}
				}
				return 0;
			} catch (Exception e) {
				return 101;
			} finally {
				// Runs on every path. A return from its catch replaces any result the try block
				// already returned.
				try {
					if (os != null) {
						os.close();
					}
					if (is != null) {
						is.close();
					}
					// Writes back the same name read at the start.
					myObject.setMyDownFile(downFile);
				} catch (IOException e) {
					return 101;
				}
				if (httpCon != null) {
					httpCon.disconnect();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			// Picks the first view in viewList whose position tag equals this task's position; if
			// none matches, only the record is updated.
			View view = null;
			for (int i = 0; i < viewList.size(); i++) {
				if (position.equals(viewList.get(i).getTag(R.id.listView1))) {
					view = viewList.get(i);
					break;
				}
			}
			if (view != null) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				viewHolder.progressBar1.setVisibility(View.VISIBLE);
				viewHolder.progressBar1.setProgress(values[0]);
				viewHolder.mydown_pre.setText("下载" + values[0] + "%");
				// Reaching the bar's max, once the last bytes are written, marks the file
				// downloaded and saves it. onPostExecute saves it again with the final state, also
				// when the length is unknown and this never runs.
				if (viewHolder.progressBar1.getProgress() == viewHolder.progressBar1
						.getMax()) {
					viewHolder.mydown_pre.setText("已下载");
					viewHolder.lay_pro.setVisibility(View.GONE);
					myObject.setIsDowned(1);
					try {
						md.update(myObject);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}

			// The record keeps the latest percentage even when no row is on screen.
			myObject.setProgress(values[0]);

		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only code 0 completes the record. It saves progress 100 and downloaded state, then
			// refreshes the list so the row rebinds with the open label.
			if (result == 0) {
				myObject.setProgress(100);
				myObject.setIsDowned(1);
				try {
					md.update(myObject);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
			} else {
				Toast.makeText(act, "文件无法下载", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
