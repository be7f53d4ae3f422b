/*
 * Thin wrapper over the analytics SDK's page and session calls: onPageStart marks the named page
 * and resumes the session for the context, and onPageEnd closes both, so every start needs an end
 * with the same title.
 */
package com.galsario.android.mylib.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class PageTracker {

    /**
     * 用户进入了title参数代表的页面
     */
    public static void onPageStart(Context context, String title) {
        MobclickAgent.onPageStart(title);
        MobclickAgent.onResume(context);
    }

    /**
     * 离开页面
     */
    public static void onPageEnd(Context context, String title) {
        MobclickAgent.onPageEnd(title);
        MobclickAgent.onPause(context);
    }
}
