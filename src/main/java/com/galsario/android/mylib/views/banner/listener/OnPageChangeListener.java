package com.galsario.android.mylib.views.banner.listener;

/**
 * Receives the position of the page that became current.
 */
public interface OnPageChangeListener {

    public void onPageChanged(int position);

}
