/*
 * A form for changing the password with a single commit button. onClick reads the old password and
 * two copies of the new one. It requires the old password to be non-empty, both new entries to
 * pass FileUtils.checkPassword, and the two new entries to match. It then calls updatePwd with the
 * stored token, the new password and the old one, and closes the screen when the server answers
 * with result code "0".
 */
package com.galsario.android.sxbls.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonSyntaxException;
import com.galsario.android.mylib.BaseActivity;
import com.galsario.android.mylib.entity.HttpResultEntity;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.FileUtils;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.sxbls.R;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        setupTitleBar(true, "", "修改密码", "", "");
        passwordInput = (EditText) findViewById(R.id.et_password);
        newPasswordInput = (EditText) findViewById(R.id.et_password_new);
        confirmPasswordInput = (EditText) findViewById(R.id.et_password_new_again);

        // The listener is attached after the fields are bound, because onClick reads all three of
        // them.
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                final String password = passwordInput.getText().toString();
                final String password_new = newPasswordInput.getText().toString();
                // This one is not final because no callback captures it; it is only compared
                // locally.
                String password_new_again = confirmPasswordInput.getText().toString();

                // The old password only has to be non-empty. Both new entries must pass
                // checkPassword, whose rule the toast gives as 8-16 digits and letters.
                if (TextUtils.isEmpty(password) || !FileUtils.checkPassword(password_new) || !FileUtils.checkPassword(password_new_again)) {
                    showToast("请输入数字+字母8-16位的密码");
                    return;
                }
                // The equality test runs after the format test. For example, "abc" and "abd" get
                // the format toast, while "abc12345" and "abc12346" pass the format test and get
                // the mismatch toast.
                if (!password_new.equals(password_new_again)) {
                    showToast("两次输入新密码不同");
                    return;
                }
                // The argument order is token, then the new password, then the old one.
                ApiClient.updatePwd(AppPreferences.getToken(getApplication()),
                        password_new,
                        password, new HttpCallback(){
                    @Override
                    protected void onSuccess(String responseBody) throws JsonSyntaxException {
                        super.onSuccess(responseBody);
                        HttpResultEntity httpResultEntity = parseResult(responseBody);
                        // A null parse result or any code other than "0" shows the failure toast
                        // and keeps the screen open with its inputs.
                        if(httpResultEntity != null && "0".equals(httpResultEntity.getResultCode())){
                            showToast("密码修改成功");
                            finish();
                        }else{
                            showToast("密码修改失败");
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

}
