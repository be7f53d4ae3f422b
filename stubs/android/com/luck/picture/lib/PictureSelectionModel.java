// Stand-in for the picture picker library's option builder. Only the media type, the maximum
// count, single or multiple selection, whether GIFs are listed and the already-picked files change
// what the stand-in picker does; the other options style or crop and are accepted and ignored.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private final Activity activity;
    private final int mimeType;
    private int maxSelectNum = 9;
    private int selectionMode = MULTIPLE;
    private boolean showGif = true;
    private final ArrayList<String> selectedPaths = new ArrayList<>();

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** SINGLE (1) or MULTIPLE (2). */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** Whether GIF files are listed among images. */
    public PictureSelectionModel isGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    /** Files ticked already when the picker opens. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        selectedPaths.clear();
        if (selected != null) {
            for (LocalMedia media : selected) {
                selectedPaths.add(media.getPath());
            }
        }
        return this;
    }

    public PictureSelectionModel theme(int styleId) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel multiSelectMode(int mode) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel videoQuality(int quality) {
        return this;
    }

    public PictureSelectionModel showCameraButton(boolean show) {
        return this;
    }

    public PictureSelectionModel enableCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel gridColumnCount(int count) {
        return this;
    }

    public PictureSelectionModel cropWH(int width, int height) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel singleCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel animatedCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel freeStyleCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel showTitle(boolean show) {
        return this;
    }

    public PictureSelectionModel showBottomControls(boolean show) {
        return this;
    }

    public PictureSelectionModel showCameraOnTop(boolean show) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean enable) {
        return this;
    }

    /** Opens the picker; its result reaches the activity's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_MIME_TYPE, mimeType);
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX_COUNT,
                selectionMode == SINGLE ? 1 : Math.max(1, maxSelectNum));
        intent.putExtra(PictureSelectorActivity.EXTRA_SHOW_GIF, showGif);
        intent.putStringArrayListExtra(PictureSelectorActivity.EXTRA_SELECTED_PATHS, selectedPaths);
        activity.startActivityForResult(intent, requestCode);
    }
}
