package com.galsario.android.mylib.utils;

import com.bumptech.glide.c.a;

/**
 * Declares no members, so all behavior comes from its superclass.
 */
public class MyGlide extends a {
}
