package com.yalantis.ucrop.util;

import android.view.MotionEvent;

/**
 * Tracks the angle between two pointers across move events and reports the change in degrees to
 * the listener after each move.
 */
public class RotationGestureDetector {

    private int pointerIndex1;
    private int pointerIndex2;

    private float fX;
    private boolean isFirstTouch;

    private float angle;

    private float sX;
    private float sY;
    private float fY;

    private OnRotationGestureListener listener;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
        // -1 means no pointer is tracked, and moves are ignored until both indexes are set.
        pointerIndex1 = -1;
        pointerIndex2 = -1;
    }

    public float getAngle() {
        return this.angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sX = event.getX();
                sY = event.getY();
                pointerIndex1 = event.findPointerIndex(event.getPointerId(0));
                angle = 0.0f;
                isFirstTouch = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                fX = event.getX();
                fY = event.getY();

                pointerIndex2 = event.findPointerIndex(event.getPointerId(event.getActionIndex()));
                angle = 0.0f;
                isFirstTouch = true;
            }
            break;

            case MotionEvent.ACTION_MOVE:
                // Skips the move when either pointer is untracked or the event no longer has a
                // pointer at index pointerIndex2.
                if (pointerIndex1 == -1
                        || pointerIndex2 == -1
                        || event.getPointerCount() <= pointerIndex2) {
                    break;
                }

                float nsX = event.getX(pointerIndex1);
                float nsY = event.getY(pointerIndex1);

                float nfX = event.getX(pointerIndex2);
                float nfY = event.getY(pointerIndex2);


                // The first move after a pointer goes down only records new positions and reports
                // 0, because the stored positions may not belong to the current pair.
                if (isFirstTouch) {
                    angle = 0.0f;
                    isFirstTouch = false;
                } else {
                    // Arguments are the previous f and s positions, then the new f and s
                    // positions.
                    calculateAngleBetweenLines(fX, fY, sX, sY, nfX, nfY, nsX, nsY);
                }

                if (listener != null) {
                    listener.onRotation(this);
                }

                // This move's positions become the baseline for the next delta.
                fX = nfX;
                fY = nfY;
                sX = nsX;
                sY = nsY;
                break;

            case MotionEvent.ACTION_UP:
                pointerIndex1 = -1;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Any secondary pointer lifting stops tracking until another pointer goes down.
                pointerIndex2 = -1;
                break;

            default:
                break;
        }

        // Always returns true, so every event is consumed.
        return true;
    }

    private float calculateAngleBetweenLines(float fx, float fy, float sx, float sy, float nfx,
                                             float nfy, float nsx, float nsy) {
        float angle1 = (float) Math.atan2((fy - sy), (fx - sx));
        angle1 = (float) Math.toDegrees(angle1);
        float angle2 = (float) Math.atan2((nfy - nsy), nfx - nsx);
        angle2 = (float) Math.toDegrees(angle2);

        return calculateAngleDelta(angle1, angle2);
    }

    // Difference of the two angles, normalized to [-180, 180] degrees
    private float calculateAngleDelta(float angle1, float angle2) {

        // Example: angle1 = 170 and angle2 = -170 give -340, corrected to +20. atan2 yields [-180,
        // 180], so the raw difference lies in [-360, 360] and one correction is enough.
        angle = angle2 % 360 - angle1 % 360;
        if (angle < -180.0f) {
            angle += 360.0f;
        } else if (angle > 180.0f) {
            angle -= 360.0f;
        }
        return this.angle;
    }

    public interface OnRotationGestureListener {

        boolean onRotation(RotationGestureDetector detector);
    }

    /**
     * A listener that ignores events and returns false.
     */
    public static class SimpleOnRotationGestureListener implements OnRotationGestureListener {

        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            return false;
        }
    }
}
