/*
 * Drives the sign-up screen. One click handler serves the agreement link, the get-code button and
 * the register button. For both buttons it first checks the form locally: a role is chosen, the
 * username, the password pair and the mobile are valid, and the agreement is ticked. It stops at
 * the first failure with a toast. The get-code button then chains three server calls: username
 * uniqueness, phone uniqueness, then the code request. Each call starts only from the previous
 * one's success callback. The register button repeats both uniqueness checks before submitting the
 * account, and closes the screen once the server accepts it.
 */
package com.galsario.android.sxbls.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.galsario.android.mylib.BaseActivity;
import com.galsario.android.mylib.entity.Content;
import com.galsario.android.mylib.entity.HttpResultEntity;
import com.galsario.android.mylib.utils.FileUtils;
import com.galsario.android.mylib.utils.SendCodeTimer;
import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.sxbls.R;
import com.galsario.android.weblib.DetailsActivity;

/**
 * Function: 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * At least one role must be checked before either button can proceed. Only the student
     * button's state is read when choosing the user type sent at registration.
     */
    private RadioButton stuRadio, teaRadio;
    private EditText usernameInput, passwordInput, passwordAgainInput, mobileInput, verifyCodeInput;
    private TextView registerView;
    private Button getCodeButton;
    private CheckBox agreeCheckBox;
    private TextView agreementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setupTitleBar(true, "", "注册", "", "");
        stuRadio = findViewById(R.id.rb_stu);
        teaRadio = findViewById(R.id.rb_tea);
        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_password);
        passwordAgainInput = findViewById(R.id.et_password_again);
        mobileInput = findViewById(R.id.et_mobile);
        verifyCodeInput = findViewById(R.id.et_v_code);
        registerView = findViewById(R.id.tv_register);
        getCodeButton = findViewById(R.id.btn_get_code);
        agreeCheckBox = findViewById(R.id.cb_agree);
        agreementView = findViewById(R.id.tv_agreement);

        // Only these three views get the listener. Any id other than the agreement link therefore
        // falls into the shared validation branch.
        agreementView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The agreement page needs no form data, so it opens before any validation. The URL and
        // title go to the web detail screen as extras.
        if (view.getId() == R.id.tv_agreement) {
            Intent intent = new Intent(this, DetailsActivity.class);
            intent.putExtra("url", ApiClient.agreementUrl());
            intent.putExtra("title", "用户协议");
            startActivity(intent);
        } else {
            final String username = usernameInput.getText().toString();
            final String password = passwordInput.getText().toString();
            final String passwordAgain = passwordAgainInput.getText().toString();
            final String mobile = mobileInput.getText().toString();

            // Each check returns on failure, in form order, so the user sees only the first
            // problem. A bad username, for example, hides any password or mobile errors until it
            // is corrected.
            if (!stuRadio.isChecked() && !teaRadio.isChecked()) {
                ToastUtils.showToast(this, "请选择学生或教师");
                return;
            }
            if (!FileUtils.checkUsername(username)) {
                ToastUtils.showToast(this, "请输入6-40位用户名");
                return;
            }
            if (!FileUtils.checkPassword(password)) {
                ToastUtils.showToast(this, "请输入数字+字母8-16位的密码");
                return;
            }
            // This runs only after the first password has passed its format check, and compares
            // the two strings exactly with String.equals.
            if (!password.equals(passwordAgain)) {
                ToastUtils.showToast(this, "两次密码输入不同，请重新输入");
                return;
            }

            if (!FileUtils.checkMobile(mobile)) {
                ToastUtils.showToast(this, "请输入11位手机号");
                return;
            }
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.showToast(this, "请阅读并同意注册协议");
                return;
            }
            // The switch comes after validation, so a code is never requested for a form that
            // would fail these same checks at registration.
            switch (view.getId()) {
                case R.id.btn_get_code:
                    //验证用户名/手机是否可用，之后发送验证码
                    ApiClient.checkLoginNameUnique(username, new HttpCallback() {
                        @Override
                        protected void onSuccess(String response) throws JsonSyntaxException {
                            super.onSuccess(response);
                            HttpResultEntity result = parseResult(response);
                            // A parsed result with code "0" is taken to mean the username is free.
                            // A null result or any other code is reported as already registered.
                            if (result != null && "0".equals(result.getResultCode())) {
                                // The phone check starts only from inside the username callback,
                                // so the two requests never overlap.
                                ApiClient.checkTelphoneUnique(mobile, new HttpCallback() {
                                    @Override
                                    protected void onSuccess(String response) throws JsonSyntaxException {
                                        super.onSuccess(response);
                                        HttpResultEntity result = parseResult(response);
                                        if (result != null && "0".equals(result.getResultCode())) {
                                            // A code is requested only once both the username and
                                            // the phone number have been confirmed free.
                                            ApiClient.requestRegisterCode(mobile, new HttpCallback() {
                                                @Override
                                                protected void onSuccess(String response) throws JsonSyntaxException {
                                                    super.onSuccess(response);
                                                    HttpResultEntity result = parseResult(response);
                                                    // No toast is shown here when the code request
                                                    // returns a non-"0" result.
                                                    if (result != null && "0".equals(result.getResultCode())) {
                                                        //验证码按钮倒计时
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // A total of 60000 ms counted in 1000 ms steps gives
                                                                // 60 one-second ticks on the get-code button.
                                                                SendCodeTimer sendCodeTimer = new SendCodeTimer(getCodeButton, 60000, 1000);
                                                                sendCodeTimer.start();
                                                            }
                                                        });
                                                        showToast("验证码发送成功");
                                                    }
                                                }
                                            });
                                        } else {
                                            showToast("手机号已注册");
                                        }
                                    }
                                });
                            } else {
                                showToast("用户名已注册");
                            }
                        }
                    });
                    break;
                case R.id.tv_register:
                    //验证码不为空
                    final String code = verifyCodeInput.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showToast(this, "请输入验证码");
                        return;
                    }

                    //重复判断用户名和手机号
                    ApiClient.checkLoginNameUnique(username, new HttpCallback() {
                        @Override
                        protected void onSuccess(String response) throws JsonSyntaxException {
                            super.onSuccess(response);
                            HttpResultEntity result = parseResult(response);
                            if (result != null && "0".equals(result.getResultCode())) {
                                ApiClient.checkTelphoneUnique(mobile, new HttpCallback() {
                                    @Override
                                    protected void onSuccess(String response) throws JsonSyntaxException {
                                        super.onSuccess(response);
                                        HttpResultEntity result = parseResult(response);
                                        if (result != null && "0".equals(result.getResultCode())) {
                                            //进行注册
                                            ApiClient.saveRegister(username, mobile, password, code, stuRadio.isChecked() ? Content.TYPE_USER_STUDENT : Content.TYPE_USER_TEACHER, new HttpCallback() {
                                                @Override
                                                protected void onSuccess(String response) throws JsonSyntaxException {
                                                    super.onSuccess(response);
                                                    HttpResultEntity result = parseResult(response);
                                                    if (result != null && "0".equals(result.getResultCode())) {
                                                        showToast("注册成功");
                                                        // The screen closes only on a "0" result. A rejected
                                                        // registration leaves the form filled in so the user
                                                        // can retry.
                                                        finish();
                                                    } else {
                                                        showToast("注册失败");
                                                    }
                                                }
                                            });
                                        } else {
                                            showToast("手机号已注册");
                                        }
                                    }
                                });
                            } else {
                                showToast("用户名已注册");
                            }
                        }
                    });
                    break;
            }
        }
    }
}
