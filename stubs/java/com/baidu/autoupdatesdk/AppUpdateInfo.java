// Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.AppUpdateInfo (type only).
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
