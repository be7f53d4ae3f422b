/*
 * Covers logging in from the home screen. The home label opens LoginActivity for a result, and a
 * good login stores the session in AppPreferences and closes that screen. The label changes once
 * the result is delivered back. The other tests leave the stored token empty when a field is
 * blank, the password is wrong, or the token reply lacks a token or a user.
 */
package com.galsario.android.sxbls.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.galsario.android.AppTest;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.sxbls.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void loginFromHomeStoresTheSessionAndSwitchesTheLabel() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView label = home.findViewById(R.id.tv_login);
        label.performClick();
        // The label starts LoginActivity for a result, so the started intent is read from the
        // shadow and reused to build the login screen.
        ShadowActivity.IntentForResult sent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), sent.intent.getComponent().getClassName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, sent.intent).setup().get();
        type(login, R.id.et_username, "student01");
        type(login, R.id.et_password, "stu12345");
        login.findViewById(R.id.tv_login).performClick();
        // The login request answers later; the activity finishing marks it as done.
        waitUntil("login closes", login::isFinishing);

        Context c = RuntimeEnvironment.getApplication();
        assertFalse(AppPreferences.getToken(c).isEmpty());
        assertEquals("student01", AppPreferences.getUsername(c));
        // Two ids are stored for the same account: the string usr-1001 and the number 1001.
        assertEquals("usr-1001", AppPreferences.getId(c));
        assertEquals(1001, AppPreferences.getUserId(c));
        assertEquals(1, AppPreferences.getDebateId(c));
        assertEquals("F", AppPreferences.getUserType(c));

        // Robolectric does not route a finished activity's result back to its caller, so it is
        // handed to the home activity by hand; only then does the label change.
        shadowOf(home).receiveResult(sent.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("个人中心", label.getText().toString());
    }

    @Test
    public void emptyFieldsOrBadPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "student01");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_username, "");
        type(login, R.id.et_password, "stu12345");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_username, "student01");
        type(login, R.id.et_password, "wrong123");
        login.findViewById(R.id.tv_login).performClick();
        waitForToast("登录失败");
        // Three toasts in all: one for each blank form and one for the server's refusal.
        assertEquals("the empty forms sent nothing", 3, ShadowToast.shownToastCount());
        assertFalse(login.isFinishing());
        assertEquals("", AppPreferences.getToken(login));
    }

    @Test
    public void aReplyWithoutTokenOrUserFailsTheLogin() throws IOException {
        Map<String, String> replies = new HashMap<>();
        // A token reply carrying no access_token.
        replies.put("oauth/token", "{\"token_type\":\"bearer\"}");
        answerWith(replies);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "student01");
        type(login, R.id.et_password, "stu12345");
        login.findViewById(R.id.tv_login).performClick();
        waitForToast("登录失败");
        assertEquals("", AppPreferences.getToken(login));

        // The same map is edited after answerWith, and the next request gets the new reply.
        replies.put("oauth/token", "{\"access_token\":\"t-1\"}"); // the session has no user
        login.findViewById(R.id.tv_login).performClick();
        // Both failures show the same text, so the second one is awaited by the toast count
        // instead.
        waitUntil("second failure", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", AppPreferences.getToken(login));
    }
}
