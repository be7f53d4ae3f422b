// Stand-in for the auto-update SDK: a package already downloaded and ready to install, which the
// update check hands over when the newer version is complete in the cache folder.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {

    private final String installPath;

    AppUpdateInfoForInstall(String installPath) {
        this.installPath = installPath;
    }

    public String getInstallPath() {
        return installPath;
    }
}
