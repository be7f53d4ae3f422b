/*
 * Base for the signup screens: loads user from the cache in onCreate and saves it back in onPause,
 * so subclasses may use user only after super.onCreate and must change it before super.onPause for
 * the change to be saved.
 */
package com.galsario.android.sxbls.ui.signup;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.galsario.android.mylib.BaseActivity;
import com.galsario.android.sxbls.entity.UserEntity;

@SuppressLint("Registered")
public class SignupBaseActivity extends BaseActivity {
    protected UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = UserEntity.getCache(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserEntity.saveCache(this, user);
    }

}
