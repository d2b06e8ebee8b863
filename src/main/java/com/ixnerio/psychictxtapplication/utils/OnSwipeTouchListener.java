/*
 * Feeds every touch event to a GestureDetector whose onFling decides between left and right from
 * the start and end points of the gesture. For the down event, onTouch first passes it to the view
 * itself, then returns true so the view keeps delivering the rest of the gesture to this listener.
 * Subclasses implement both swipe callbacks, which run inside onTouch on the UI thread.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports horizontal flings as onSwipeLeft / onSwipeRight. The view still gets
 * the touch-down and only a recognised swipe consumes later events, so taps and scrolling still
 * reach the view it is attached to.
 */
public abstract class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Measured in pixels, not dp, so on denser screens the same threshold is a shorter physical
     * distance.
     */
    private static final int SWIPE_THRESHOLD = 100;
    /**
     * Compared with velocityX, which GestureDetector reports in pixels per second.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector did not see the down event; without a start
                // point no distance can be measured.
                if (e1 == null)
                    return false;
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // The horizontal distance must dominate, so vertical list scrolling is not a swipe.
                if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    // A positive diffX means the finger moved right. e.g. x from 300 to 100 gives
                    // -200, so onSwipeLeft runs.
                    if (diffX > 0)
                        onSwipeRight();
                    else
                        onSwipeLeft();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // SimpleOnGestureListener.onDown returns false, so a down event is never reported as
        // handled and always takes the branch below.
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !handled) {
            // Hand the down to the view, then claim the gesture so its later events reach this
            // listener.
            v.onTouchEvent(event);
            return true;
        }
        // For later events, returning false lets the view's own onTouchEvent receive moves and the
        // up, so taps still complete. A recognised fling consumes the event that ends it.
        return handled;
    }

    public abstract void onSwipeRight();

    public abstract void onSwipeLeft();
}
