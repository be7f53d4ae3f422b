/*
 * Signs a user in. The username field is prefilled from the stored username, and a login tap with
 * both fields filled sends the credentials. A reply that holds access_token has the token and
 * username stored, and fetchUserInfo then queries the session with that token and stores the
 * user's ids and type. Only after that does the activity set RESULT_OK and finish, which
 * HomeActivity reads for its request 1001. A failure at any step shows a toast and leaves the
 * screen open.
 */
package com.galsario.android.sxbls.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galsario.android.mylib.BaseActivity;
import com.galsario.android.mylib.entity.http.UserInfoEntity;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.sxbls.R;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameField;
    private EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupTitleBar(true, "", "登录", "", "");

        // init views
        usernameField = (EditText) findViewById(R.id.et_username);
        passwordField = (EditText) findViewById(R.id.et_password);
        TextView tv_forget = (TextView) findViewById(R.id.tv_forget);
        TextView tv_login = (TextView) findViewById(R.id.tv_login);
        TextView tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        // The prefill comes from the last successful login, because onSuccess stores the username.
        String username = AppPreferences.getUsername(this);
        if (!TextUtils.isEmpty(username)) {
            usernameField.setText(username);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ForgetActivity.class));
                break;
            case R.id.tv_login:
                final String username = usernameField.getText().toString();
                final String password = passwordField.getText().toString();
                // Both fields must be non-empty; otherwise only a toast is shown and no request is
                // sent.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    ApiClient.login(username, password, new HttpCallback() {
                        @Override
                        protected void onError() {
                            // showToastOnUiThread posts to the UI thread because this callback may
                            // run off it.
                            super.onError();
                            showToastOnUiThread("登录失败");
                        }

                        @Override
                        protected void onSuccess(String body) throws JsonSyntaxException {
                            super.onSuccess(body);
                            Gson gson = new Gson();
                            // The body is read as a generic map; one without an access_token is a
                            // failed login.
                            Map<String, Object> tokenReply = gson.fromJson(body, new TypeToken<Map<String, Object>>(){}.getType());
                            // A null map also covers an empty body, which Gson parses to null.
                            if (tokenReply == null || tokenReply.get("access_token") == null) {
                                // Calling onError directly reuses its failure toast.
                                onError();
                                return;
                            }
                            // String.valueOf turns the map's Object value into the stored token
                            // text.
                            AppPreferences.setToken(getApplication(), String.valueOf(tokenReply.get("access_token")));
                            AppPreferences.setUsername(getApplication(), username);
                            // 查看用户信息
                            fetchUserInfo();
                        }
                    });
                } else { ToastUtils.showToast(this, "请输入用户名和密码"); }
                break;
        }
    }

    /**
     * fetch user information
     */
    private void fetchUserInfo() {
        // Reads the token that the login callback has just stored, so this must run after
        // setToken.
        ApiClient.querySession(AppPreferences.getToken(this), new HttpCallback() {
            @Override
            protected void onSuccess(String body) {
                super.onSuccess(body);
                Object user = getField(parseResult(body), "user");
                // The user field is turned back into JSON and parsed as UserInfoEntity. When
                // getField yields null, Gson writes it as "null", and parsing that gives null,
                // which the check below catches.
                UserInfoEntity userInfoEntity = new Gson().fromJson(new Gson().toJson(user), UserInfoEntity.class);
                if (userInfoEntity == null) {
                    // No user for the new token: the login fails and the token is dropped.
                    AppPreferences.setToken(getApplication(), "");
                    showToastOnUiThread("登录失败");
                    return;
                }
                AppPreferences.setId(getApplication(), userInfoEntity.getId());
                AppPreferences.setUserId(getApplication(), userInfoEntity.getUserid());
                AppPreferences.setDebateId(getApplication(), userInfoEntity.getDebate_id());
                AppPreferences.setUserType(getApplication(), userInfoEntity.getType());
                // The result is set before finish so that the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Posts the toast to the UI thread so that HTTP callbacks can call it.
     */
    private void showToastOnUiThread(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(getApplication(), msg);
            }
        });
    }

}
