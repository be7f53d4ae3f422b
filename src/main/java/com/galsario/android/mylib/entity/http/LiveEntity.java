/*
 * Plain holder for a liveurl string and a directid string, each read and written through a getter
 * and setter and null until set.
 */
package com.galsario.android.mylib.entity.http;

public class LiveEntity {

    private String liveurl;
    private String directid;

    public String getLiveurl() {
        return liveurl;
    }

    public void setLiveurl(String liveurl) {
        this.liveurl = liveurl;
    }

    public String getDirectid() {
        return directid;
    }

    public void setDirectid(String directid) {
        this.directid = directid;
    }
}
