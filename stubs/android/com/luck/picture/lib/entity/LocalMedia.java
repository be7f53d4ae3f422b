// Stand-in for the picture picker library: one picked file. The stand-in picker crops nothing,
// so isCut() is false and there is no cut path.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isCut() {
        return false;
    }

    /** Path of the cropped copy; null, since nothing is cropped. */
    public String getCutPath() {
        return null;
    }
}
