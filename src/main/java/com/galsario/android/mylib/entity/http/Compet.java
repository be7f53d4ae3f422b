package com.galsario.android.mylib.entity.http;

/**
 * A contest shown on the home screen: title, image and the video it opens.
 */
public class Compet {

    private String imgTitle;
    private String imgUrl;
    private String videoId;

    public String getImgTitle() {
        return imgTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVideoId() {
        return videoId;
    }
}
