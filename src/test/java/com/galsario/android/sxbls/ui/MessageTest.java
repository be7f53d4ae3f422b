/*
 * Tests the message list: loading a logged-in student's messages, agreeing to one, and deleting
 * one by swiping its row open and tapping the revealed button, each checked against the server.
 * The helpers only work on rows already laid out, since findViewHolderForAdapterPosition returns
 * null for the rest. The second test binds a MessageAdapter to local data. It checks that after a
 * removal or a data change each row's button reports its current position and shows its own
 * message's status.
 */
package com.galsario.android.sxbls.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galsario.android.AppTest;
import com.galsario.android.mylib.entity.http.Message;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.views.recycler.DeleteRecyclerView;
import com.galsario.android.sxbls.R;
import com.galsario.android.sxbls.adapter.MessageAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTest {

    /** The text of a view in the list's row. */
    public static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** Swipes the row left past half its delete button, lets it settle open and taps 删除. */
    public static void swipeDelete(RecyclerView list, int row) {
        // Lets pending layout finish so the row has its size before touch coordinates are taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        View delete = item.findViewById(R.id.item_delete);
        // Touch points are in list coordinates: the row's vertical middle and the list's
        // horizontal middle.
        float y = item.getTop() + item.getHeight() / 2f, x = item.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving left by 0.6 of the button width, for example 120 px for a 200 px button, passes
        // the half-way mark so that release lets the row settle open.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - delete.getWidth() * 0.6f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x - delete.getWidth() * 0.6f, y, 0));
        // Gives the settle animation time to run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = list.getRootView(); // a frame: drawing runs the row's scroller
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // A zero width would let the open check below pass at scroll 0 with no swipe at all.
        assertTrue(delete.getWidth() > 0);
        assertEquals("the row opens", delete.getWidth(), item.findViewById(R.id.item_layout).getScrollX());
        delete.performClick();
    }

    @Test
    public void listAgreeAndSwipeDelete() {
        login("student01", "stu12345");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final DeleteRecyclerView list = activity.findViewById(R.id.id_item_remove_recyclerview);
        // Messages load from the server after setup, so the test waits for both rows.
        waitUntil("messages", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("王老师申请成为你的指导教师", text(list, 0, R.id.item_content));
        assertEquals("已同意", text(list, 1, R.id.item_ok));
        // The loaded list is also cached in preferences under message_list followed by the
        // username.
        assertTrue(AppPreferences.getValue(RuntimeEnvironment.getApplication(), "message_liststudent01").contains("msg-2"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ok).performClick();
        // Agreeing sets the first message's status to "1" on the server, and the row label
        // follows.
        waitUntil("agreed", () -> "1".equals(server.messages("student01").get(0).get("status")));
        waitUntil("shown agreed", () -> "已同意".equals(text(list, 0, R.id.item_ok)));

        swipeDelete(list, 0);
        waitUntil("deleted", () -> list.getAdapter().getItemCount() == 1);
        // Only msg-2 is left, so the swiped row's message was removed on the server as well.
        assertEquals(1, server.messages("student01").size());
        assertEquals("msg-2", server.messages("student01").get(0).get("id"));
    }

    @Test
    public void rowsReboundAfterARemovalOrAChangeShowAndReportTheirOwnMessage() {
        // No login here: the adapter is fed local messages, so only its own binding is under test.
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.id_item_remove_recyclerview);
        MessageAdapter adapter = new MessageAdapter(activity);
        List<Integer> taps = new ArrayList<>();
        adapter.setOnOkClickListener((view, position) -> taps.add(position));
        List<Message> messages = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{'id':'a','status':'0'},{'id':'b','status':'0'},{'id':'c','status':'1'}]", Message[].class)));
        adapter.setMessages(messages);
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        adapter.removeItem(0);
        // Lets the removal animation run so the remaining rows are rebound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ok).performClick();
        // The reported position is 0, b's current position, not the 1 it was first bound at.
        assertEquals(Arrays.asList(0), taps); // b, now first

        // b becomes agreed and c pending, changed in place and announced with
        // notifyDataSetChanged.
        messages.get(0).setStatus("1");
        messages.get(1).setStatus("0");
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ok).performClick();
        assertEquals("an agreed row takes no tap", Arrays.asList(0), taps);
        assertEquals("已同意", text(list, 0, R.id.item_ok));
        assertEquals("同意", text(list, 1, R.id.item_ok));
    }
}
