/*
 * Serializable contract that creates an image view of type T and fills it from an untyped path.
 */
package com.galsario.android.mylib.views.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);

}
