package com.galsario.android.mylib.views.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Banner loader whose pages are plain ImageViews; subclasses only display the image.
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
