package com.galsario.android.mylib.entity.http;

/**
 * An advert: type "1" is a banner page and "2" a sponsor.
 */
public class Sponsor {

    private String id;
    private String type;
    private String imgFile;
    private String adTitle;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImgFile() {
        return imgFile;
    }

    public String getAdTitle() {
        return adTitle;
    }
}
