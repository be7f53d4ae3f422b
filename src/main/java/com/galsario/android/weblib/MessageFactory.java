package com.galsario.android.weblib;

import android.os.Message;

/**
 * Builds the Handler messages that carry transfer results.
 */
public class MessageFactory {

    public static Message createMessage(int what, String obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }
}
