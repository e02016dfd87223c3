/*
 * Shows magazines as download rows with title, cover, progress bar, percent text and status icon,
 * and keeps progress current while the screen is active. getView keeps one row per magazine index;
 * when the magazine has no usable size, getFileSize fetches it in the background before initView
 * fills the row. initView derives progress from the local PDF's length against that size, records
 * the state in DownloadManager and starts one polling MyThread per index. Each MyThread reports
 * through a MyHandler on the main looper, and onPause stops every thread and drops the thread map.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanonix.ticket.downloader.DownloadManager;
import com.quanonix.ticket.downloader.DownloadTask;
import com.quanonix.ticket.fragment.AsyncLoadImage;
import com.quanonix.ticket.model.Magazine;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TheatreElecJournalGridAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater mInflater;
	
	private List<Magazine> listData;
	private static final Logger LOGGER =  LoggerFactory.getLogger("TheatreElecJournalGridAdapter");
	private Drawable defaultDrawable;
	/**
	 * Polling threads keyed by magazine index; an absent or null entry lets initView start a new
	 * one.
	 */
	private HashMap<String, Thread> map = new HashMap<String,Thread>();
	/**
	 * Rows are kept per magazine index for the adapter's life and reused instead of convertView,
	 * so magazines sharing an index share one row.
	 */
	private HashMap<String, View> viewMap = new HashMap<String,View>();
	
	// 下载状态
	private static final int LOADING = 1;
	/**
	 * LOADING messages carry the percent as a decimal string in obj; FINISHED carries nothing.
	 */
	private static final int FINISHED = 2;
	
	public TheatreElecJournalGridAdapter(Activity ac, List<Magazine> argListData){
		this.activity = ac;
		mInflater = LayoutInflater.from(activity);
		listData = argListData;
		defaultDrawable = activity.getResources().getDrawable(R.drawable.theater_small_default_image);
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final Magazine magazine = listData.get(position);
		ViewHolder holder;
		View view = null;
		if(viewMap == null){
			viewMap = new HashMap<String,View>();
		}

		if(!viewMap.containsKey(magazine.getIndex())){
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
			view = mInflater.inflate(R.layout.download_list_item,null);
			view.setLayoutParams(params);
			holder = new ViewHolder();
			holder.downloadName = (TextView)view.findViewById(R.id.downloadName);
			holder.downloadCover = (ImageView)view.findViewById(R.id.downloadCover);
			holder.downloadStatus = (ImageView)view.findViewById(R.id.downloadStatus);
			holder.downloadBar = (ProgressBar)view.findViewById(R.id.downloadBar);
			holder.downloadResult = (TextView)view.findViewById(R.id.downloadResult);
			view.setTag(holder);
			viewMap.put(magazine.getIndex(), view);
		}else{
			view = viewMap.get(magazine.getIndex());
			holder = (ViewHolder)view.getTag();
		}

		// A null, empty or "0" size can give no percent, so the size is fetched first and initView
		// runs when it arrives.
		if(magazine.getSize() == null || magazine.getSize().equals("") || "0".equals(magazine.getSize())){
			getFileSize(magazine, holder);
		}else{
			initView(magazine, holder);
		}

		return view;
	}

	private void initView(final Magazine magazine, final ViewHolder holder){
		File downloadDir = new File(Environment.getExternalStorageDirectory(),"FINIXX/download/");
		if(!downloadDir.exists()){
			downloadDir.mkdirs();
		}
		Long  fileSize = Long.parseLong(magazine.getSize());
		// Must match the path MyThread builds, since both read progress from this file's length.
		String downloadPath = downloadDir + "/" + magazine.getTitle() +".pdf";
		Long downloadedSize = getDownCurSize(downloadPath);
		
		// A size of 0 skips the progress and title update. Example: size 2000000 with 500000 bytes
		// on disk gives 500000*100/2000000 = 25, so the bar shows 25 and the text 25%.
		if(fileSize!=null&&fileSize!=0){
			int percent = (int)(downloadedSize * 100 / fileSize);
			if(percent>=100){
				holder.downloadStatus.setVisibility(View.GONE);
				holder.downloadBar.setVisibility(View.GONE);
				holder.downloadResult.setText("");
				DownloadManager.getInstance().setDownloadStatus(magazine.getIndex(), DownloadManager.DownloadStatusEnum.downloaded.getValue());
			}else{
				// An unfinished file shows bt_download_start while DownloadManager reports
				// downloading; any other state is set to stoping and shows bt_download_pause.
				if(DownloadManager.getInstance().getDownloadStatus(magazine.getIndex()) ==  DownloadManager.DownloadStatusEnum.downloading.getValue()){
					holder.downloadStatus.setImageResource(R.drawable.bt_download_start);
				}else{
					DownloadManager.getInstance().setDownloadStatus(magazine.getIndex(), DownloadManager.DownloadStatusEnum.stoping.getValue());
					holder.downloadStatus.setImageResource(R.drawable.bt_download_pause);
				}
	
				holder.downloadBar.setVisibility(View.VISIBLE);
				holder.downloadBar.setMax(100);
				holder.downloadBar.setProgress(percent);
				holder.downloadResult.setVisibility(View.VISIBLE);
				holder.downloadResult.setText(percent+"%");
			}
			holder.downloadName.setText(magazine.getTitle());
		}
		
		if(!activity.isFinishing()){
			LOGGER.debug("fromDigtal TheatreElecJournalGridAdapter");
			new AsyncLoadImage(activity, magazine.getCover(), defaultDrawable, holder.downloadCover).start();
		}

		// onPause sets map to null, so it is recreated here and the next bind starts fresh
		// pollers.
		if(map == null){
			map = new HashMap<String,Thread>();
		}
		
		// One poller per index; its handler stays bound to this row's views, which do not change
		// because rows are cached per index.
		if(!map.containsKey(magazine.getIndex()) || map.get(magazine.getIndex())==null){
			MyHandler handler = new MyHandler(activity, holder.downloadBar, holder.downloadResult, holder.downloadStatus);
			Thread t = new MyThread(magazine,handler);
			t.start();
			map.put(magazine.getIndex(), t);
		}
	}
	
	static class ViewHolder{
		TextView downloadName;
		ImageView downloadCover;
		ImageView downloadStatus;
		ProgressBar downloadBar;
		TextView downloadResult;
	}

	class MyHandler extends Handler{

		private ProgressBar downloadBar;
		private TextView downloadResult;
		private ImageView downloadStatus;
		
		public MyHandler(final Activity context,ProgressBar bar,TextView result,ImageView downStatus){
			super(context.getMainLooper());
			this.downloadBar = bar;
			this.downloadResult = result;
			this.downloadStatus = downStatus;
		}
		
		public void setParams(ProgressBar bar,TextView result,ImageView downStatus){
			this.downloadBar = bar;
			this.downloadResult = result;
			this.downloadStatus = downStatus;
		}
		@Override
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			// The percent is applied only when AndroidUtil.validateNumber accepts it; otherwise
			// the row is left unchanged.
			if (msg.what == LOADING) {
				String percent = (String)msg.obj;
				if(AndroidUtil.validateNumber(percent)){
					downloadBar.setProgress(Integer.parseInt(percent));
					downloadResult.setText(percent+"%");
				}
			}else if (msg.what == FINISHED ) {
				downloadStatus.setVisibility(View.GONE);
				downloadBar.setVisibility(View.GONE);
				downloadResult.setText("");
			}
		}
	}
	
	/**
	 * Polls the local PDF once a second; the loop ends when the file reaches the size or
	 * stopThread is called.
	 */
	class MyThread extends Thread{
		private String downloadPath;
		private MyHandler handler;
		private boolean isFinish = false;
		private Magazine magazine;
		private Long fileSize;
		
		public MyThread(Magazine magazine,MyHandler handler){
			this.magazine = magazine;
			File downloadDir = new File(Environment.getExternalStorageDirectory(),"FINIXX/download/");
			if(!downloadDir.exists()){
				downloadDir.mkdirs();
			}
			// Size and path are fixed here, so later changes to the magazine are not seen by this
			// thread.
			fileSize = Long.parseLong(this.magazine.getSize());
			downloadPath = downloadDir + "/" + this.magazine.getTitle() +".pdf";
			this.handler = handler;
		}
		public MyHandler getHandler(){
			return handler;
		}
		public void stopThread(){
			isFinish = true;
		}
		
		@Override
		public void run() {
			super.run();
			while(!isFinish){
				try {
					// Sleeps before each check, so the first report comes about a second after
					// start; an interrupt is printed and polling goes on.
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Long downloadedSize = getDownCurSize(downloadPath);
				// With a size of 0 the percent stays 0, and the thread keeps sending LOADING "0"
				// until stopped.
				int percent = 0;
				// 计算进度(获取的是实时的百分比)
				if(fileSize!=0){
					percent = (int)(downloadedSize * 100 / fileSize);
				}
				// isFinish is set before FINISHED is sent, so FINISHED is the thread's last
				// message.
				if(percent>=100){
					isFinish = true;
					handler.sendEmptyMessage(FINISHED);
				}else{
					Message msg = new Message();
					msg.what = LOADING;
					msg.obj = new StringBuilder().append(percent).toString();
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Each poller is asked to stop and exits after its current sleep; the map is dropped.
	 */
	public void onPause() {
		if(map!=null){
			for (Map.Entry<String,Thread> e : map.entrySet()) {
				if(e.getValue()!=null){
					((MyThread)e.getValue()).stopThread();
					e.setValue(null);
				}
			}
			map.clear();
			map = null;
		}
	}
	
	/**
	 * 返回当前程序下载文件大小
	 */
	private Long getDownCurSize(String downPath) {
		// File.length gives 0 for a missing file, and any exception also yields 0, so a download
		// not yet begun reads as 0%.
		Long rn = 0l;
		try {
			File file = new File(downPath);
			rn = file.length();
		} catch (Exception e) {
		}
		return rn;
	}
	
	private void getFileSize(final Magazine magazine, final ViewHolder holder){
		new AsyncTaskEx<Void,Void,Long>(activity,false){
			@Override
			protected Long doInBackground(Void... params) throws Exception {
				return DownloadTask.getDownloadFileSize(magazine.getUrl());
			}
			@Override
			protected void onPostExecute(Long result) {
				if(result!= null){
					// Storing the size on the magazine sends later getView calls straight to
					// initView; a null result leaves it missing, so the next bind fetches again.
					magazine.setSize(result+ "");
					initView(magazine, holder);
				}
			}
		}.execute();
	}
}
