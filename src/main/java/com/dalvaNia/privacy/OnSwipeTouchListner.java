/*
 * Turns touch events on a view into four swipe callbacks: onTouch feeds each event to a
 * GestureDetector, whose listener classifies a fling by its dominant axis and direction. It then
 * calls onSwipeRight, onSwipeLeft, onSwipeTop or onSwipeBottom. Those hooks do nothing here, so a
 * user of the class subclasses it and overrides the ones it needs.
 */
package com.dalvaNia.privacy;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListner implements View.OnTouchListener
{
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListner(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener
    {

        private static final int SWIPE_VELOCITY_THRESHOLD = 100;
        private static final int SWIPE_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = endEvent.getY() - startEvent.getY();
                float diffX = endEvent.getX() - startEvent.getX();
                // The larger displacement picks the axis, and both distance in pixels and speed in
                // pixels per second must exceed 100; for example a move of 150 left and 40 down at
                // 300 px/s horizontally calls onSwipeLeft, while a 90-pixel move to the right
                // calls nothing.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeBottom();
                        } else {
                            onSwipeTop();
                        }
                    }
                }
                // A fling that fails the thresholds is still reported as handled; only an
                // exception returns false.
                result = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;


        }
    }

    public void onSwipeRight()
    {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom()
    {
    }
}
