// Stand-in for the analytics SDK's event recorder: each page and session event is written to the
// Android log under the tag "Analytics" instead of being sent to an analytics service.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static final String TAG = "Analytics";

    public static void onPageStart(String page) {
        Log.i(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "page end: " + page);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume: " + name(context));
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause: " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
