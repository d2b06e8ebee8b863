/*
 * Turns touches on a RecyclerView into tap and fling callbacks while leaving every event to the
 * list. Each event goes to a gesture detector built in the constructor; a confirmed single tap
 * reports the row under the finger and its adapter position to the supplied listener, and a fling
 * that passes the thresholds is classified by dominant axis and direction and routed to one of the
 * overridable swipe hooks.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class MyTouchListener implements RecyclerView.OnItemTouchListener {

    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * A fling becomes a swipe when its travel on the dominant axis exceeds 10 pixels and its speed
     * on that axis exceeds 10 pixels per second.
     */
    private static final int SWIPE_THRESHOLD = 10;
    private static final int SWIPE_VELOCITY_THRESHOLD = 10;

    public interface OnTouchActionListener {
        void onClick(View view, int position);
        void onLeftSwipe(View view, int position);
        void onRightSwipe(View view, int position);
    }

    private OnTouchActionListener mOnTouchActionListener;
    private GestureDetectorCompat mGestureDetector;

    public MyTouchListener(final Context context, final RecyclerView recyclerView, OnTouchActionListener onTouchActionListener) {
        mOnTouchActionListener = onTouchActionListener;
        mGestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            // Fires only after the detector rules out a double tap, so it arrives slightly later
            // than the finger lifting.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // findChildViewUnder returns null when the tap misses every row, so the listener
                // can receive a null view.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int position = recyclerView.getChildPosition(child);
                mOnTouchActionListener.onClick(child, position);
                return false;
            }


            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


                try {
                    // Example: a drag from (100, 200) to (40, 210) gives diffX -60 and diffY 10;
                    // horizontal wins, 60 exceeds 10, so a fast enough fling calls onSwipeLeft.
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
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
                                onSwipeDown();
                            } else {
                                onSwipeUp();
                            }
                        }
                    }
                } catch (Exception exception) {
                }


                return false;
            }
        });
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Every event is fed to the detector; returning false leaves the list to handle it.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    /**
     * RecyclerView calls this only for a listener whose onInterceptTouchEvent returned true, which
     * never happens here.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    /**
     * Does nothing by default; a subclass overrides this and its sibling swipe hooks to react.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onDoubleClick() {
    }

    public void onClick() {
    }

    public void onLongClick() {
    }
}
