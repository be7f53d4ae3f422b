/*
 * Loads a banner image from any path into an ImageView through GlideProvider, showing bg_banner
 * while loading and on failure, scaled with fitCenter.
 */
package com.galsario.android.sxbls;

import android.content.Context;
import android.widget.ImageView;

import com.galsario.android.mylib.utils.GlideProvider;
import com.galsario.android.mylib.views.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        GlideProvider.with(context).load(path)
                .placeholder(R.drawable.bg_banner)
                .error(R.drawable.bg_banner)
                .fitCenter().into(imageView);
    }
}
