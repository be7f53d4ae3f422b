/*
 * Reuses one Toast for the whole process, created with the first call's context, so a new message
 * replaces the text on screen instead of queuing another toast.
 */
package com.galsario.android.mylib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {


    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

}
