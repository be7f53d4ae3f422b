package com.galsario.android.mylib.entity.http;

/**
 * The logged-in user as the session call gives it.
 */
public class UserInfoEntity {

    private String id;
    private int userid;
    private int debate_id;
    private String type;

    public String getId() {
        return id;
    }

    public int getUserid() {
        return userid;
    }

    public int getDebate_id() {
        return debate_id;
    }

    public String getType() {
        return type;
    }
}
