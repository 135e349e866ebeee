/*
 * Turns raw touch events on a view into swipe, tap and double-tap callbacks. onTouch feeds each
 * event to a GestureDetector, and its GestureHandler classifies flings and taps and calls the
 * matching method on its owner. Subclasses supply the behaviour by overriding those methods.
 * onSwipeRight, onSwipeLeft and onSingleTap throw a NullPointerException unless overridden.
 */
package app.ui.dialogs;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener implements View.OnTouchListener {

    public final GestureDetector detector;

    public void onSwipeRight() {
        throw null;
    }

    public void onSwipeLeft() {
        throw null;
    }

    public void onSwipeUp() {

    }

    public void onSwipeDown() {


    }

    public void onSingleTap() {
        throw null;
    }

    public void onDoubleTap() {
    }

    public SwipeGestureListener(Context context) {
        this.detector = new GestureDetector(context, new GestureHandler(this));
    }

    public final static class GestureHandler extends GestureDetector.SimpleOnGestureListener {


        public SwipeGestureListener owner;


        private final static int SWIPE_MIN_DISTANCE = 100;
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;


        public GestureHandler(SwipeGestureListener owner) {

            this.owner = owner;
        }

        @Override
        public boolean onDown(MotionEvent e) {

            // Returning true here claims the gesture; otherwise GestureDetector would not report
            // the later tap or fling.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {


            owner.onSingleTap();
            return true;
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {


            owner.onDoubleTap();
            return true;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {


            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();


                // The axis with the larger movement decides the direction, so a diagonal fling
                // counts as only one; dx=150, dy=-80 is horizontal.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Both distance and speed must exceed 100, in pixels and pixels per second; a
                    // 150 px fling at 90 px/s is ignored.
                    if (Math.abs(diffX) > SWIPE_MIN_DISTANCE
                            && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        if (diffX > 0) {
                            owner.onSwipeRight();
                        } else {
                            owner.onSwipeLeft();
                        }
                    }

                } else {
                    if (Math.abs(diffY) > SWIPE_MIN_DISTANCE
                            && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                        // Screen y grows downward, so a positive diffY is a swipe down.
                        if (diffY > 0) {
                            owner.onSwipeDown();
                        } else {
                            owner.onSwipeUp();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fling is reported as unconsumed even when a swipe callback ran.
            return false;
        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {

        return detector.onTouchEvent(event);
    }


}
