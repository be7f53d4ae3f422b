/*
 * Lets the user enter a self-introduction during signup, saving the trimmed text onto user on
 * every edit through setAddress. For the teacher user type, the next button becomes a submit
 * button, an honor row leading to HonorActivity appears, and the button is enabled only while
 * user.getAllFinish() is true. Submitting uploads user and closes the screen when the result code
 * is "0". Other user types move on to Step5ViewpointActivity instead.
 */
package com.galsario.android.sxbls.ui.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.galsario.android.mylib.MyApplication;
import com.galsario.android.mylib.entity.Content;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.sxbls.R;

public class Step4MeActivity extends SignupBaseActivity implements View.OnClickListener {

    private EditText introEditText;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step4_me);

        setupTitleBar(true, "", "自我介绍", "", "");
        introEditText = (EditText) findViewById(R.id.et_me);
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        findViewById(R.id.tv_pre).setOnClickListener(this);

        // The introduction is kept in the user's address field, both when read here and when
        // written by the text watcher.
        introEditText.setText(user.getAddress());

        // The user type is read again in updateNextButtonState and onClick, so all three places
        // branch on the same stored value.
        if (Content.TYPE_USER_TEACHER.equals(AppPreferences.getUserType(this))) {
            nextButton.setText("提交");
            View rl_honor = findViewById(R.id.rl_honor);
            rl_honor.setVisibility(View.VISIBLE);
            rl_honor.setOnClickListener(this);
        }

        introEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field rather than the Editable passed in, trims it, then
                // re-checks whether the teacher submit button may be enabled.
                user.setAddress(introEditText.getText().toString().trim());
                updateNextButtonState();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the button when the screen comes back, for example after returning from
        // HonorActivity.
        updateNextButtonState();
    }

    private void updateNextButtonState() {
        // Only teachers are gated; for other types the button is never disabled here.
        if (Content.TYPE_USER_TEACHER.equals(AppPreferences.getUserType(MyApplication.getAppContext()))) {
            if (user.getAllFinish()) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_honor:
                startActivity(new Intent(this, HonorActivity.class));
                break;
            case R.id.tv_next:
                if (Content.TYPE_USER_TEACHER.equals(AppPreferences.getUserType(this))) {
                    submitRegistration();
                } else {
                    startActivity(new Intent(this, Step5ViewpointActivity.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
                break;
            case R.id.tv_pre:
                startActivity(new Intent(this, Step3SchoolActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;
        }
    }

    private void submitRegistration() {
        user.upload(this, new HttpCallback() {
            @Override
            protected void onSuccess(String data) throws JsonSyntaxException {
                super.onSuccess(data);
                // Only result code "0" counts as success. Any other code leaves the screen open
                // with no message from this callback. The toast and finish run on the UI thread.
                if ("0".equals(parseResult(data).getResultCode())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getApplication(), "报名成功");
                            // Closes this step without starting another activity.
                            finish();
                        }
                    });
                }
            }
        });
    }
}
