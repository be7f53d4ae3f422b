// Stand-in for the auto-update SDK: progress of BDAutoUpdateSDK.cpUpdateDownload, delivered on the
// main thread (onStart, then onPercent as bytes arrive, then onDownloadComplete or onFail).
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {

    void onDownloadComplete(String apkPath);

    void onStart();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onFail(Throwable error, String content);

    void onStop();
}
