/*
 * Deprecated callback that receives a page position as an int.
 */
package com.galsario.android.mylib.views.banner.listener;

@Deprecated
public interface OnPageSelectedListener {

    void onPageSelected(int position);

}
