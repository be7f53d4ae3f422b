/*
 * Lets a user prove ownership of a registered phone number by SMS code before resetting the
 * password. Both buttons share one click handler that first validates the mobile number. The
 * get-code button asks the server whether the number is unique and only requests an SMS when it is
 * not, then starts a 60-second countdown on the button. The confirm button verifies the code and,
 * on success, hands the number to ResetPasswordActivity and closes this screen.
 */
package com.galsario.android.sxbls.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.galsario.android.mylib.BaseActivity;
import com.galsario.android.mylib.entity.HttpResultEntity;
import com.galsario.android.mylib.utils.FileUtils;
import com.galsario.android.mylib.utils.SendCodeTimer;
import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.sxbls.R;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    private EditText etMobile;
    private Button btnGetCode;
    private EditText etVerifyCode;
    private TextView tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        setupTitleBar(true, "", "找回密码", "", "");
        etMobile = (EditText) findViewById(R.id.et_mobile);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        etVerifyCode = (EditText) findViewById(R.id.et_v_code);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        btnGetCode.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number is checked before branching, so neither button reaches the server with an
        // invalid number.
        final String mobile = etMobile.getText().toString();
        if (!FileUtils.checkMobile(mobile)) {
            ToastUtils.showToast(this, "请输入11位手机号");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_get_code:
                ApiClient.checkTelphoneUnique(mobile, new HttpCallback() {
                    @Override
                    protected void onSuccess(String content) throws JsonSyntaxException {
                        super.onSuccess(content);
                        HttpResultEntity result = parseResult(content);
                        // A result code of "0" from the uniqueness check means the number is free,
                        // that is, not registered, so there is no account to recover.
                        if (result != null && "0".equals(result.getResultCode())) {
                            ForgetActivity.this.showToast("手机号未注册");
                        } else {
                            // Any other outcome, including a result that cannot be parsed, is
                            // treated as a registered number and an SMS code is requested.
                            ApiClient.sendPhoneCode(mobile, new HttpCallback() {
                                @Override
                                protected void onSuccess(String content) throws JsonSyntaxException {
                                    super.onSuccess(content);
                                    HttpResultEntity result = parseResult(content);
                                    if (result != null && "0".equals(result.getResultCode())) {
                                        ForgetActivity.this.showToast("验证码发送成功");
                                        // The countdown changes the button, so it is started
                                        // through runOnUiThread whatever thread delivers this
                                        // callback.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs for 60000 ms in 1000 ms ticks, which is 60
                                                // one-second steps on btnGetCode.
                                                SendCodeTimer sendCodeTimer = new SendCodeTimer(btnGetCode, 60000L, 1000L);
                                                sendCodeTimer.start();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });

                break;
            case R.id.tv_ok:
                String code = etVerifyCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(this, "请输入验证码");
                    return;
                }
                // onError covers a failed request; a response whose code is not "0" is handled in
                // onSuccess, and both show a wrong-code message.
                ApiClient.verifyPhoneCode(mobile, code, new HttpCallback() {

                    @Override
                    protected void onError() {
                        super.onError();
                        ForgetActivity.this.showToast("验证码错误，请重新输入");
                    }

                    @Override
                    protected void onSuccess(String content) throws JsonSyntaxException {
                        super.onSuccess(content);
                        HttpResultEntity result = parseResult(content);
                        if (result != null && "0".equals(result.getResultCode())) {
                            Intent intent = new Intent(ForgetActivity.this, ResetPasswordActivity.class);
                            // ResetPasswordActivity reads the verified number from the "mobile"
                            // extra.
                            intent.putExtra("mobile", mobile);
                            startActivity(intent);
                            // This screen is finished so going back from the reset screen does not
                            // return to code entry.
                            ForgetActivity.this.finish();
                        } else {
                            ForgetActivity.this.showToast("验证码错误");
                        }
                    }
                });
                break;
        }
    }
}
