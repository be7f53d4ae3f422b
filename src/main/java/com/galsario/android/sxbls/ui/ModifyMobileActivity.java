/*
 * Lets the user change the account's phone number in two server-checked stages, both handled by
 * onClick according to the tapped view. The get-code button checks both numbers with
 * FileUtils.checkMobile. It then asks the server whether the new number is unique, and only then
 * requests a code and starts a countdown on the button. The commit button needs all three fields
 * non-empty. It verifies the code for the new number and, only when that returns result code "0",
 * calls updatePhone and closes the screen on success. Every server step is nested in the success
 * callback of the one before it, so a rejected step stops the chain there.
 */
package com.galsario.android.sxbls.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonSyntaxException;
import com.galsario.android.mylib.BaseActivity;
import com.galsario.android.mylib.entity.HttpResultEntity;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.FileUtils;
import com.galsario.android.mylib.utils.SendCodeTimer;
import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.sxbls.R;

public class ModifyMobileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The current number. It is sent as the old number to updatePhone, and only the get-code path
     * checks its format.
     */
    private EditText mobileInput;
    private EditText newMobileInput;
    private EditText verifyCodeInput;
    /**
     * Also handed to SendCodeTimer, which runs its countdown on this button after a code is sent.
     */
    private Button getCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile);

        setupTitleBar(true, "", "修改手机号码", "", "");
        findViewById(R.id.tv_commit).setOnClickListener(this);

        mobileInput = (EditText) findViewById(R.id.et_mobile);
        newMobileInput = (EditText) findViewById(R.id.et_mobile_new);
        verifyCodeInput = (EditText) findViewById(R.id.et_v_code);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        // The commit button and the get-code button share this activity as listener, and onClick
        // tells them apart by view id.
        getCodeButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both numbers are read before the switch and kept final so that both branches and the
        // nested anonymous callbacks can capture them.
        final String mobile = mobileInput.getText().toString();
        final String mobile_new = newMobileInput.getText().toString();
        switch (v.getId()) {
            case R.id.btn_get_code:
                // The request stops here if either number fails checkMobile, even though the code
                // only goes to the new number.
                if(!FileUtils.checkMobile(mobile) || !FileUtils.checkMobile(mobile_new)){
                    ToastUtils.showToast(this, "请输入11位手机号");
                    return;
                }
                // The uniqueness check comes first, and the code request sits inside its success
                // callback, so no code is requested for a number the server reports as taken.
                ApiClient.checkTelphoneUnique(mobile_new, new HttpCallback(){
                    @Override
                    protected void onSuccess(String responseBody) throws JsonSyntaxException {
                        super.onSuccess(responseBody);
                        HttpResultEntity httpResultEntity = parseResult(responseBody);
                        // Only result code "0" counts as unique. A null parse result or any other
                        // code shows the "new number already registered" toast instead.
                        if(httpResultEntity != null && "0".equals(httpResultEntity.getResultCode())){
                            ApiClient.requestRegisterCode(mobile_new, new HttpCallback(){
                                @Override
                                protected void onSuccess(String responseBody) throws JsonSyntaxException {
                                    super.onSuccess(responseBody);
                                    HttpResultEntity httpResultEntity = parseResult(responseBody);
                                    // A null result or a non-"0" code here shows nothing and
                                    // starts no timer, so the button stays usable.
                                    if(httpResultEntity != null){
                                        if("0".equals(httpResultEntity.getResultCode())){
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 60000 ms in steps of 1000 ms gives sixty
                                                    // one-second ticks. The timer is built inside
                                                    // runOnUiThread because it works on a view.
                                                    SendCodeTimer sendCodeTimer = new SendCodeTimer(getCodeButton, 60000, 1000);
                                                    sendCodeTimer.start();
                                                }
                                            });
                                            showToast("验证码发送成功");
                                        }
                                    }
                                }
                            });
                        }else{
                            showToast("新手机号已注册，请修改");
                        }
                    }
                });
                break;
            case R.id.tv_commit:
                final String code = verifyCodeInput.getText().toString();
                // This branch only checks that the fields are non-empty and does not check their
                // format.
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(mobile_new) || TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(this, "请输入手机号和验证码");
                    return;
                }

                // The code is checked against the new number, the one it was sent to.
                ApiClient.verifyPhoneCode(mobile_new, code, new HttpCallback(){
                    @Override
                    protected void onError() {
                        super.onError();
                        showToast("验证码错误，请重新输入");
                    }

                    @Override
                    protected void onSuccess(String responseBody) throws JsonSyntaxException {
                        super.onSuccess(responseBody);
                        HttpResultEntity httpResultEntity = parseResult(responseBody);
                        if(httpResultEntity != null && "0".equals(httpResultEntity.getResultCode())){
                            // The token comes from AppPreferences, and the new number is passed
                            // before the old one.
                            ApiClient.updatePhone(AppPreferences.getToken(ModifyMobileActivity.this.getApplication()),
                                    mobile_new, mobile, new HttpCallback(){
                                @Override
                                protected void onSuccess(String responseBody) throws JsonSyntaxException {
                                    super.onSuccess(responseBody);
                                    HttpResultEntity httpResultEntity = parseResult(responseBody);
                                    if(httpResultEntity != null && "0".equals(httpResultEntity.getResultCode())){
                                        showToast("手机修改成功");
                                        // The screen closes only after the server confirms the
                                        // change. On failure it stays open with the inputs kept.
                                        finish();
                                    }else{
                                        showToast("手机修改失败");
                                    }
                                }
                            });
                        }else{
                            showToast("验证码错误，请重新输入");
                        }
                    }
                });
                break;
            default:
                break;
        }

    }
}
