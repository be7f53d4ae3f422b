/*
 * Runs uploads and downloads against the stub server and checks the messages the task posts to a
 * main-looper handler. The handler keeps a copy of every message, and await polls until a message
 * with the given what arrives. It then checks that the opid in the message's JSON matches one of
 * the three opids given in the transfer. Files are named relative to the app's file folder, and
 * names that climb out of it with ".." are not sent. The last test writes the transfer description
 * to a Parcel and reads it back.
 */
package com.galsario.android.weblib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.galsario.android.AppTest;
import com.galsario.android.mylib.utils.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FileUploadTaskTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message after it is handled, so a copy is stored instead of
            // the original.
            messages.add(Message.obtain(msg));
        }
    };

    /**
     * Every transfer uses opid 7 for success, 8 for failure and 9 for status, with "photoFile" as
     * the form field name and one userid parameter.
     */
    private UploadFile transfer(String url, String... files) {
        return new UploadFile(Arrays.asList(files), Collections.singletonMap("userid", "usr-1001"),
                url, "photoFile", 7, 8, 9);
    }

    /** Waits for the message with this what and returns its JSON, checking the opid. */
    private JSONObject await(final int what, int opid) throws Exception {
        waitUntil("message " + what, () -> last(what) != null);
        // The message's obj is a JSON string whose "result" holds the payload for that what.
        JSONObject json = new JSONObject((String) last(what).obj);
        assertEquals(opid, json.getInt("opid"));
        return json;
    }

    private Message last(int what) {
        Message found = null;
        // The loop keeps overwriting found, so the latest matching message wins, and null means
        // none has arrived yet.
        for (Message m : messages) if (m.what == what) found = m;
        return found;
    }

    @Test
    public void uploadsAppFilesThenDownloadsTheUploadIntoTheFileFolder() throws Exception {
        File dir = new File(FileUtils.getFileDir(context));
        byte[] photo = new byte[20000];
        Arrays.fill(photo, (byte) 7);
        new File(dir, "up").mkdirs();
        Files.write(new File(dir, "up/photo.png").toPath(), photo);
        // This file sits in the parent of the file folder and is named as "../secret.png", so it
        // lies outside the folder.
        Files.write(new File(dir.getParentFile(), "secret.png").toPath(), new byte[5000]);

        new FileUploadTask(handler, context, transfer(server.url() + "api/app/photoUpload",
                "up/photo.png", "../secret.png")).startUpload();
        // Success arrives as what 1018 with opid 7, and its result is the server's JSON reply,
        // which holds the uploaded photo's URL.
        JSONObject result = new JSONObject(await(1018, 7).getString("result"));
        assertEquals("0", result.getString("resultCode"));
        String url = result.getJSONObject("content").getString("photoUrl");
        assertTrue(url, url.endsWith("/photo.png"));
        // Status arrives as what 1020 with opid 9 and reaches "100" when the upload ends.
        assertEquals("100", await(1020, 9).getString("result"));

        // Clearing the list keeps the upload's messages from satisfying the download's waits.
        messages.clear();
        new FileUploadTask(handler, context, transfer(null, url)).startDownload();
        // The download is saved in the file folder under the last segment of the URL, here
        // "photo.png".
        File saved = new File(dir, "photo.png");
        assertEquals(saved.getAbsolutePath(), await(1022, 7).getString("result"));
        // Download progress arrives as what 1024 and download success as 1022, the latter holding
        // the saved file's absolute path.
        assertEquals("100", await(1024, 9).getString("result"));
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void failuresAndFilesOutsideTheFolder() throws Exception {
        Files.write(new File(new File(FileUtils.getFileDir(context)).getParentFile(), "x.png").toPath(), new byte[10]);
        new FileUploadTask(handler, context, transfer(server.url() + "api/app/photoUpload", "../x.png")).startUpload();
        // nothing inside the folder: the server gets no file part
        assertEquals("1", new JSONObject(await(1018, 7).getString("result")).getString("resultCode"));

        new FileUploadTask(handler, context, transfer(server.url() + "api/app/nowhere", "../x.png")).startUpload();
        // An upload to a missing endpoint reports "failure" as what 1019 with the fail opid 8.
        assertEquals("failure", await(1019, 8).getString("result"));
        new FileUploadTask(handler, context, transfer(null, server.url() + "img/none.png")).startDownload();
        // A download of a missing file reports "failure" as what 1023 with opid 8.
        assertEquals("failure", await(1023, 8).getString("result"));
    }

    @Test
    public void uploadFileSurvivesAParcel() {
        UploadFile file = transfer("http://host/up", "a.png", "b/c.png");
        Parcel parcel = Parcel.obtain();
        file.writeToParcel(parcel, 0);
        // The parcel is rewound to its start so createFromParcel reads the fields from the
        // beginning.
        parcel.setDataPosition(0);
        UploadFile copy = UploadFile.CREATOR.createFromParcel(parcel);
        assertEquals(file.getLocalIds(), copy.getLocalIds());
        assertEquals(file.getStringParams(), copy.getStringParams());
        assertEquals("http://host/up", copy.getServerURL());
        assertEquals("photoFile", copy.getInputName());
        assertEquals(Arrays.asList(7, 8, 9),
                Arrays.asList(copy.getSuccessOpid(), copy.getFailOpid(), copy.getStatusOpid()));
    }
}
