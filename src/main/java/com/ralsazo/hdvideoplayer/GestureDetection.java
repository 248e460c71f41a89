package com.ralsazo.hdvideoplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;

/*
 * Tells a fling's direction: farther across than down is a right or left swipe, else a bottom or
 * top one, when it moves past SWIPE_THRESHOLD pixels at more than SWIPE_VELOCITY_THRESHOLD pixels
 * a second.
 */
public class GestureDetection extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final OnSwipeTouchListener swipes;

    public GestureDetection(OnSwipeTouchListener swipes) {
        this.swipes = swipes;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claims the gesture, so that its moves and the fling reach this detector.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();
        if (Math.abs(diffX) > Math.abs(diffY)) {
            if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffX > 0) {
                    swipes.onSwipeRight();
                } else {
                    swipes.onSwipeLeft();
                }
                return true;
            }
        } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
            if (diffY > 0) {
                swipes.onSwipeBottom();
            } else {
                swipes.onSwipeTop();
            }
            return true;
        }
        return false;
    }
}
