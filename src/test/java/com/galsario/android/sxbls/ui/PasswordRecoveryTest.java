/*
 * Walks the forgotten-password flow. A code goes only to a registered phone, and a wrong code
 * keeps the screen open. The right code opens ResetPasswordActivity with the phone as the mobile
 * extra, and the new password is then saved on the server. The second test checks the reset form's
 * own refusals.
 */
package com.galsario.android.sxbls.ui;

import android.content.Intent;

import com.galsario.android.AppTest;
import com.galsario.android.sxbls.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PasswordRecoveryTest extends AppTest {
    /**
     * Registered to student01, whose password the flow changes.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void registeredPhoneGetsACodeAndSetsANewPassword() {
        final ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.et_mobile, "13811112222");
        forget.findViewById(R.id.btn_get_code).performClick();
        waitForToast("手机号未注册");
        // No code was sent to the unknown number.
        assertNull(server.lastCode("13811112222"));

        type(forget, R.id.et_mobile, PHONE);
        forget.findViewById(R.id.btn_get_code).performClick();
        waitForToast("验证码发送成功");
        String code = server.lastCode(PHONE);
        assertNotNull(code);
        // A code that can never match the real one.
        type(forget, R.id.et_v_code, code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.tv_ok).performClick();
        waitForToast("验证码错误");
        assertFalse(forget.isFinishing());

        type(forget, R.id.et_v_code, code);
        forget.findViewById(R.id.tv_ok).performClick();
        waitUntil("reset screen", forget::isFinishing);
        // ForgetActivity finishes after starting the reset screen; nextStarted reads the intent it
        // sent.
        Intent next = nextStarted(forget);
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("mobile"));

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        type(reset, R.id.et_password, "new12345");
        type(reset, R.id.et_password_again, "new12345");
        reset.findViewById(R.id.tv_ok).performClick();
        waitForToast("重置成功,请重新登录");
        assertTrue(reset.isFinishing());
        assertEquals("new12345", server.password("student01"));
    }

    @Test
    public void resetRefusesBadOrDifferentPasswords() {
        Intent intent = new Intent().putExtra("mobile", PHONE);
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        // Rows are password, repeat and toast. The second row shows a short repeat failing the
        // format rule before the two are compared. Toasts appear at once, so these are refused
        // without a request.
        String[][] cases = {{"12345678", "12345678", "请输入数字+字母8-16位的密码"},
                {"new12345", "new123", "请输入数字+字母8-16位的密码"},
                {"new12345", "new54321", "两次密码不一至"}};
        for (String[] c : cases) {
            type(reset, R.id.et_password, c[0]);
            type(reset, R.id.et_password_again, c[1]);
            reset.findViewById(R.id.tv_ok).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }
}
