/*
 * Base screen that puts every subclass through shared lifecycle work. onCreate registers the
 * activity in the ActivityStack singleton, and onDestroy removes it and finishes it. onResume and
 * onPause report page start and page end to PageTracker under the runtime class's simple name.
 * setupTitleBar wires an optional title bar, found by id in the subclass's layout, and sends its
 * clicks to the overridable hooks onBackClicked, onMenu1Clicked and onMenu2Clicked. showToast
 * posts a toast to the UI thread using the application context.
 */
package com.galsario.android.mylib;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsario.android.mylib.analytics.PageTracker;
import com.galsario.android.mylib.utils.ActivityStack;
import com.galsario.android.mylib.utils.ToastUtils;

/**
 * 基础activity
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * activity数量
     */
    protected static int activityCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered right after super.onCreate so the stack holds the activity for its whole
        // life; onDestroy takes it out again.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onResume() { //页面被展示
        super.onResume();
        // getClass() returns the concrete subclass, so a subclass named MainActivity is tracked as
        // page "MainActivity"; onPause sends the same name, which pairs each start with its end.
        PageTracker.onPageStart(this, getClass().getSimpleName()); //跟踪用户所到展示的页面
    }

    @Override
    protected void onPause() { //页面被隐藏
        super.onPause();
        PageTracker.onPageEnd(this, getClass().getSimpleName()); //跟踪用户所到隐藏的页面
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeAndFinish(this);
    }

    /**
     * 标题
     */
    public void setupTitleBar(boolean showBackIcon, String leftTitle,
                              String center_title, String menu1, String menu2) {

        // Call this only after setContentView with a layout that has all six ids; a missing id
        // leaves a null view that the calls below dereference whenever its branch runs.
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        View iv_back = findViewById(R.id.iv_back);
        TextView tv_left_title = findViewById(R.id.tv_left_title);
        TextView tv_center_title = findViewById(R.id.tv_center_title);

        TextView tv_menu1 = findViewById(R.id.tv_menu1);
        TextView tv_menu2 = findViewById(R.id.tv_menu2);

        // The back area is shown and made clickable when either the icon or a left title is
        // wanted, so a left title alone also acts as a back button.
        if (showBackIcon || !TextUtils.isEmpty(leftTitle)) {
            rl_back.setVisibility(View.VISIBLE);
            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
        // Views are only ever made visible here, never hidden, so any view the layout starts
        // hidden stays hidden unless its argument asks for it.
        if (showBackIcon) {
            iv_back.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(leftTitle)) {
            tv_left_title.setVisibility(View.VISIBLE);
            tv_left_title.setText(leftTitle);
        }
        if (!TextUtils.isEmpty(center_title)) {
            tv_center_title.setVisibility(View.VISIBLE);
            tv_center_title.setText(center_title);
        }
        // A menu label gets a click handler only when it is non-empty, so a null or empty label
        // leaves that menu without a listener.
        if (!TextUtils.isEmpty(menu1)) {
            tv_menu1.setVisibility(View.VISIBLE);
            tv_menu1.setText(menu1);
            tv_menu1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenu1Clicked();
                }
            });
        }
        if (!TextUtils.isEmpty(menu2)) {
            tv_menu2.setVisibility(View.VISIBLE);
            tv_menu2.setText(menu2);
            tv_menu2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenu2Clicked();
                }
            });
        }
    }

    /**
     * The default back action closes this screen; a subclass overrides it to intercept the back
     * tap.
     */
    protected void onBackClicked() {
        finish();
    }

    /**
     * Empty hook that a subclass overrides to act on a tap of the first menu label.
     */
    protected void onMenu1Clicked() {
    }

    protected void onMenu2Clicked() {
    }

    /**
     * Safe to call from any thread because the Runnable runs on the UI thread; the application
     * context keeps the toast independent of this activity's lifetime.
     */
    protected void showToast(final String msg) {
        //注意需要在UI线程中调用
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(getApplication(), msg);
            }
        });
    }
}
