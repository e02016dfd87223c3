/*
 * Shows a grid of three fixed books and lets a tap start, pause or open each book's PDF under
 * FINIXX/download on external storage. Download state lives in the shared DownloadManager. A tap
 * reads it: a stopped book gets a new DownloadTask thread, a running one is set back to stopped,
 * and a finished one has its PDF opened. While the screen is resumed, a background thread posts a
 * message every second, so the adapter redraws each row's progress from the file sizes on disk.
 */
package com.quanonix.ticket.downloader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.ume.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadActivtity extends Activity {

	private GridView gv;
	private List<Book> listBook;
	private DownloadAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		
		gv = (GridView)findViewById(R.id.download_gridview);
		
		initData();
		
		initListView();
		
	}
	
	@Override
	protected void onPause() {
		// Ends the refresh loop; the thread exits after finishing its current one-second sleep.
		isRefresh = false;
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		isRefresh = true;
		// Each resume starts a new refresh thread, paired with onPause clearing isRefresh.
		MyThread myThread = new MyThread();
		myThread.start();
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void initListView(){
		adapter = new DownloadAdapter(this,listBook);
		gv.setAdapter(adapter);
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView downloadStatus = (ImageView) view.findViewById(R.id.downloadStatus);
				
				Book book = listBook.get(position);
				
				File downloadDir = new File(Environment.getExternalStorageDirectory(),
						"FINIXX/download/");

				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				
				// Must match the path DownloadAdapter builds, since progress is read from this
				// file's length.
				final String downPath = downloadDir + "/" + book.getName()
						+ ".pdf";
				final String downUrl = book.getDownloadurl();
				final String downId = book.getId();
				
				// A running download shows the start icon and a stopped one shows the pause icon,
				// the same pairing DownloadAdapter uses.
				if (DownloadManager.getInstance().getDownloadStatus(downId) == DownloadManager.DownloadStatusEnum.stoping.getValue()) {
					// 如果没有在下载，则创建一个新的线程
					downloadStatus
							.setImageResource(R.drawable.bt_download_start);
					createDownloadTask(downId, downUrl, downPath);

				} else if (DownloadManager.getInstance().getDownloadStatus(downId) == DownloadManager.DownloadStatusEnum.downloading.getValue()) {
					// 如果正在下载->停止下载
					DownloadManager.getInstance().setDownloadStatus(downId,
							DownloadManager.DownloadStatusEnum.stoping.getValue());
					downloadStatus
							.setImageResource(R.drawable.bt_download_pause);
				}else if (DownloadManager.getInstance().getDownloadStatus(downId) == DownloadManager.DownloadStatusEnum.downloaded.getValue()) {
					openPDF(downPath);
				}
			}
		});
	}
	private void openPDF(String filePath) {
		Toast.makeText(this, "openPDF", Toast.LENGTH_SHORT).show();
		File file = new File(filePath);
		if (file.exists()) {
			// The authority is the package name plus ".fileprovider", which must match a
			// FileProvider declared for the app; the read grant lets the viewer open the content
			// URI.
			Uri path = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

			try {
				startActivity(intent);

			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No Application Available to View PDF",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/** 创建下载任务 */
	private void createDownloadTask(String dId, String dUrl, String dPath) {
		
		// The bytes already on disk are passed to DownloadTask along with the target path; this is
		// zero for a missing file.
		Long dSize = getFileSize(dPath);
		// State is set to downloading before the thread starts, so a quick second tap finds it
		// running and pauses it instead of starting another task.
		DownloadManager.getInstance().setDownloadStatus(dId,
				DownloadManager.DownloadStatusEnum.downloading.getValue());
		Runnable task = new DownloadTask(this,dId, dUrl, dPath,dSize);
		new Thread(task).start();
	}
	
	/** 获取本地文件大小 */
	private Long getFileSize(String downPath) {
		Long size = 0L;
		try {
			File file = new File(downPath);
			// File.length returns 0 when the file does not exist.
			size = file.length();
		} catch (Exception e) {
		}
		return size;
	}
	
	private void initData(){
		listBook = new ArrayList<Book>();
		listBook.add(new Book("1","test1","","http://download.example/app-FTP/test/test1.pdf"));
		listBook.add(new Book("2","test2","","http://download.example/app-FTP/test/test2.pdf"));
		listBook.add(new Book("3","test3","","http://download.example/app-FTP/test/test3.pdf"));
		
		
	}

	private boolean isRefresh = true;
	/**
	 * Created on the main thread along with the activity, so handleMessage runs on the UI thread,
	 * where the adapter may be touched.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Log.e("DownloadActivtity", "refresh");
				adapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};

	public class MyThread extends Thread {
		@Override
		public void run() {
			while (isRefresh) {
				Message msg = new Message();
				msg.what = 1;
				// Code 1 is the only message handled; it makes the adapter rebind every row.
				myHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
