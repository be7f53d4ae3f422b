/*
 * Fixes a single log file path and, when the class is first initialized, creates that file's
 * parent directory if it is missing.
 */
package com.galsario.android.mylib.utils;

import java.io.File;

public class Logger {


    private static final File logFile = new File("/sdcard/zklc/log.txt");

    static {
        if (!logFile.getParentFile().exists()) {
            logFile.getParentFile().mkdirs();
        }
    }

    public static void logAll(String tag, String... log) {

        String temp = "";
        for (String s : log) {

            temp += s;
            temp += " | ";
        }
    }

    public static void log(String tag, String log) {
    }
}
