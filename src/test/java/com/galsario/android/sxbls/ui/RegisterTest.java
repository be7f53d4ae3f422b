/*
 * Tests RegisterActivity: the order of its form checks, the uniqueness checks that run before a
 * code is sent, the send countdown, and a full sign-up whose account can then log in. Form checks
 * are asserted right after the click; server steps are awaited by their toast.
 */
package com.galsario.android.sxbls.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.galsario.android.AppTest;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.sxbls.R;
import com.galsario.android.weblib.DetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {
    private static final String PHONE = "13811112222";

    /**
     * Builds a fresh screen with every field valid for a student except the code, so each caller
     * changes only what it tests.
     */
    private RegisterActivity fill(String name, String phone) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((RadioButton) a.findViewById(R.id.rb_stu)).setChecked(true);
        type(a, R.id.et_username, name);
        type(a, R.id.et_password, "abc12345");
        type(a, R.id.et_password_again, "abc12345");
        type(a, R.id.et_mobile, phone);
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        return a;
    }

    private static void refused(RegisterActivity a, String toast) {
        a.findViewById(R.id.tv_register).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fieldRulesAreCheckedInOrder() {
        // Each check is reached only by correcting the one before it, so the toasts follow the
        // form's order: type, name, password, repeat, phone, agreement, code.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        refused(a, "请选择学生或教师");
        ((RadioButton) a.findViewById(R.id.rb_tea)).setChecked(true);
        // Empty, 5 and 41 characters, all outside 6 to 40.
        for (String name : new String[]{"", "abcde", "a".repeat(41)}) {
            type(a, R.id.et_username, name);
            refused(a, "请输入6-40位用户名");
        }
        type(a, R.id.et_username, "abcdef");
        // Digits only, letters only, 7 and 17 characters, and an underscore are each refused.
        for (String password : new String[]{"12345678", "abcdefgh", "abc1234", "abcde123456789012", "abc_1234"}) {
            type(a, R.id.et_password, password);
            refused(a, "请输入数字+字母8-16位的密码");
        }
        type(a, R.id.et_password, "abc12345");
        // The repeat field is still empty here.
        refused(a, "两次密码输入不同，请重新输入");
        type(a, R.id.et_password_again, "abc12345");
        // Ten digits, twelve digits, and eleven starting with 2.
        for (String mobile : new String[]{"1381111222", "138111122223", "23811112222"}) {
            type(a, R.id.et_mobile, mobile);
            refused(a, "请输入11位手机号");
        }
        type(a, R.id.et_mobile, PHONE);
        refused(a, "请阅读并同意注册协议");
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        refused(a, "请输入验证码");
        // The code button checks the phone by itself, with the same toast.
        type(a, R.id.et_mobile, "1381111222");
        a.findViewById(R.id.btn_get_code).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeAfterUniqueChecksThenRegisterAndLogin() {
        // student01 is taken and 13800000001 is registered; both are refused before any code goes
        // out, as the two nulls show.
        fill("student01", PHONE).findViewById(R.id.btn_get_code).performClick();
        waitForToast("用户名已注册");
        fill("newuser01", "13800000001").findViewById(R.id.btn_get_code).performClick();
        waitForToast("手机号已注册");
        assertNull(server.lastCode(PHONE));
        assertNull(server.lastCode("13800000001"));

        final RegisterActivity a = fill("newuser01", PHONE);
        final Button getCode = a.findViewById(R.id.btn_get_code);
        getCode.performClick();
        waitForToast("验证码发送成功");
        waitUntil("countdown", () -> !getCode.isEnabled());
        // The countdown starts at 60 seconds: one second later the label reads 59 and the button
        // is still off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后可重新发送", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        // The code the server sent to PHONE.
        type(a, R.id.et_v_code, server.lastCode(PHONE));
        a.findViewById(R.id.tv_register).performClick();
        waitForToast("注册成功");
        assertTrue(a.isFinishing());
        assertEquals(PHONE, server.phone("newuser01"));
        login("newuser01", "abc12345");
        // The account registered as a student logs in with type "F".
        assertEquals("F", AppPreferences.getUserType(a));
    }

    @Test
    public void agreementOpensItsPage() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.tv_agreement).performClick();
        Intent page = nextStarted(a);
        assertEquals(DetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户协议", page.getStringExtra("title"));
        // Only the start of the URL is checked: the server address followed by app/viewAgreement.
        assertTrue(page.getStringExtra("url").startsWith(server.url() + "app/viewAgreement"));
    }
}
