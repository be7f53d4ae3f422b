/*
 * Checks PersonalActivity for a student and for a teacher. It covers the name, score and rank,
 * sign-up stage, which step marks are set, the photo, the subject toast, the pages its rows open,
 * and logout. The student test first stores a partial sign-up on the server with a direct HTTP
 * post, so the screen loads it like any saved sign-up. Values that come from requests are awaited;
 * the rest are read right after setup.
 */
package com.galsario.android.sxbls.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsario.android.AppTest;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.sxbls.R;
import com.galsario.android.weblib.DetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalTest extends AppTest {

    private static String text(PersonalActivity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    /**
     * A step's mark is its background drawable, compared by resource id; the asserts below read
     * circle_selected as finished and bg_circle as open.
     */
    private static int stepMark(PersonalActivity p, int id) {
        return shadowOf(p.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Clicks the view and checks that a DetailsActivity was started with the given title.
     */
    private static void openedPage(PersonalActivity p, int id, String title) {
        p.findViewById(id).performClick();
        Intent page = nextStarted(p);
        assertEquals(DetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(title, page.getStringExtra("title"));
    }

    @Test
    public void studentSeesScoreStepsStagePhotoAndSubject() throws Exception {
        login("student01", "stu12345");
        Context c = RuntimeEnvironment.getApplication();
        // a sign-up with steps 1, 4 and 5 filled in and a photo, saved as the sign-up steps do
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "api/app/saveInfo")
                .post(new FormBody.Builder().add("access_token", AppPreferences.getToken(c)).add("campes", "jlb")
                        .add("address", "北京市东城区").add("registrationQuestionID", "q-3-1")
                        .add("photo", server.url() + "img/contest-1.png").build()).build()).execute().close();

        // execute() has already returned, so the sign-up is on the server when the screen asks for
        // it.
        final PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("student01", text(p, R.id.tv_username));
        // Score and rank arrive after setup and are joined into one label.
        waitUntil("score", () -> text(p, R.id.tv_rank).equals("86分 第2名"));
        assertEquals("120", text(p, R.id.tv_total_score));
        waitUntil("stage", () -> text(p, R.id.tv_status).equals("初赛报名中（待审核）"));
        assertEquals(R.drawable.circle_selected, stepMark(p, R.id.tv_step1_role));
        // Steps 2 and 3 stay open because the posted record carries none of their fields.
        assertEquals(R.drawable.bg_circle, stepMark(p, R.id.tv_step2_info));
        assertEquals(R.drawable.bg_circle, stepMark(p, R.id.tv_step3_school));
        assertEquals(R.drawable.circle_selected, stepMark(p, R.id.tv_step4_me));
        assertEquals(R.drawable.circle_selected, stepMark(p, R.id.tv_step5_viewpoint));
        final ImageView photo = p.findViewById(R.id.take_photo_iv);
        // The photo is fetched from the saved URL and appears only once it has loaded.
        waitUntil("photo", () -> photo.getDrawable() != null);
        p.findViewById(R.id.tv_subject).performClick();
        assertEquals("正方：小学生应该带手机上学；反方：小学生不应该带手机上学", ShadowToast.getTextOfLatestToast());
        // Students see the teacher row, and the page it opens carries the same title.
        assertEquals("指导教师", text(p, R.id.tv_add_teacherOrStu));
        openedPage(p, R.id.rl_add_teacherOrStu, "指导教师");
        openedPage(p, R.id.rl_total_score, "总积分");
    }

    @Test
    public void teacherSeesTheTeacherVariant() {
        login("teacher01", "tea12345");
        final PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // For a teacher the role and viewpoint steps and the student info block are hidden.
        assertEquals(View.GONE, p.findViewById(R.id.tv_step1_role).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.tv_step5_viewpoint).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_step2_info).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.ll_stu_info).getVisibility());
        waitUntil("stage", () -> text(p, R.id.tv_status).equals("未报名"));
        // With no sign-up there is no score, shown as 无, and the step-4 mark stays open.
        waitUntil("no score", () -> text(p, R.id.tv_rank).equals("无"));
        assertEquals(R.drawable.bg_circle, stepMark(p, R.id.tv_step4_me));
        p.findViewById(R.id.tv_subject).performClick();
        assertEquals("当前没有辩题", ShadowToast.getTextOfLatestToast());
        assertEquals("指导学生", text(p, R.id.tv_add_teacherOrStu));
        openedPage(p, R.id.rl_add_teacherOrStu, "指导学生");
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        login("student01", "stu12345");
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        TextView menu = p.findViewById(R.id.tv_menu1);
        assertEquals("退出", menu.getText().toString());
        menu.performClick();
        // Logout finishes the screen, opens LoginActivity and resets the stored token, id and
        // numeric user id.
        assertTrue(p.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(p).getComponent().getClassName());
        assertEquals("", AppPreferences.getToken(p));
        assertEquals("", AppPreferences.getId(p));
        assertEquals(0, AppPreferences.getUserId(p));
    }
}
