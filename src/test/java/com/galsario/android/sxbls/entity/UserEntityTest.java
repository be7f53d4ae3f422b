/*
 * Checks two parts of UserEntity: which sign-up steps count as finished for each user type, and
 * which form fields upload sends to the test server. The step test sets the user type in
 * AppPreferences before its checks, because the same filled entity gives different step results
 * under "U" and "F". The upload test logs in first, because the record is looked up by username
 * and its id comes from the session. It then polls the server, since upload reports back through a
 * callback.
 */
package com.galsario.android.sxbls.entity;

import android.content.Context;

import com.galsario.android.AppTest;
import com.galsario.android.mylib.entity.HonorEntity;
import com.galsario.android.mylib.entity.http.Glade;
import com.galsario.android.mylib.entity.http.SchoolArea;
import com.galsario.android.mylib.entity.http.SchoolClass;
import com.galsario.android.mylib.entity.http.SchoolName;
import com.galsario.android.mylib.entity.http.Subject;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserEntityTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Steps 2 (fields both kinds of user need), 3 and 4 filled in. */
    private static UserEntity filled() {
        UserEntity u = new UserEntity();
        u.setName("王小明");
        u.setSex("男");
        u.setType("身份证");
        u.setIdNumber("110101201405200011");
        u.setBirthdayString("2014-05-20");
        u.setAge(10);
        u.setAllergy("无");
        u.setPhotoUrl("http://p/photo.png");
        u.setSchoolArea(new SchoolArea(1, "东城区"));
        u.setSchool(new SchoolName("s-11", "和平里小学"));
        u.setGlade(new Glade("g-11-4", "四年级"));
        u.setSchoolClass(new SchoolClass("c-11-4-1", "1班"));
        u.setAddress("北京市东城区");
        return u;
    }

    @Test
    public void stepsToFinishForTeachersAndStudents() {
        UserEntity u = filled();
        // The user type is read from preferences, not from the entity, so it must be stored before
        // any step check.
        AppPreferences.setUserType(context, "U");
        assertFalse(u.getAllFinish()); // a teacher needs the highest degree
        u.setMaxDegree("本科");
        assertTrue(u.getAllFinish()); // and no roles or subject

        // The same entity under "F": step 2 is open until the student phone, extension field and
        // parent phone are set, and filled() sets none of them.
        AppPreferences.setUserType(context, "F");
        assertFalse(u.step2IsFinish());
        u.setStuPhone("13800000001");
        u.setExtensionField1("汉族");
        u.setParentPhone("13700000001");
        assertTrue(u.step2IsFinish() && u.step3IsFinish() && u.step4IsFinish());
        assertFalse(u.step1IsFinish() || u.step5IsFinish() || u.getAllFinish());
        // getUserTypes hands back the entity's own set, so adding a role there takes effect;
        // together with the question id this closes steps 1 and 5.
        u.getUserTypes().add(UserEntity.TYPE_JLB);
        u.setRegistrationQuestionID("q-4-1");
        assertTrue(u.getAllFinish());
        u.getUserTypes().add(UserEntity.TYPE_BS); // a debater also needs the intro video
        assertFalse(u.step5IsFinish() || u.getAllFinish());
        u.setIntroduceUrl("http://v/intro.mp4");
        assertTrue(u.getAllFinish());

        // An empty string counts as missing just as null does: after these two changes steps 3 and
        // 4 are both open again.
        u.setAddress("");
        u.setGlade(null);
        assertFalse(u.step3IsFinish() || u.step4IsFinish() || u.getAllFinish());
    }

    @Test
    public void uploadSendsEachFieldInItsPlace() {
        login("student01", "stu12345");
        UserEntity u = filled();
        u.setStuPhone("13800000001");
        u.setExtensionField1("汉族");
        u.setParentPhone("13700000001");
        u.setUserTypes(new HashSet<>(Arrays.asList("xs", "jlb")));
        // Honors go out as two comma-joined lists in list order, names as speakhonor and the
        // second values as speakscore: 校冠军,市亚军 and 1,2.
        u.setHonorList(Arrays.asList(new HonorEntity("校冠军", "1"), new HonorEntity("市亚军", "2")));
        // A Subject holding only an id; its q-4-1 is what upload sends as registrationQuestionID,
        // ahead of the q-3-1 set next.
        u.setSubject(new Gson().fromJson("{\"id\":\"q-4-1\"}", Subject.class));
        u.setRegistrationQuestionID("q-3-1");
        u.setIntroduceName("intro.mp4");
        u.setIntroduceUrl("http://v/intro.mp4");
        u.upload(context, new HttpCallback());
        // upload returns before the request ends, so the test waits for student01's record to
        // appear.
        waitUntil("sign-up saved", () -> server.signup("student01") != null);

        Map<String, String> saved = server.signup("student01");
        // Field name and expected value in pairs. id 1001 is the logged-in session's numeric user
        // id, and maxDegree goes out empty because nothing sets it.
        String[] expected = {"id", "1001", "name", "王小明", "sex", "男", "areaid", "1", "schoolid", "s-11",
                "gradeid", "g-11-4", "classid", "c-11-4-1", "extensionField1", "汉族", "type", "身份证",
                "idNumber", "110101201405200011", "birthday", "2014-05-20", "age", "10", "stuPhone", "13800000001",
                "maxDegree", "", "allergy", "无", "parentPhone", "13700000001", "speakhonor", "校冠军,市亚军",
                "speakscore", "1,2", "address", "北京市东城区", "registrationQuestionID", "q-4-1",
                "introduceName", "intro.mp4", "introduceUrl", "http://v/intro.mp4", "photo", "http://p/photo.png"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], saved.get(expected[i]));
        }
        // Compared as sets because campes is one comma-joined string whose order follows the set's
        // iteration.
        assertEquals(u.getUserTypes(), new HashSet<>(Arrays.asList(saved.get("campes").split(","))));

        u.setSubject(null); // without a subject the question id is sent
        u.upload(context, new HttpCallback());
        // The second upload is known to have landed when the stored question id changes to q-3-1.
        waitUntil("question id", () -> "q-3-1".equals(server.signup("student01").get("registrationQuestionID")));
    }
}
