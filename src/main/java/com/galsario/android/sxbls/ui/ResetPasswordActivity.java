/*
 * Sets a new password for the phone number passed in by the launching screen. The OK button checks
 * that both entries have a valid format and match each other. It then sends the mobile and the
 * password to the server. A "0" result closes the screen; any other result, or a request error,
 * shows a failure toast and leaves the form open.
 */
package com.galsario.android.sxbls.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.galsario.android.mylib.BaseActivity;
import com.galsario.android.mylib.entity.HttpResultEntity;
import com.galsario.android.mylib.utils.FileUtils;
import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.sxbls.R;

/**
 * Function: 重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordInput, passwordAgainInput;
    private TextView okView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        setupTitleBar(true, "", "重置密码", "", "");
        passwordInput = findViewById(R.id.et_password);
        passwordAgainInput = findViewById(R.id.et_password_again);
        okView = findViewById(R.id.tv_ok);

        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                String password = passwordInput.getText().toString();
                String passwordAgain = passwordAgainInput.getText().toString();
                // Both entries are format-checked, so an invalid confirmation field is caught even
                // when the first field is valid.
                if (!FileUtils.checkPassword(password) || !FileUtils.checkPassword(passwordAgain)) {
                    ToastUtils.showToast(getApplication(), "请输入数字+字母8-16位的密码");
                    return;
                }
                if (!password.equals(passwordAgain)) {
                    ToastUtils.showToast(this, "两次密码不一至");
                    return;
                }
                // The launching activity must supply the "mobile" extra. If it is absent,
                // getStringExtra gives null, which is passed to the request as is.
                String mobile = getIntent().getStringExtra("mobile");

                ApiClient.modifyPwdByPhone(mobile, password, new HttpCallback() {
                    @Override
                    protected void onError() {
                        super.onError();
                        showToast("重置失败");
                    }

                    @Override
                    protected void onSuccess(String response) throws JsonSyntaxException {
                        super.onSuccess(response);
                        HttpResultEntity result = parseResult(response);
                        if (result != null && "0".equals(result.getResultCode())) {
                            showToast("重置成功,请重新登录");
                            // Closing here returns to the previous screen, where the toast asks
                            // the user to log in again.
                            finish();
                        } else {
                            showToast("重置失败");
                        }
                    }
                });
                break;
        }
    }
}
