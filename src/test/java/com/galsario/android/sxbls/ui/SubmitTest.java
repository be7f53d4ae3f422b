/*
 * Drives the sign-up submit from the personal centre against the stub server and checks the exact
 * form fields the server recorded for the student. The first pass caches a fully filled user, taps
 * submit and waits for the success toast. It then checks the recorded map, removing the
 * multi-valued fields first so the rest can be compared as one sorted string. The second pass
 * clears the stored preferences and the in-memory user and logs in again, so the activity has to
 * load the user before submit is enabled. It then checks the honour list that the honour screen
 * shows and submits a second time.
 */
package com.galsario.android.sxbls.ui;

import android.support.v7.widget.RecyclerView;

import com.galsario.android.AppTest;
import com.galsario.android.sxbls.R;
import com.galsario.android.sxbls.entity.UserEntity;
import com.galsario.android.sxbls.ui.signup.HonorActivity;
import com.galsario.android.sxbls.ui.signup.SignupStepsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SubmitTest extends AppTest {

    @Test
    public void personalCentreSubmitsTheSignup() {
        login("student01", "stu12345");
        // The cached user must be complete, because the submit button is asserted enabled straight
        // after setup.
        UserEntity.saveCache(RuntimeEnvironment.getApplication(), SignupStepsTest.signedUp());
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertTrue(personal.findViewById(R.id.tv_submit).isEnabled());
        personal.findViewById(R.id.tv_submit).performClick();
        waitForToast("报名成功");

        Map<String, String> s = server.signup("student01");
        // The roles are compared as sets because signedUp holds them in a HashSet, so their joined
        // order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("xs", "jlb")), new HashSet<>(Arrays.asList(s.remove("campes").split(","))));
        assertEquals("市级,国家", s.remove("speakhonor"));
        assertEquals("区演讲比赛一等奖,全国辩论赛二等奖", s.remove("speakscore"));
        // A TreeMap sorts the keys, so toString gives one fixed string; the three keys removed
        // above are no longer in it.
        assertEquals("{address=我爱辩论, age=15, allergy=li@example.cn, areaid=1, auditStatus=0, birthday=2010-01-05, "
                + "classid=c-11-3-1, extensionField1=T-7, gradeid=g-11-3, heredity=, id=1001, idNumber=110101201001050011, "
                + "introduceName=, introduceUrl=http://127.0.0.1/files/video/2/v.mp4, maxDegree=, name=李华, "
                + "parentPhone=13700000001, parentWx=, photo=http://127.0.0.1/files/photo/1/p.png, placeId=, "
                + "registrationQuestionID=q-3-1, schoolid=s-11, sex=女, stuPhone=13800000001, type=身份证, xjCounty=}",
                new TreeMap<>(s).toString());

        // a phone with cleared app data gets both honours back in step 1, and a second submit keeps them
        RuntimeEnvironment.getApplication().getSharedPreferences("app_info", 0).edit().clear().commit();
        // Dropping the in-memory user as well as the preferences means no copy of the first
        // sign-up is left on the device.
        UserEntity.setInstance(null);
        login("student01", "stu12345");
        final PersonalActivity again = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Submit is only enabled once the user info has arrived, so clicking before this wait
        // could send nothing.
        waitUntil("user info", () -> again.findViewById(R.id.tv_submit).isEnabled());
        RecyclerView honours = Robolectric.buildActivity(HonorActivity.class).setup().get().findViewById(R.id.id_item_remove_recyclerview);
        // Row 1 is the second honour, "国家", shown with the "级别：" prefix that the list adds.
        assertEquals("级别：国家", MessageTest.text(honours, 1, R.id.item_level));
        assertEquals("全国辩论赛二等奖", MessageTest.text(honours, 1, R.id.item_content));
        // Resetting the toasts makes the next waitForToast match the second submit, not the toast
        // left over from the first one.
        ShadowToast.reset();
        again.findViewById(R.id.tv_submit).performClick();
        waitForToast("报名成功");
        // Both honours must survive the second submit in the same order and with the same comma
        // joining.
        assertEquals("区演讲比赛一等奖,全国辩论赛二等奖", server.signup("student01").get("speakscore"));
        assertEquals("市级,国家", server.signup("student01").get("speakhonor"));
    }
}
