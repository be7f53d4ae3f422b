/*
 * Feeds HttpCallback.handleResponse hand-made HttpBaseEntity responses and records which hooks
 * fire, in order. Recorder overrides the hooks to append their names to a buffer that handle
 * clears for each response. Its onSuccess pulls "gradeList" out of the parsed body into field, so
 * the second test can turn that value into Glade objects through toList.
 */
package com.galsario.android.mylib.utils.http;

import com.galsario.android.mylib.entity.HttpBaseEntity;
import com.galsario.android.mylib.entity.http.Glade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {

    /** Records the hooks in the order they run; onSuccess parses the body as the screens do. */
    private static class Recorder extends HttpCallback {
        final StringBuilder calls = new StringBuilder();
        Object field;

        /**
         * Clearing first makes the return value hold only this response's hooks, and trim drops
         * the leading space that each hook writes.
         */
        String handle(int code, String body) {
            calls.setLength(0);
            handleResponse(new HttpBaseEntity(code, body));
            return calls.toString().trim();
        }

        @Override
        protected void onSuccess(String result) {
            // field is written on each success; the last test expects it to be null after a body
            // whose resultCode is "1".
            field = getField(parseResult(result), "gradeList");
            calls.append(" success");
        }

        @Override
        protected void onError() {
            calls.append(" error");
        }

        @Override
        protected void onBadRequest() {
            calls.append(" badRequest");
        }

        @Override
        protected void onUnauthorized() {
            calls.append(" unauthorized");
        }
    }

    @Test
    public void statusCodesChooseTheHooks() {
        Recorder r = new Recorder();
        // Only a 200 with a JSON body reaches onSuccess. 400 calls onError and then onBadRequest,
        // 401 and 403 call onError and then onUnauthorized, and 500, 204 and a 200 with an HTML
        // body stop at onError.
        assertEquals("success", r.handle(200, "{\"resultCode\":\"0\",\"content\":{}}"));
        assertEquals("error badRequest", r.handle(400, ""));
        assertEquals("error unauthorized", r.handle(401, ""));
        assertEquals("error unauthorized", r.handle(403, ""));
        assertEquals("error", r.handle(500, ""));
        assertEquals("error", r.handle(204, ""));
        assertEquals("error", r.handle(200, "<html>not json</html>"));
    }

    @Test
    public void fieldsAndListsOfAResult() {
        Recorder r = new Recorder();
        r.handle(200, "{\"resultCode\":\"0\",\"content\":{\"gradeList\":[{\"id\":\"g-1\",\"name\":\"三年级\"},"
                + "{\"id\":\"g-2\",\"name\":\"四年级\"}]}}");
        // toList maps the array in order, so index 1 is the second entry, "g-2", with its name
        // kept as sent.
        List<Glade> grades = r.toList(r.field, Glade[].class);
        assertEquals(2, grades.size());
        assertEquals("g-2", grades.get(1).getId());
        assertEquals("四年级", grades.get(1).getName());

        r.handle(200, "{\"resultCode\":\"0\",\"content\":{\"gradeList\":[]}}");
        // An empty gradeList array gives null from toList, not an empty list.
        assertNull(r.toList(r.field, Glade[].class));
        r.handle(200, "{\"resultCode\":\"1\",\"content\":{\"gradeList\":[{\"id\":\"g-1\"}]}}");
        // With resultCode "1", field is null even though the body still holds a gradeList.
        assertNull(r.field);
    }
}
