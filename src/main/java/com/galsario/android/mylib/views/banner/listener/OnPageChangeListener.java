package com.galsario.android.mylib.views.banner.listener;

/**
 * Receives the 0-based position of the banner page that was tapped.
 */
public interface OnPageChangeListener {

    public void onPageChanged(int position);

}
