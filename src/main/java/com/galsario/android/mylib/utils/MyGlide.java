/*
 * Empty module whose @GlideModule annotation lets Glide's annotation processor generate the app's
 * Glide API.
 */
package com.galsario.android.mylib.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlide extends AppGlideModule {
}
