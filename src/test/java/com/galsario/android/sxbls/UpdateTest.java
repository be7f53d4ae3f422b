/*
 * Checks the update flow that HomeActivity starts on launch, with the test server's publishUpdate
 * setting the version offered for this package. The tests check whether and how the update dialog
 * appears, then the download, the progress dialog and the install intent. The shadows only give
 * the latest dialog shown, so dialogOnStart waits for one whose title names the expected version.
 */
package com.galsario.android.sxbls;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.galsario.android.AppTest;
import com.galsario.android.sxbls.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTest {
    private static final String PKG = "com.galsario.android.sxbls";

    @Test
    public void onlyANewerVersionShowsTheDialogAndAForcedOneCannotBeCancelled() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits up to 10 s for the thread named "update-check" and then drains the main looper, so
        // a missing dialog means none was posted, not that it has not arrived yet.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("update-check")) t.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the seed holds no newer version", ShadowDialog.getLatestDialog());

        // 524288 bytes is half of 1048576, which the title shows as 0.50MB; this is version code 2
        // and not forced.
        server.publishUpdate(PKG, 2, "1.1", "修复问题", false, new byte[524288]);
        AlertDialog dialog = dialogOnStart("1.1");
        assertEquals("发现新版本：1.1，大小：0.50MB", shadowOf(dialog).getTitle().toString());
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        assertEquals("升级", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // A non-forced update shows the cancel button and can be dismissed.
        assertTrue(shadowOf(dialog).isCancelable());

        // A forced update, version code 3 and 1 MB, hides the cancel button and cannot be
        // dismissed.
        server.publishUpdate(PKG, 3, "1.2", "必须升级", true, new byte[1048576]);
        dialog = dialogOnStart("1.2");
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void upgradeDownloadsWithProgressThenInstallsThroughTheFileProvider() throws Exception {
        byte[] apk = "new package 1.1".getBytes("UTF-8");
        server.publishUpdate(PKG, 2, "1.1", "修复问题", false, apk);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final Intent[] install = {null};
        // Pressing upgrade starts the download; the install intent arrives from another thread, so
        // the test waits for it.
        waitUntil("install", () -> (install[0] = nextStarted(home)) != null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在更新...", shadowOf(progress).getTitle().toString());
        // The progress dialog reached 100 and was closed before the install started.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The read grant lets the installer open the content URI.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install[0].getData();
        assertEquals("content", uri.getScheme());
        assertEquals(PKG + ".fileprovider", uri.getAuthority());
        // The last path segment names the file in the app's cache dir, which must hold exactly the
        // published bytes.
        assertEquals("cache", uri.getPathSegments().get(0)); // file_paths: cache-path "cache"
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // the user left the installer: the next start installs the downloaded package at once
        ShadowDialog.reset();
        final HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("install at once", () -> (install[0] = nextStarted(next)) != null);
        // The same URI is offered again, so the package already downloaded is reused.
        assertEquals(uri, install[0].getData());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertNull("no dialog and no second download", ShadowDialog.getLatestDialog());
    }

    /** Starts home and waits for the update dialog offering versionName. */
    private static AlertDialog dialogOnStart(final String versionName) {
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil("dialog for " + versionName, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && shadowOf(d).getTitle().toString().contains(versionName);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
