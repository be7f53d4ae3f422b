/*
 * Entry points that take Glide's request manager for a Context or a FragmentActivity and cast it
 * to ImageRequestManager so callers get the typed builders; each cast succeeds only if Glide
 * returns that type.
 */
package com.galsario.android.mylib.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Glide提供者
 */
public final class GlideProvider {

    @NonNull
    public static ImageRequestManager with(@NonNull Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }
}
