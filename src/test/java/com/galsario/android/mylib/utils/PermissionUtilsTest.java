/*
 * Runs PermissionUtils against a Robolectric activity whose granted permissions and rationale
 * flags are set through its shadows. check() turns every callback of checkPermissions into a
 * string in calls, so a single assertion at the end shows the order and the arguments of every
 * report. requestPermissionsIfNeeded is judged by the request the shadow last recorded and by
 * whether the done callback ran.
 */
package com.galsario.android.mylib.utils;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * The order matters: the expected denied, rationale and requested arrays are this array with
     * the granted entries left out.
     */
    private static final String[] ALL = {CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE};
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Both tests write here; JUnit makes a new instance for each test, so each one starts with an
     * empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private void check() {
        PermissionUtils.checkPermissions(activity, ALL, new PermissionUtils.PermissionCallback() {
            @Override
            public void onAllGranted() {
                calls.add("all");
            }

            @Override
            public void onShowRationale(String... permissions) {
                calls.add("rationale " + Arrays.toString(permissions));
            }

            @Override
            public void onDenied(String... permissions) {
                calls.add("denied " + Arrays.toString(permissions));
            }
        });
    }

    @Test
    public void reportsGrantedDeniedAndRationale() {
        // With only RECORD_AUDIO granted, the first check reports CAMERA and READ_EXTERNAL_STORAGE
        // as denied.
        shadowOf(activity).grantPermissions(RECORD_AUDIO);
        check();
        // The rationale flag is set for READ_EXTERNAL_STORAGE alone, yet the expected entry passes
        // both missing permissions, CAMERA included, to onShowRationale.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        check();
        // Each check produces exactly one callback, which is why the list ends with three entries.
        shadowOf(activity).grantPermissions(ALL);
        check();
        assertEquals(Arrays.asList("denied [" + CAMERA + ", " + READ_EXTERNAL_STORAGE + "]",
                "rationale [" + CAMERA + ", " + READ_EXTERNAL_STORAGE + "]", "all"), calls);
    }

    @Test
    public void requestsOnlyWhatIsMissing() {
        // CAMERA is granted first, so only the other two are requested, with request code 7 passed
        // through, and done must not run yet.
        PermissionUtils.AllGrantedCallback done = () -> calls.add("done");
        shadowOf(activity).grantPermissions(CAMERA);
        PermissionUtils.requestPermissionsIfNeeded(activity, ALL, 7, done);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO, READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(7, request.requestCode);
        assertEquals(0, calls.size());

        // With everything granted, no new request is made, since the last recorded request is
        // still the same object, and done runs once.
        shadowOf(activity).grantPermissions(ALL);
        PermissionUtils.requestPermissionsIfNeeded(activity, ALL, 7, done);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList("done"), calls);
    }
}
