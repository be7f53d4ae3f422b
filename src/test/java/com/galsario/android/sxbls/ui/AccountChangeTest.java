/*
 * Drives the phone and password change screens of a logged-in student against the test server,
 * checking both the toast and the value the server ends up holding. Form checks are asserted right
 * after the click, while server steps are awaited by toast text, since their replies come later.
 * The last test swaps in canned replies so that both update calls come back with an empty body.
 */
package com.galsario.android.sxbls.ui;

import com.galsario.android.AppTest;
import com.galsario.android.sxbls.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountChangeTest extends AppTest {
    /**
     * OLD is student01's stored phone; NEW belongs to no account, so a code can be sent to it.
     */
    private static final String OLD = "13800000001", NEW = "13811112222";

    @Test
    public void phoneChangesAfterTheNewNumberIsVerified() {
        login("student01", "stu12345");
        final ModifyMobileActivity m = Robolectric.buildActivity(ModifyMobileActivity.class).setup().get();
        type(m, R.id.et_mobile, OLD);
        // A number that already has an account: the server refuses it and sends no code.
        type(m, R.id.et_mobile_new, "13800000002");
        m.findViewById(R.id.btn_get_code).performClick();
        waitForToast("新手机号已注册，请修改");
        assertNull(server.lastCode("13800000002"));

        type(m, R.id.et_mobile_new, NEW);
        m.findViewById(R.id.btn_get_code).performClick();
        waitForToast("验证码发送成功");
        String code = server.lastCode(NEW);
        // Picks a six-digit code that can never equal the real one, whatever was sent.
        type(m, R.id.et_v_code, code.equals("000000") ? "111111" : "000000");
        m.findViewById(R.id.tv_commit).performClick();
        waitForToast("验证码错误，请重新输入");
        // A wrong code leaves the stored phone unchanged.
        assertEquals(OLD, server.phone("student01"));

        type(m, R.id.et_v_code, code);
        m.findViewById(R.id.tv_commit).performClick();
        waitForToast("手机修改成功");
        assertTrue(m.isFinishing());
        assertEquals(NEW, server.phone("student01"));
    }

    private static void commit(ModifyPasswordActivity m, String old, String pw, String again) {
        type(m, R.id.et_password, old);
        type(m, R.id.et_password_new, pw);
        type(m, R.id.et_password_new_again, again);
        m.findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void passwordChangesWithTheRightOldPassword() {
        login("student01", "stu12345");
        ModifyPasswordActivity m = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // Rows are old, new and repeated password plus the expected toast. These are refused
        // without a request, so the toast is read at once. The last row shows a seven-character
        // repeat failing the format rule before the two new passwords are compared.
        String[][] refused = {{"", "new12345", "new12345", "请输入数字+字母8-16位的密码"},
                {"stu12345", "new12345", "new54321", "两次输入新密码不同"},
                {"stu12345", "newpassword", "newpassword", "请输入数字+字母8-16位的密码"},
                {"stu12345", "new12345", "new1234", "请输入数字+字母8-16位的密码"}};
        for (String[] r : refused) {
            commit(m, r[0], r[1], r[2]);
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
        }
        // This passes every form check, so only the server can refuse it; the screen stays open
        // and the old password is kept.
        commit(m, "wrong123", "new12345", "new12345");
        waitForToast("密码修改失败");
        assertFalse(m.isFinishing());
        assertEquals("stu12345", server.password("student01"));

        commit(m, "stu12345", "new12345", "new12345");
        waitForToast("密码修改成功");
        assertTrue(m.isFinishing());
        assertEquals("new12345", server.password("student01"));
    }

    @Test
    public void anUnreadableReplyShowsTheFailure() throws IOException {
        login("student01", "stu12345");
        Map<String, String> replies = new HashMap<>();
        // The code check answers with resultCode "0" so the phone flow goes on to its update; both
        // update calls then get an empty body, and each screen reports failure and stays open.
        replies.put("api/app/authCodeByPhoneAndCode", "{\"resultCode\":\"0\"}");
        replies.put("api/app/updatePhoneApp", "");
        replies.put("api/app/updatePwdApp", "");
        answerWith(replies);
        ModifyMobileActivity m = Robolectric.buildActivity(ModifyMobileActivity.class).setup().get();
        type(m, R.id.et_mobile, OLD);
        type(m, R.id.et_mobile_new, NEW);
        type(m, R.id.et_v_code, "123456");
        m.findViewById(R.id.tv_commit).performClick();
        waitForToast("手机修改失败");
        assertFalse(m.isFinishing());

        ModifyPasswordActivity p = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        commit(p, "stu12345", "new12345", "new12345");
        waitForToast("密码修改失败");
        assertFalse(p.isFinishing());
    }
}
