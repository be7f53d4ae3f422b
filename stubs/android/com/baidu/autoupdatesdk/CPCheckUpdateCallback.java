// Stand-in for the auto-update SDK: result of BDAutoUpdateSDK.cpUpdateCheck, delivered on the main
// thread. Both arguments are null when there is no newer version.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {

    void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall infoForInstall);
}
