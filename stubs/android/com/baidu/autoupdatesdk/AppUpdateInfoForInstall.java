// Stand-in for the auto-update SDK: a package already downloaded and ready to install. The check
// never finds one (nothing is downloaded before the user agrees), so it passes null instead.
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
