// Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.AppUpdateInfoForInstall (type only).
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
