package com.galsario.android.mylib.entity;

/**
 * Server result: resultCode "0" means done, and content holds the named fields.
 */
public class HttpResultEntity {

    private String resultCode;
    private Object content;

    public String getResultCode() {
        return resultCode;
    }

    public Object getContent() {
        return content;
    }
}
