/*
 * Walks the sign-up steps one screen at a time and checks both the visible fields and the user
 * saved to preferences when each screen pauses. Shared helpers tap a field and then pick from the
 * dialog it opens. Some picks start a server load behind a loading dialog, and the helpers wait
 * for it to close. Picker results are faked by answering the start-for-result intent, and files
 * are written to public storage first. The last step of each role posts the sign-up, and the tests
 * read the recorded fields back from the stub server. signedUp and stored are also used by the
 * other sign-up tests.
 */
package com.galsario.android.sxbls.ui.signup;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsario.android.AppTest;
import com.galsario.android.mylib.entity.HonorEntity;
import com.galsario.android.mylib.entity.http.Glade;
import com.galsario.android.mylib.entity.http.SchoolArea;
import com.galsario.android.mylib.entity.http.SchoolClass;
import com.galsario.android.mylib.entity.http.SchoolName;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.sxbls.R;
import com.galsario.android.sxbls.entity.UserEntity;
import com.galsario.stub.StubServer;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static com.galsario.android.mylib.R.id.rv_options;
import static com.galsario.android.mylib.R.id.tv_option2;
import static com.galsario.android.mylib.R.id.tv_option3;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignupStepsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A student's sign-up with all five steps done, as the steps leave it. */
    public static UserEntity signedUp() {
        UserEntity u = new UserEntity();
        u.setUserTypes(new HashSet<>(Arrays.asList("xs", "jlb")));
        u.setHonorList(new ArrayList<>(Arrays.asList(new HonorEntity("市级", "区演讲比赛一等奖"), new HonorEntity("国家", "全国辩论赛二等奖"))));
        u.setName("李华");
        u.setType("身份证");
        u.setIdNumber("110101201001050011");
        u.setSex("女");
        u.setBirthdayString("2010-01-05");
        // The age is set directly rather than derived from the birthday, so step2KeepsTheAge can
        // tell a kept value from a recomputed one.
        u.setAge(15);
        u.setStuPhone("13800000001");
        u.setExtensionField1("T-7");
        u.setAllergy("li@example.cn");
        u.setParentPhone("13700000001");
        u.setPhotoUrl("http://127.0.0.1/files/photo/1/p.png");
        u.setSchoolArea(new SchoolArea(1, "东城区"));
        u.setSchool(new SchoolName("s-11", "和平里小学"));
        u.setGlade(new Glade("g-11-3", "三年级"));
        u.setSchoolClass(new SchoolClass("c-11-3-1", "1班"));
        u.setAddress("我爱辩论");
        u.setRegistrationQuestionID("q-3-1");
        u.setIntroduceUrl("http://127.0.0.1/files/video/2/v.mp4");
        return u;
    }

    /** The user as stored in the preferences, not the cached instance. */
    static UserEntity stored() {
        // Without clearing the instance, getCache could return the in-memory object and hide
        // whether the screen actually wrote the preferences.
        UserEntity.setInstance(null);
        return UserEntity.getCache(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Dialog d) {
        // A dialog only counts as shown while it is showing and its decor view is visible; both
        // checks must hold.
        return d.isShowing() && d.getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }

    /** Taps the field, then the option row of the dialog it opens. */
    private static void option(Activity a, int field, int option) {
        a.findViewById(field).performClick();
        // The latest dialog is the one the tap just opened, so the option id is looked up in that
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    /** Taps the field, then the row of the list dialog it opens; waits for the loading it starts. */
    private static void pick(Activity a, int field, int row, Dialog loading) {
        a.findViewById(field).performClick();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(rv_options);
        // Idling the main looper for 100 ms lets the list dialog lay out its rows, so the view
        // holder for the row exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // When a loading dialog is given, the pick must first show it and then hide it once the
        // next list has loaded; null is for a pick that starts no load.
        if (loading != null) {
            assertTrue("loading", shown(loading));
            waitUntil("loaded", () -> !shown(loading));
        }
    }

    /** Taps the button and returns the file from the picker it opens. */
    private static void pickFile(Activity a, int button, int mime, File file) {
        a.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The picker must be opened for result with request code 188 and the given mime type, and
        // the result is then fed back with the file's path as the single selection.
        assertEquals(188, started.requestCode);
        assertEquals(PictureSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(mime, started.intent.getIntExtra("com.luck.picture.lib.MIME_TYPE", -1));
        Intent data = new Intent().putStringArrayListExtra("com.luck.picture.lib.RESULT_PATHS",
                new ArrayList<>(Arrays.asList(file.getPath())));
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private static File shared(String folder, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        // The public folder may not exist in the test file system, so it is created before a file
        // is written into it.
        dir.mkdirs();
        return new File(dir, name);
    }

    @Test
    public void step2OptionsBirthdayAndPhoto() throws IOException {
        login("teacher01", "tea12345");
        ActivityController<Step2InfoActivity> c = Robolectric.buildActivity(Step2InfoActivity.class).setup();
        Step2InfoActivity a = c.get();
        // Option 2 gives "护照" for type and "女" for sex, and option 3 gives "硕士" for education, as
        // the joined assertion shows.
        option(a, R.id.tv_type, tv_option2);
        option(a, R.id.tv_sex, tv_option2);
        option(a, R.id.tv_education, tv_option3);
        assertEquals("护照 女 硕士", text(a, R.id.tv_type) + " " + text(a, R.id.tv_sex) + " " + text(a, R.id.tv_education));
        a.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 0 is January and the field reads
        // "2010-01-05".
        date.updateDate(2010, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date is set through the main looper, so it is idled before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2010-01-05", text(a, R.id.tv_birthday));

        File photo = shared(Environment.DIRECTORY_PICTURES, "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 4x4 PNG gives a small valid image whose bytes can be compared with the copy after
            // the pick.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickFile(a, R.id.tv_add_photo, PictureMimeType.ofImage(), photo);
        // The picked photo is copied into the app's files folder under the same name, byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(a.getFilesDir(), "me.png").toPath()));
        waitUntil("photo shown", () -> a.findViewById(R.id.iv_show_photo).getVisibility() == View.VISIBLE);
        c.pause();
        UserEntity u = stored();
        assertEquals("护照 女 硕士 2010-01-05", u.getType() + " " + u.getSex() + " " + u.getMaxDegree() + " " + u.getBirthdayString());
        // On pause the age is recomputed from the picked birthday as whole years up to today.
        assertEquals(Period.between(LocalDate.of(2010, 1, 5), LocalDate.now()).getYears(), u.getAge());
        // The saved photo URL is the upload address on the stub server, with a numeric folder
        // before the file name.
        assertTrue(u.getPhotoUrl(), u.getPhotoUrl().matches(server.url() + "files/photo/\\d+/me.png"));
    }

    @Test
    public void step2KeepsTheAgeWhenTheDateIsNotPickedAgain() {
        UserEntity.saveCache(app, signedUp());
        // Setup then pause without opening the date picker must leave the cached age of 15 as it
        // was.
        Robolectric.buildActivity(Step2InfoActivity.class).setup().pause();
        assertEquals(15, stored().getAge());
    }

    @Test
    public void step3CascadingSchoolLists() {
        login("student01", "stu12345");
        ActivityController<Step3SchoolActivity> c = Robolectric.buildActivity(Step3SchoolActivity.class).setup();
        Step3SchoolActivity a = c.get();
        // The area list starts loading during setup, so the latest dialog is the loading dialog
        // that every later pick reuses.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("areas", () -> !shown(loading));
        // Trace: area row 0 is "东城区" with id 1, school row 0 is "和平里小学" s-11, grade row 1 is "四年级"
        // g-11-4, and class row 1 is "2班" c-11-4-2.
        pick(a, R.id.tv_school_area, 0, loading);
        pick(a, R.id.tv_school_name, 0, loading);
        pick(a, R.id.tv_glade, 1, loading);
        pick(a, R.id.tv_class, 1, null);
        assertEquals("东城区 和平里小学 四年级 2班", text(a, R.id.tv_school_area) + " " + text(a, R.id.tv_school_name)
                + " " + text(a, R.id.tv_glade) + " " + text(a, R.id.tv_class));
        c.pause();
        UserEntity u = stored();
        assertEquals("1 s-11 g-11-4 c-11-4-2", u.getSchoolArea().getId() + " " + u.getSchool().getId()
                + " " + u.getGlade().getId() + " " + u.getSchoolClass().getId());
        // The whole area list is cached in preferences, including the unpicked "西城区".
        assertTrue(AppPreferences.getValue(app, "school_area").contains("西城区"));
        // Class lists are cached under "school_class" followed by the area, school and grade ids,
        // so here the key is built from 1, s-11 and g-11-4.
        assertTrue(AppPreferences.getValue(app, "school_class1s-11g-11-4").contains("c-11-4-2"));

        c.resume();
        // Picking another area clears the school, grade and class, both on screen and in the
        // stored user.
        pick(a, R.id.tv_school_area, 1, loading);
        assertEquals("西城区 请选择 请选择 请选择", text(a, R.id.tv_school_area) + " " + text(a, R.id.tv_school_name)
                + " " + text(a, R.id.tv_glade) + " " + text(a, R.id.tv_class));
        c.pause();
        u = stored();
        assertEquals("2 null null null", u.getSchoolArea().getId() + " " + u.getSchool() + " " + u.getGlade() + " " + u.getSchoolClass());
    }

    @Test
    public void step3AsksAgainForAListThatFailed() throws IOException {
        // The port is kept so the server can be started again at the same address the app already
        // uses.
        int port = URI.create(server.url()).getPort();
        // With the server stopped, the area request made during setup fails and its loading dialog
        // closes.
        server.stop();
        Step3SchoolActivity a = Robolectric.buildActivity(Step3SchoolActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("areas failed", () -> !shown(loading));
        server = StubServer.start(port);
        login("student01", "stu12345");
        // Tapping the area field after a failed load requests the list again instead of opening an
        // empty dialog.
        a.findViewById(R.id.tv_school_area).performClick();
        waitUntil("areas", () -> !shown(loading));
        pick(a, R.id.tv_school_area, 1, loading);
        assertEquals("西城区", text(a, R.id.tv_school_area));
    }

    @Test
    public void step4SubmitsForATeacher() {
        login("teacher01", "tea12345");
        UserEntity u = signedUp();
        // The address is blank, so submit starts disabled and is only enabled by the text typed
        // below.
        u.setAddress("");
        u.setMaxDegree("硕士");
        UserEntity.saveCache(app, u);
        Step4MeActivity a = Robolectric.buildActivity(Step4MeActivity.class).setup().get();
        TextView submit = a.findViewById(R.id.tv_next);
        assertEquals("提交", submit.getText().toString());
        assertFalse(submit.isEnabled());
        // The text is padded with spaces and the server must receive "我爱辩论", so the value is
        // trimmed before it is sent.
        type(a, R.id.et_me, "  我爱辩论  ");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitForToast("报名成功");
        // For a teacher, step 4 is the last step: the button reads "提交", and a successful submit
        // finishes the screen.
        assertTrue(a.isFinishing());
        Map<String, String> s = server.signup("teacher01");
        assertEquals("我爱辩论", s.get("address"));
        assertEquals("硕士", s.get("maxDegree"));
    }

    @Test
    public void step5SubjectVideoAndSubmit() throws IOException {
        login("student01", "stu12345");
        UserEntity u = signedUp();
        // Clearing the subject and the video keeps submit disabled until both are chosen on this
        // screen.
        u.setRegistrationQuestionID(null);
        u.setIntroduceUrl(null);
        UserEntity.saveCache(app, u);
        Step5ViewpointActivity a = Robolectric.buildActivity(Step5ViewpointActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("subjects", () -> !shown(loading));
        TextView submit = a.findViewById(R.id.tv_next);
        assertFalse(submit.isEnabled());
        // Row 1 of the subject list is question q-3-2, whose title and content are shown below.
        pick(a, R.id.tv_subject, 1, null);
        assertEquals("读书/旅行更能增长见识", text(a, R.id.tv_subject));
        assertEquals("正方：读书更能增长见识；反方：旅行更能增长见识", text(a, R.id.tv_Content));

        File big = shared(Environment.DIRECTORY_MOVIES, "big.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 104857601 bytes is 100 × 1024 × 1024 plus one, one byte over the limit, so the file
            // must be refused without an upload.
            f.setLength(104857601);
        }
        pickFile(a, R.id.tv_add_video, PictureMimeType.ofVideo(), big);
        waitForToast("选择邀请有大于100M，无法上传");
        assertFalse("not uploaded", shown(loading));
        File video = shared(Environment.DIRECTORY_MOVIES, "intro.mp4");
        // A 2048-byte video is under the limit, so it is uploaded and its name is shown.
        Files.write(video.toPath(), new byte[2048]);
        pickFile(a, R.id.tv_add_video, PictureMimeType.ofVideo(), video);
        waitForToast("视频上传成功");
        waitUntil("video name", () -> "intro.mp4".equals(text(a, R.id.tv_video_name)));
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitForToast("报名成功");
        Map<String, String> s = server.signup("student01");
        // The chosen subject and the uploaded video's name and server URL are sent with the
        // sign-up.
        assertEquals("q-3-2", s.get("registrationQuestionID"));
        assertEquals("intro.mp4", s.get("introduceName"));
        assertTrue(s.get("introduceUrl").matches(server.url() + "files/video/\\d+/intro.mp4"));
    }

    @Test
    public void step5AsksForAGradeFirst() {
        UserEntity u = signedUp();
        // Subjects depend on the grade, so with no grade the tap must only warn and must not leave
        // a loading dialog open.
        u.setGlade(null);
        UserEntity.saveCache(app, u);
        Step5ViewpointActivity a = Robolectric.buildActivity(Step5ViewpointActivity.class).setup().get();
        a.findViewById(R.id.tv_subject).performClick();
        assertEquals("请先选择年级", ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("no endless loading", loading == null || !shown(loading));
    }
}
