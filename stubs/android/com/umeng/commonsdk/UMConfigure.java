// Stand-in for the analytics SDK's set-up entry point: no analytics service is reached; init only
// writes that it ran to the Android log under the analytics tag.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i(MobclickAgent.TAG, "init package=" + (context == null ? null : context.getPackageName())
                + " deviceType=" + deviceType);
    }
}
