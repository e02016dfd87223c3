// Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.CPCheckUpdateCallback; null
// arguments mean no update.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {

	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
