/*
 * Loads the image at url into imageView through Glide, with the request tied to the given context.
 */
package com.galsario.android.mylib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageDisplayUtils {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
