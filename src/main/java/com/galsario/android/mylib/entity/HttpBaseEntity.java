package com.galsario.android.mylib.entity;

/**
 * Status code and body text of one http response.
 */
public class HttpBaseEntity {

    private int code;
    private String body;

    public HttpBaseEntity(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
