/*
 * Binds each Book to a grid row showing its name, a status icon, a progress bar and a percent
 * label. Progress is the length of the book's PDF under FINIXX/download divided by its total size.
 * The total is fetched over the network through DownloadTask and stored on the Book. While
 * binding, the adapter also writes back to DownloadManager, marking a book downloaded at 100
 * percent and stopped when it is neither complete nor running.
 */
package com.quanonix.ticket.downloader;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.io.File;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Book> listData;
	private Activity activity;

	public DownloadAdapter(Activity activity,List<Book> argListData) {
		this.activity = activity;
		mInflater = LayoutInflater.from(this.activity);
		listData = argListData;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		// A new row is inflated on every call and convertView is not reused, so each refresh
		// builds fresh views.
		View rowView = mInflater.inflate(R.layout.download_list_item,
				null);
		rowView.setLayoutParams(lp);

		ViewHolder holder = new ViewHolder();
		holder.downloadName = (TextView) rowView.findViewById(R.id.downloadName);
		holder.downloadCover = (ImageView) rowView.findViewById(R.id.downloadCover);
		holder.downloadStatus = (ImageView) rowView.findViewById(R.id.downloadStatus);
		holder.downloadBar = (ProgressBar) rowView.findViewById(R.id.downloadBar);
		holder.downloadResult = (TextView)  rowView.findViewById(R.id.downloadResult);
		
		final Book book = listData.get(position);
		
		// 初始化下载相关信息
		if(book.getFileSize() == null || book.getFileSize().equals("")){
			
			getFileSize(book,holder);
			
		}else{
			initView(book, holder);
		}
		

		return rowView;
	}
	
	private void initView(final Book book, ViewHolder holder){
		File downloadDir = new File(Environment.getExternalStorageDirectory(),
				"FINIXX/download/");

		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		// 获取下载文件总大小
		Long fileSize = Long.parseLong(book.getFileSize());
		
		final String downloadPath = downloadDir + "/" + book.getName()
				+ ".pdf";
		// 获取下载文件当前大小
		Long downloadedSize = getDownCurSize(downloadPath);
		// 获取当前下载百分比大小
		int percent = (int) (downloadedSize * 100 / fileSize);

		if (percent >= 100) {
			holder.downloadCover.setVisibility(View.GONE);
			holder.downloadStatus.setVisibility(View.GONE);
			holder.downloadBar.setVisibility(View.GONE);
			holder.downloadResult.setText("");
			// Reaching 100 percent is what marks a book downloaded, which makes a tap in
			// DownloadActivtity open the PDF.
			DownloadManager.getInstance().setDownloadStatus(book.getId(),DownloadManager.DownloadStatusEnum.downloaded.getValue());
			
		} else {
			if (DownloadManager.getInstance().getDownloadStatus(book.getId()) == DownloadManager.DownloadStatusEnum.downloading.getValue()) {
				holder.downloadStatus.setImageResource(R.drawable.bt_download_start);
			}else{
				// Any state other than downloading, downloaded included, is reset to stopped, so
				// the next tap starts a download.
				DownloadManager.getInstance().setDownloadStatus(book.getId(),DownloadManager.DownloadStatusEnum.stoping.getValue());
				holder.downloadStatus.setImageResource(R.drawable.bt_download_pause);
			}
			holder.downloadBar.setVisibility(View.VISIBLE);
			holder.downloadBar.setMax(100);
			holder.downloadBar.setProgress(percent);
			
			holder.downloadResult.setVisibility(View.VISIBLE);
			holder.downloadResult.setText(percent + "%" );
		}
		holder.downloadName.setText(book.getName());
	}
	
	/** 获取本地文件大小 */
	private Long getDownCurSize(String downPath) {
		Long size = 0L;
		try {
			File file = new File(downPath);
			size = file.length();
		} catch (Exception e) {
		}
		return size;
	}
	
	private void getFileSize(final Book book,final ViewHolder holder){
		// 异步方式获取下载文件大小
		new AsyncTaskEx<Void, Void, Long>(this.activity, false) {

			@Override
			protected Long doInBackground(Void... params) throws Exception {
				return DownloadTask.getDownloadFileSize(book.getDownloadurl());
			}

			@Override
			protected void onPostExecute(Long result) {
				// A null size leaves the row unbound and the book's size empty, so the next bind
				// asks again.
				if(result!=null){
					// Stored on the shared Book, so later binds skip the request and go straight
					// to initView.
					book.setFileSize(String.valueOf(result));
					initView(book, holder);
				}
			}
		}.execute();
	}

	static class ViewHolder {
		TextView downloadName;
		ImageView downloadCover;
		ImageView downloadStatus;
		ProgressBar downloadBar;
		TextView downloadResult;
	}
}
