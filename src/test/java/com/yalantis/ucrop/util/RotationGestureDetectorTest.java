/*
 * Feeds synthetic two-finger touch events to the rotation detector and records the angle it
 * reports on each callback. The event helper keeps pointer 0 at the origin and puts pointer 1 at
 * distance 100 in the given direction. The angle reported on each move is therefore the change in
 * that direction since the previous move.
 */
package com.yalantis.ucrop.util;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RotationGestureDetectorTest {

    /** An event with pointer 0 at (0, 0) and, when given, pointer 1 at the angle in degrees. */
    private static MotionEvent event(int action, Double degrees) {
        // A null angle builds a one-pointer event, as used for the first finger going down.
        int count = degrees == null ? 1 : 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
        }
        if (degrees != null) {
            // Pointer 1 lies on a circle of radius 100 around pointer 0, so the line between them
            // points at the given angle.
            coords[1].x = (float) (100 * Math.cos(Math.toRadians(degrees)));
            coords[1].y = (float) (100 * Math.sin(Math.toRadians(degrees)));
        }
        // The event uses time 0, no meta state and precision 1, so only the action and the pointer
        // positions matter.
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void reportsTheAngleChangeBetweenTwoPointers() {
        final List<Float> angles = new ArrayList<>();
        RotationGestureDetector detector = new RotationGestureDetector(
                new RotationGestureDetector.OnRotationGestureListener() {
            @Override
            public boolean onRotation(RotationGestureDetector d) {
                angles.add(d.getAngle());
                return true;
            }
        });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, null));
        // The pointer index 1 is shifted into the action bits, marking the second finger going
        // down.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0.0));
        // Trace of the reported angles: 30 gives 0, because the first move after a pointer goes
        // down only sets the baseline; 120 gives 90, and 170 gives 50.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 30.0)); // first move after a pointer went down
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 120.0));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 170.0));
        // From 170 to -170 the turn is +20, not -340, so the change is taken the short way across
        // ±180; then 160 gives -30.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, -170.0)); // across the ±180 line
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 160.0));
        // Only the five moves call the listener; the two down events report nothing.
        assertEquals(5, angles.size());
        float[] expected = {0, 90, 50, 20, -30};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("move " + i, expected[i], angles.get(i), 0.01f);
        }
    }
}
