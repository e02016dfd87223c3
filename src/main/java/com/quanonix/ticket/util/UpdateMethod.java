/*
 * Asks the server for the newest version record for this app feature on Android and copies its
 * JSON fields into a PhoneVersionNew. It then compares the record's versionCode with the installed
 * package's versionCode. checkVersionNew stores both codes in static fields and calls
 * actionToUpdate, which reads them. Calling actionToUpdate without a prior check leaves both at
 * their last or initial values. A newer server version opens a non-cancelable dialog that starts
 * UpdateService for the download, and forced updates can only be left by downloading or killing
 * the process. Otherwise a previously downloaded APK is deleted.
 */
package com.quanonix.ticket.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;

import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.model.PhoneVersionNew;
import com.quanonix.ticket.service.UpdateService;
import com.quanonix.ticket.webservice.JsonService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class UpdateMethod {

	private static final String AppPhoneSystem = "Android";
	
	/**
	 * Shared between the two static methods. actionToUpdate shows the dialog only when
	 * LocalVersion is below ServerVersion.
	 */
	private static int LocalVersion = 0;
	private static int ServerVersion = 0;
	private Context context;
	
	/**
	 * Description: 获取服务器端最新版本信息
	 */
	
	public static PhoneVersionNew getPhoneVersionNew() {
		// The request carries only the feature and the fixed "Android" system name.
		Map<String, String> params = new HashMap<String, String>();
		params.put("feature", AppConfig.appFeature.toString());
		params.put("system", AppPhoneSystem);
		
		// Each setter copies the parsed value under the same key name, so an absent key leaves
		// whatever getString returns for it.
		JsonUtil parser = JsonUtil.getInstance(JsonService.call("/download/update/qryphoneversion", params));
		parser.parser();
		
		PhoneVersionNew versionObject = new PhoneVersionNew();
		
		versionObject.setAlias(parser.getString("alias"));
		versionObject.setDownloadUrl(parser.getString("downloadUrl"));
		versionObject.setFeature(parser.getString("feature"));
		versionObject.setMessage(parser.getString("message"));
		versionObject.setReleaseDate(parser.getString("releaseDate"));
		versionObject.setResult(parser.getString("result"));
		versionObject.setSystem(parser.getString("system"));
		versionObject.setUpdateInfo(parser.getString("updateInfo"));
		versionObject.setVersionCode(parser.getString("versionCode"));
		versionObject.setVersionName(parser.getString("versionName"));
		versionObject.setForcedUpdate(parser.getString("forcedUpdate"));
		
		return versionObject;
}
	
	/**
	 * Description: 检查客户端是不是最新版本
	 * @param versionObject
	 */
	public static void checkVersionNew(final Activity activity, final PhoneVersionNew versionObject, Boolean bFirstCheckVersion) {
		try {
			// ServerVersion starts equal to LocalVersion and is raised only when the server code
			// is strictly greater. For example, installed 12 and server "15" sets 15 and opens the
			// dialog, while server "12" or lower goes to the up-to-date branch.
			LocalVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			ServerVersion = LocalVersion;
			
			int versionTemp = AndroidUtil.stringChangeNum(versionObject.getVersionCode()).intValue(); 
			if(versionTemp > ServerVersion) {
				ServerVersion = versionTemp;
			actionToUpdate(activity,versionObject);
		} else {
			//如果是手动检查更新并且当前版本已经是最新版本，则在toast中提示信息
			if (activity != null && !activity.isFinishing()) {
				// The toast appears only when this is not the first, automatic check.
				if (!bFirstCheckVersion) {
					AndroidUtil.showToast(activity, "当前是最新版本");
				}
			}
		}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(); 
		}
	}
		
	/**
	 * Description: 更新版本信息
	 * @param versionObject
	 */
	public static void actionToUpdate(final Activity activity, final PhoneVersionNew versionObject) {
		// A null versionObject or equal codes fall to the else branch, which treats the app as
		// current.
		if (versionObject != null && LocalVersion < ServerVersion) { 
			Global.sharedGlobal(activity).setUpdateFlag(true);
			Global.sharedGlobal(activity).setVersionName(versionObject.getVersionName());
			
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle("发现新版本");
			
			//强制升级的信息处理
			if("1".equals(versionObject.getForcedUpdate())) {
				// Forced update: the negative button kills the process instead of dismissing, and
				// the back key is consumed below. The user can therefore only update or quit.
				alert.setMessage("更新说明：\n" + versionObject.getUpdateInfo() + "\n请更新，否则影响正常使用");
				alert.setNegativeButton("关闭程序", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				
				//捕获返回键盘事件，点击返回键盘时，屏蔽功能
				alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Returning true consumes the back key so the dialog stays up. Other keys
						// pass through.
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							return true;
						}
						return false;
					}
				});
				
			} else {
				alert.setMessage("更新说明：\n" + versionObject.getUpdateInfo());
				alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}

			// Applies to both paths, so tapping outside or pressing back never closes the dialog.
			alert.setCancelable(false); 
			alert.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// The URL is stored in UpdateService's static field before startService, so it
					// is in place when the service starts. An empty or null URL only shows a
					// toast.
					String downUrl = versionObject.getDownloadUrl();
					if(null != downUrl && !"".equals(downUrl)) {
						UpdateService.downloadUrl = downUrl;
						Intent updateIntent = new Intent(activity.getApplicationContext(), UpdateService.class);
						activity.startService(updateIntent);
					} else {
						AndroidUtil.showToast(activity, "地址有误！");
					}
					
					
					//强制升级的信息处理，在点击"立即升级"后，弹出窗口却没有消失
					 if("1".equals(versionObject.getForcedUpdate())) {
						 
						 /**************强制升级时关闭窗口方法******************/
				            Field field;
				            try {
				                // Setting the dialog's private mShowing flag to false through
				                // reflection makes the dismissal that follows a button click treat
				                // the dialog as already hidden. The forced-update dialog therefore
				                // stays on screen. Any reflection failure is printed and ignored.
				                field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				                field.setAccessible(true);
				                field.set(dialog, false);
				            } catch (Exception e) {
				                e.printStackTrace();
				            }
				            /**************强制升级时关闭窗口方法 end ******************/
					 }
					
				}
			});
			
			alert.create().show();
			
		} else {
			//手动检查更新后，才提示已经是最新版本
			if (!(activity instanceof MainActivity)) {
				// Automatic checks from MainActivity stay silent. Other activities get the
				// up-to-date toast.
				AndroidUtil.showToast(activity, "当前已经是最新版本！");
			}
			//删除已下载的安装包文件
			File deleteDir = new File(Environment.getExternalStorageDirectory(), "FINIXX/download/");
			// The file is named after the package, so only that one APK in the download folder is
			// removed.
			File deleteFile = new File(deleteDir.getPath(), AndroidUtil.getPackageInfo(activity).packageName + ".apk");
			if(deleteFile.exists()) deleteFile.delete();
		}
	}
	
}
