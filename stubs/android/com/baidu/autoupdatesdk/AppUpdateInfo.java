// Stand-in for the auto-update SDK: a newer published version of the app, as answered by the
// update service (update/latest). It carries the resolved address of the package to download.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private final int versionCode;
    private final String versionName;
    private final long size;
    private final String changeLog;
    private final int forceUpdate;
    private final String downloadUrl;

    AppUpdateInfo(int versionCode, String versionName, long size, String changeLog,
                  int forceUpdate, String downloadUrl) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.size = size;
        this.changeLog = changeLog;
        this.forceUpdate = forceUpdate;
        this.downloadUrl = downloadUrl;
    }

    /**
     * Size of a patch against the installed version. The service publishes whole packages only,
     * so this is always 0 and callers fall back to getAppSize.
     */
    public long getAppPathSize() {
        return 0;
    }

    public long getAppSize() {
        return size;
    }

    public String getAppVersionName() {
        return versionName;
    }

    public String getAppChangeLog() {
        return changeLog == null ? "" : changeLog;
    }

    /** 1 when the update must be taken, otherwise 0. */
    public int getForceUpdate() {
        return forceUpdate;
    }

    int getVersionCode() {
        return versionCode;
    }

    String getDownloadUrl() {
        return downloadUrl;
    }
}
