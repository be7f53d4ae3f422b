/*
 * Drives the record-video entry of HomeActivity against the test server. With every permission
 * granted, it checks the StreamingActivity intent, heartbeats counted by the server for each 30 s
 * of looper time, and the stop that ends the stream and the heartbeat. With permissions missing,
 * it checks the request and how each answer is handled, and it checks MainActivity's permission
 * result the same way. assertStreaming fixes the extras that every streaming intent must carry.
 */
package com.galsario.android.sxbls;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.galsario.android.AppTest;
import com.galsario.android.sxbls.ui.HomeActivity;
import com.galsario.android.sxbls.ui.StreamingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StreamingTest extends AppTest {
    /**
     * The order matters: the expected request and the result arrays in the tests index into this
     * array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void grantedRecordingStreamsWithHeartbeatsUntilStopped() {
        login("student01", "stu12345");
        // Granted on the application, so permission checks from any activity pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_record_video).performClick();
        // Kept in an array so the lambda can hold the intent the first time nextStarted returns
        // it, instead of asking again on later polls.
        final Intent[] started = {null};
        // the start and the heartbeat's post (due in 30 s) come from an OkHttp thread: wait for both
        waitUntil("streaming", () -> (started[0] != null || (started[0] = nextStarted(home)) != null)
                && heartbeatPending());
        Intent streaming = started[0];
        // The server keeps one direct id per user, and the push URL ends with it.
        String directid = server.liveDirectId("student01");
        assertStreaming(streaming, "rtmp://127.0.0.1:1935/live/" + directid);

        for (int beats = 1; beats <= 2; beats++) {
            // Each 30 s of looper time fires one heartbeat, and the server's count must then reach
            // exactly beats.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            final int expected = beats;
            waitUntil("heartbeat " + beats, () -> server.beats(directid) == expected);
        }

        StreamingActivity screen = Robolectric.buildActivity(StreamingActivity.class, streaming).setup().get();
        TextView pushUrl = screen.findViewById(R.id.tv_push_url);
        assertEquals(streaming.getStringExtra("push_url"), pushUrl.getText().toString());
        // Stop sets RESULT_OK; the result is passed back to home by hand because the two
        // activities were built separately.
        screen.findViewById(R.id.tv_stop).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(home).receiveResult(streaming, shadow.getResultCode(), shadow.getResultIntent());
        // Once home handles that result, the server no longer lists the stream as live and no
        // heartbeat is left scheduled.
        waitUntil("stream stopped", () -> !server.isLive(directid));
        assertFalse("heartbeat cancelled", heartbeatPending());
    }

    @Test
    public void missingPermissionsAreRequestedAndTheAnswerDecides() {
        login("student01", "stu12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_record_video).performClick();
        waitUntil("permission request", () -> nextStarted(home) != null); // the system's permission dialog
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        // CAMERA was granted, so only the other three are requested, in array order, under code
        // 1001.
        String[] missing = {PERMISSIONS[1], PERMISSIONS[2], PERMISSIONS[3]};
        assertArrayEquals(missing, request.requestedPermissions);

        // A single denial among the three gives the settings toast and starts nothing.
        home.onRequestPermissionsResult(1001, missing, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals("请在设置内开启权限", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));
        // Once all three are granted, streaming starts at once with the user's push URL.
        home.onRequestPermissionsResult(1001, missing, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertStreaming(nextStarted(home), "rtmp://127.0.0.1:1935/live/" + server.liveDirectId("student01"));
    }

    @Test
    public void mainActivityStartsStreamingOnceAllPermissionsAreGranted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity answers for all four permissions, and its streaming intent carries an empty
        // push URL.
        main.onRequestPermissionsResult(1001, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals("请在设置内开启权限", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));
        main.onRequestPermissionsResult(1001, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertStreaming(nextStarted(main), "");
    }

    /** The heartbeat is the only task the main looper holds for 20 s or more ahead. */
    private static boolean heartbeatPending() {
        // Compares the latest scheduled main-looper task with now plus 20 s: a heartbeat due in 30
        // s is past that mark, and any shorter task is not.
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 20000;
    }

    private static void assertStreaming(Intent intent, String pushUrl) {
        assertEquals(StreamingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pushUrl, intent.getStringExtra("push_url"));
        // Fixed stream settings: 1280×720 at 15 frames per second with a bitrate of 1200.
        assertEquals(1280, intent.getIntExtra("res_w", 0));
        assertEquals(720, intent.getIntExtra("res_h", 0));
        assertEquals(15, intent.getIntExtra("frame_rate", 0));
        assertEquals(1200, intent.getIntExtra("bitrate", 0));
    }
}
