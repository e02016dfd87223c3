/*
 * Downloads an APK from the static downloadUrl on a background thread, shows percent progress in
 * an ongoing notification, then opens the package installer on the file through a FileProvider URI
 * and stops itself. onStartCommand starts a thread only when none is alive, so repeated starts
 * during a download are ignored. The URL is read when that thread is created, so downloadUrl must
 * be set before the service is started. download() creates the notification manager and builder
 * that notifyProgress reuses, so notifyProgress can run only after download has set them.
 */
package com.quanonix.ticket.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.quanonix.ticket.util.AndroidUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（通知栏显示进度），完成后打开安装界面
 */
public class UpdateService extends Service {

	public static String downloadUrl;

	private static final int NOTIFY_ID = 1001;
	private static final String CHANNEL_ID = "update";

	private Thread downloadThread;
	private NotificationManager notificationManager;
	private Notification.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A second start while the thread is alive returns without a new download, and a later
		// change to downloadUrl is ignored until that thread ends.
		if (downloadThread == null || !downloadThread.isAlive()) {
			final String url = downloadUrl;
			downloadThread = new Thread() {
				@Override
				public void run() {
					File apk = download(url);
					if (apk != null) {
						Intent install = new Intent(Intent.ACTION_VIEW);
						// The authority is the package name plus ".fileprovider" and must match
						// the provider the app declares; the read grant lets the installer open
						// the URI.
						install.setDataAndType(FileProvider.getUriForFile(UpdateService.this, getPackageName() + ".fileprovider", apk),
								"application/vnd.android.package-archive");
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(install);
					}
					// stopSelf(startId) stops the service only if no later start has arrived since
					// this one.
					stopSelf(startId);
				}
			};
			downloadThread.start();
		}
		return START_NOT_STICKY;
	}

	private File download(String url) {
		notificationManager = AndroidUtil.getNotificationManager(this);
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(getApplicationInfo().icon).setContentTitle("正在下载新版本").setOngoing(true);
		notifyProgress(0);

		File dir = new File(Environment.getExternalStorageDirectory(), "FINIXX/download/");
		dir.mkdirs();
		File apk = new File(dir, getPackageName() + ".apk");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			// This is -1 when the server sends no length; the length > 0 check then skips updates
			// and the bar stays at 0%.
			long length = conn.getContentLength();
			long total = 0;
			int percent = 0;
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				// The multiplication is done in long. Updates fire only when the whole percent
				// rises: for a length of 200,000 and a total of 24,576 after three full reads,
				// 24,576*100/200,000 = 12, so 12% is posted.
				if (length > 0 && total * 100 / length > percent) {
					percent = (int) (total * 100 / length);
					notifyProgress(percent);
				}
			}
			notificationManager.cancel(NOTIFY_ID);
			return apk;
		} catch (IOException e) {
			// The failure notice reuses NOTIFY_ID, so it replaces the progress bar and can be
			// dismissed.
			builder.setContentTitle("新版本下载失败").setContentText(null).setProgress(0, 0, false).setOngoing(false);
			notificationManager.notify(NOTIFY_ID, builder.getNotification());
			return null;
		} finally {
			// A close error is swallowed so that disconnect still runs.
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

	private void notifyProgress(int percent) {
		builder.setProgress(100, percent, false).setContentText(percent + "%");
		notificationManager.notify(NOTIFY_ID, builder.getNotification());
	}
}
