/*
 * Data holder for two strings filled by Gson: the JSON key "grade" maps to speakhonor and the key
 * "content" maps to speakscore, so renaming the fields leaves parsing as it is, but changing the
 * annotation values breaks it.
 */
package com.galsario.android.mylib.entity;

import com.google.gson.annotations.SerializedName;

public class HonorEntity {

    @SerializedName("grade")
    private String speakhonor;
    @SerializedName("content")
    private String speakscore;

    public HonorEntity(String speakhonor, String speakscore) {
        this.speakhonor = speakhonor;
        this.speakscore = speakscore;
    }

    public String getSpeakhonor() {
        return speakhonor;
    }

    public void setSpeakhonor(String speakhonor) {
        this.speakhonor = speakhonor;
    }

    public String getSpeakscore() {
        return speakscore;
    }

    public void setSpeakscore(String speakscore) {
        this.speakscore = speakscore;
    }
}
