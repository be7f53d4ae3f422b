/*
 * Runs an app update through the auto-update SDK. checkUpdate stores the context and starts a
 * check, and the check callback either installs a package that is already downloaded or shows a
 * dialog with the version, the size and the change log. Confirming starts a download whose
 * callback drives a horizontal progress dialog and, once the file is complete, launches the system
 * installer for it. Both callbacks share the stored context, so it must stay valid until the flow
 * ends.
 */
package com.galsario.android.mylib.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;

import java.io.File;

public class UpdateManager {

    private static final String logTag = UpdateManager.class.getSimpleName();

    private ProgressDialog progressDialog;
    private Context context;

    //app升级
    public void checkUpdate(Context context) {

        // Kept in a field because the callbacks, which the SDK calls later, need it to show
        // dialogs and start the installer; it must be an activity context for the dialogs to show.
        this.context = context;

        BDAutoUpdateSDK.cpUpdateCheck(context, new CheckUpdateCallback(), false);
    }

    private class CheckUpdateCallback implements CPCheckUpdateCallback {

        @Override
        public void onCheckUpdateCallback(final AppUpdateInfo appUpdateInfo,
                                          AppUpdateInfoForInstall infoForInstall) {
            // A non-empty install path means a package is already on the device, so the SDK is
            // asked to install it without showing the dialog.
            if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
                BDAutoUpdateSDK.cpUpdateInstall(context, infoForInstall.getInstallPath());
            } else if (appUpdateInfo != null) {
                long appSize;
                if (appUpdateInfo.getAppPathSize() > 0) {
                    appSize = appUpdateInfo.getAppPathSize();
                } else {
                    appSize = appUpdateInfo.getAppSize();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("发现新版本：" + appUpdateInfo.getAppVersionName()
                        + "，大小：" + formatSize(appSize));
                // The change log is rendered as HTML, so tags in it format the dialog message.
                builder.setMessage(Html.fromHtml(appUpdateInfo.getAppChangeLog()));
                // A force-update value of 1 blocks dismissing with back or an outside tap and
                // leaves out the cancel button below, so upgrade is the only choice.
                builder.setCancelable(appUpdateInfo.getForceUpdate() != 1);
                builder.setPositiveButton("升级",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                builder.create().dismiss();
                                BDAutoUpdateSDK.cpUpdateDownload(context,
                                        appUpdateInfo, new DownloadCallback());
                            }
                        });
                if (appUpdateInfo.getForceUpdate() != 1) {
                    builder.setNegativeButton("取消", null);
                }
                builder.show();
            } else {
                // Reached when there is neither an install path nor update info, meaning no newer
                // version was found.
                Logger.logAll("\n no update.");
            }
        }
    }

    private class DownloadCallback implements CPUpdateDownloadCallback {

        @Override
        public void onDownloadComplete(String apkPath) {
            Logger.log("TAG", "onDownloadComplete: " + apkPath);
            progressDialog.dismiss();
            installApk(context, apkPath);
        }

        @Override
        public void onStart() {
            // The progress dialog is created only when the download starts; onPercent,
            // onDownloadComplete and onFail all use this field.
            progressDialog = new ProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitle("正在更新...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
            // percent drives the bar directly, because the dialog keeps its default maximum of
            // 100.
            progressDialog.setProgress(percent);
        }

        @Override
        public void onFail(Throwable error, String content) {
            // A failed download closes the progress dialog opened in onStart.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onStop() {
        }
    }

    private void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".fileprovider" and has to match the provider
            // declared in the manifest.
            Uri contentUri = FileProvider.getUriForFile(context,
                    this.context.getPackageName() + ".fileprovider", new File(apkPath));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkPath),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    private static String formatSize(long byteLen) {
        // Converts bytes to MB with 1 MB = 1,048,576 bytes: 5,242,880 bytes gives 5.0, printed as
        // "5.00MB" with the default locale's decimal separator.
        float size = byteLen / 1048576f; //1024 * 1024
        return String.format("%.2fMB", size);
    }

}
