/*
 * Downloads url into savePath on whichever thread runs it, resuming after downloadedSize bytes by
 * sending an HTTP Range header. Between reads it polls the status that DownloadManager keeps for
 * id and returns early on stoping; it records downloaded when the stream ends, and on an I/O error
 * records stoping and shows a failure toast on the UI thread. getDownloadFileSize asks the server
 * for the file length with a HEAD request.
 */
package com.quanonix.ticket.downloader;

import android.app.Activity;

import com.quanonix.ticket.util.AndroidUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点续传下载：从已下载的字节处接着下载到 savePath，下载状态被置为停止时中断
 */
public class DownloadTask implements Runnable {
	private Activity activity;
	private String id;
	private String url;
	private String savePath;
	private long downloadedSize;

	public DownloadTask(Activity activity, String id, String url, String savePath, Long downloadedSize) {
		this.activity = activity;
		this.id = id;
		this.url = url;
		this.savePath = savePath;
		// downloadedSize must not be null, since it is unboxed into a long here.
		this.downloadedSize = downloadedSize;
	}

	@Override
	public void run() {
		DownloadManager manager = DownloadManager.getInstance();
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (downloadedSize > 0) {
				// With 0 no Range is sent and the whole file is fetched; with 1000 bytes already
				// saved the header is bytes=1000-.
				conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
			}
			in = conn.getInputStream();
			// A server that ignores the range sends the whole file, which then replaces the part.
			out = new FileOutputStream(savePath, conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Checked before each write, so a stop discards the chunk just read and leaves the
				// status as it was set.
				if (manager.getDownloadStatus(id) == DownloadManager.DownloadStatusEnum.stoping.getValue()) {
					return;
				}
				out.write(buffer, 0, len);
			}
			manager.setDownloadStatus(id, DownloadManager.DownloadStatusEnum.downloaded.getValue());
		} catch (IOException e) {
			manager.setDownloadStatus(id, DownloadManager.DownloadStatusEnum.stoping.getValue());
			// Toasts need the UI thread, so the message is posted there from the thread running
			// this task.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AndroidUtil.showToast(activity, "下载失败");
				}
			});
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 远程文件大小，取不到时为 null
	 */
	public static Long getDownloadFileSize(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			long size = conn.getContentLength();
			// getContentLength reports -1 when the length is unknown or too large for an int,
			// which becomes null here.
			return size < 0 ? null : size;
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
