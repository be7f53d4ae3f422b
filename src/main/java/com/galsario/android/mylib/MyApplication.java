/*
 * Application that stores itself as a static context for code with no activity at hand and starts
 * the analytics SDK; getAppContext returns null until onCreate has run.
 */
package com.galsario.android.mylib;

import android.app.Application;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
