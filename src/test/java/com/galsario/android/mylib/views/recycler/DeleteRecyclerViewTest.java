/*
 * Exercises DeleteRecyclerView's swipe-to-reveal rows in a real Robolectric activity holding three
 * rows. Touches are made at a row's vertical centre, and a swipe is down, move and up spread over
 * one second. settle() then runs the main looper and draws frames so that the open or close
 * animation finishes. offset() reads the row content's scrollX, which is 0 when closed and the
 * delete view's width when open, and the listener writes clicks and deletes into calls for a final
 * order check.
 */
package com.galsario.android.mylib.views.recycler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galsario.android.sxbls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeleteRecyclerViewTest {
    private final List<String> calls = new ArrayList<>();
    private DeleteRecyclerView list;

    private void touch(int action, int x, int row, long time) {
        // Middle of the given child, so the event lands inside that row whatever its height.
        int y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2;
        // Down time and meta state stay 0; only the event time changes between calls.
        list.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** A finger from x0 to x1 along the row, slowly enough that no fling counts. */
    private void swipe(int row, int x0, int x1) {
        // Move comes 500 ms after down and up 500 ms after that, keeping the speed low so only the
        // distance decides whether a row opens.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x0, row, t);
        touch(MotionEvent.ACTION_MOVE, x1, row, t + 500);
        touch(MotionEvent.ACTION_UP, x1, row, t + 1000);
        settle();
    }

    /** Lets the row's 200 ms animation run out, drawing frames as the system does. */
    private void settle() {
        // 500 ms of looper time covers the 200 ms animation with room to spare before the frames
        // are drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 2; frame++) list.getRootView().draw(canvas);
    }

    private int offset(int row) {
        // Reads the scroll of item_layout inside the row, not the row itself, so an open row reads
        // the delete width and a closed one reads 0.
        return list.getChildAt(row).findViewById(R.id.item_layout).getScrollX();
    }

    /** The list of three rows in an activity, with every callback recorded; returns the delete width. */
    private int show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new DeleteRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<CommonViewHolder>() {
            @Override
            public CommonViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new CommonViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recyclerview_item_layout, parent, false));
            }

            @Override
            public void onBindViewHolder(CommonViewHolder holder, int position) {
                holder.setText(R.id.item_content, "message " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.setOnItemClickListener(new DeleteRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View contentView, int position) {
                calls.add("click " + position);
            }

            @Override
            public void onDelete(int position) {
                calls.add("delete " + position);
            }
        });
        // The content view is set only after the adapter and listener are in place, and settle()
        // lays out the rows so that getChildAt and the delete width are valid.
        activity.setContentView(list);
        settle();
        // The delete view's width is both the fully open offset and twice the threshold that the
        // swipes test against.
        return list.getChildAt(0).findViewById(R.id.item_delete).getWidth();
    }

    @Test
    public void tapSwipeOpenCloseAndDelete() {
        int width = show();

        // Start and end at the same x give no movement, so this counts as a tap on row 1 and
        // reports click 1.
        swipe(1, 300, 300); // a tap
        // The threshold is half the delete width: 5 px short of it springs back to 0, 5 px past it
        // opens fully.
        swipe(0, 300, 300 - width / 2 + 5); // short of half: springs back
        assertEquals(0, offset(0));
        swipe(2, 300, 300 - width / 2 - 5); // past half: opens
        assertEquals(width, offset(2));
        // This down lands on row 0, but it closes row 2 and adds nothing to calls.
        touch(MotionEvent.ACTION_DOWN, 100, 0, SystemClock.uptimeMillis()); // any touch while open closes it
        settle();
        assertEquals(0, offset(2));
        swipe(2, 300, 300 - width / 2 - 5);
        // Tapping delete on the open row reports delete 2 and also closes the row.
        list.getChildAt(2).findViewById(R.id.item_delete).performClick();
        assertEquals(0, offset(2));
        // Neither the closing touch nor the spring-back swipe added an entry, so only the tap and
        // the delete appear.
        assertEquals(Arrays.asList("click 1", "delete 2"), calls);
    }

    @Test
    public void aCancelledDragSettlesAndAReattachedListStillSwipes() {
        int width = show();
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 300, 0, t);
        touch(MotionEvent.ACTION_MOVE, 300 - width / 2 + 5, 0, t + 500);
        // A CANCEL at a point short of half must settle back to 0 and must not keep the next tap
        // on row 1 from counting.
        touch(MotionEvent.ACTION_CANCEL, 300 - width / 2 + 5, 0, t + 600); // a parent took the touch
        settle();
        assertEquals(0, offset(0));
        swipe(1, 300, 300); // the next tap counts
        assertEquals(Arrays.asList("click 1"), calls);

        ViewGroup parent = (ViewGroup) list.getParent(); // the page is left and shown again, twice
        // Detaching and reattaching twice must leave swiping working, so row 2 still opens fully
        // afterwards.
        for (int i = 0; i < 2; i++) {
            parent.removeView(list);
            parent.addView(list);
        }
        settle();
        swipe(2, 300, 300 - width / 2 - 5);
        assertEquals(width, offset(2));
    }
}
