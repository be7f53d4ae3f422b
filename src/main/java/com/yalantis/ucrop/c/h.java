package com.yalantis.ucrop.c;

import android.view.MotionEvent;

/**
 * Tracks the angle between two pointers across move events and reports the change in degrees to
 * the listener after each move.
 */
public class h {

    private int e;
    private int f;

    private float a;
    private boolean h;

    private float g;

    private float c;
    private float d;
    private float b;

    private a i;

    public h(a listener) {
        this.i = listener;
        // -1 means no pointer is tracked, and moves are ignored until both e and f are set.
        e = -1;
        f = -1;
    }

    public float a() {
        return this.g;
    }

    public boolean a(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                c = event.getX();
                d = event.getY();
                e = event.findPointerIndex(event.getPointerId(0));
                g = 0.0f;
                h = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                a = event.getX();
                b = event.getY();

                f = event.findPointerIndex(event.getPointerId(event.getActionIndex()));
                g = 0.0f;
                h = true;
            }
            break;

            case MotionEvent.ACTION_MOVE:
                // Skips the move when either pointer is untracked or the event no longer has a
                // pointer at index f.
                if (e == -1
                        || f == -1
                        || event.getPointerCount() <= f) {
                    break;
                }

                float nsX = event.getX(e);
                float nsY = event.getY(e);

                float nfX = event.getX(f);
                float nfY = event.getY(f);


                // The first move after a pointer goes down only records new positions and reports
                // 0, because the stored positions may not belong to the current pair.
                if (h) {
                    g = 0.0f;
                    h = false;
                } else {
                    // Arguments are the previous f and e positions, then the new f and e
                    // positions.
                    a(a, b, c, d, nfX, nfY, nsX, nsY);
                }

                if (i != null) {
                    i.a(this);
                }

                // This move's positions become the baseline for the next delta.
                a = nfX;
                b = nfY;
                c = nsX;
                d = nsY;
                break;

            case MotionEvent.ACTION_UP:
                e = -1;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Any secondary pointer lifting stops tracking until another pointer goes down.
                f = -1;
                break;

            default:
                break;
        }

        // Always returns true, so every event is consumed.
        return true;
    }

    private float a(float fx, float fy, float sx, float sy, float nfx, float nfy, float nsx,
                    float nsy) {
        float angle1 = (float) Math.atan2((fy - sy), (fx - sx));
        angle1 = (float) Math.toDegrees(angle1);
        float angle2 = (float) Math.atan2((nfy - nsy), nfx - nsx);
        angle2 = (float) Math.toDegrees(angle2);

        return a(angle1, angle2);
    }

    // Difference of the two angles, normalized to [-180, 180] degrees
    private float a(float angle1, float angle2) {

        // Example: angle1 = 170 and angle2 = -170 give -340, corrected to +20. atan2 yields [-180,
        // 180], so the raw difference lies in [-360, 360] and one correction is enough.
        g = angle2 % 360 - angle1 % 360;
        if (g < -180.0f) {
            g += 360.0f;
        } else if (g > 180.0f) {
            g -= 360.0f;
        }
        return this.g;
    }

    public interface a {

        boolean a(h detector);
    }

    /**
     * A listener that ignores events and returns false.
     */
    public static class b implements a {

        @Override
        public boolean a(h rotationDetector) {
            return false;
        }
    }
}
