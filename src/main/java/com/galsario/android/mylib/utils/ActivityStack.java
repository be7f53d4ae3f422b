/*
 * Lazily created singleton that records activities in a shared static Stack: push adds an activity
 * when it is created, and removeAndFinish takes it out and calls finish on it. removeAndFinish
 * relies on push having run first, because the stack is only created inside push.
 */
package com.galsario.android.mylib.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;
    private static Stack<Activity> activityStack;

    private ActivityStack(){};

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 入栈
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * 出栈
     */
    public void removeAndFinish(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }
}
