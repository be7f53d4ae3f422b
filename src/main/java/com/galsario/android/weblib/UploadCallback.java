/*
 * Callback contract for an upload: a response, an error, and a completion notice.
 */
package com.galsario.android.weblib;

public interface UploadCallback {
    void onError();
    void onResponse(String response);
    void onComplete();
}
