package com.galsario.android.mylib.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.galsario.android.mylib.R;

/**
 * A dialog with a spinner and a message, shown while lists load or files upload.
 */
public class LoadingDialog {

    public static Dialog create(Context context, String message) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
        return dialog;
    }
}
