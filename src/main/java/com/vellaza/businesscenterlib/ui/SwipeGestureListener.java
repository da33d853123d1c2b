/*
 * Turns the raw touch events of an Activity into swipe and double-tap callbacks on a
 * SwipeListener, through a GestureDetector built around this same object. Every event must be
 * passed to handleTouch, which feeds the detector and then rewrites the event's action according
 * to swipeMode, so the normal dispatch does not also treat a recognised gesture as a tap. onFling
 * sorts a fling by distance and speed. In mode 2 a confirmed single tap is replayed through the
 * activity with a marker action, so the tap still reaches the views.
 */
package com.vellaza.businesscenterlib.ui;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private Activity activity;
    private GestureDetector detector;
    private SwipeListener listener;

    /**
     * Distances are in pixels and minVelocity is in pixels per second, matching the values that
     * onFling receives.
     */
    private int swipeDistance = 100;
    private int maxOffset = 350;
    private int minVelocity = 100;
    /**
     * Mode 1 cancels every event. Mode 2 cancels only the events the detector consumed and replays
     * taps. Any other value leaves events unchanged.
     */
    private int swipeMode = 2;
    private boolean enabled = true;
    /**
     * Set by onSingleTapUp and cleared by the next unconsumed event in handleTouch.
     */
    private boolean tapped = false;

    public SwipeGestureListener(Activity act, SwipeListener swipeListener) {
        this.activity = act;
        this.detector = new GestureDetector(act, this);
        this.listener = swipeListener;
    }

    public void handleTouch(MotionEvent event) {

        if (!enabled) {
            return;
        }
        boolean gestureResult = this.detector.onTouchEvent(event);

        if (swipeMode == 1) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        } else if (swipeMode == 2) {
            // -13 marks a tap re-dispatched from onSingleTapConfirmed
            if (event.getAction() == -13) {
                // The replayed tap reaches the views as a plain release, skipping the tapped logic
                // below.
                event.setAction(MotionEvent.ACTION_UP);
                return;
            }
            if (gestureResult) {
                // The detector consumed this event, for example during a fling or double tap, so
                // views get a cancel instead.
                event.setAction(MotionEvent.ACTION_CANCEL);
            } else if (tapped) {
                // onSingleTapUp returns false, so the UP that ends a tap usually lands here and is
                // turned into a DOWN; the matching release comes when onSingleTapConfirmed replays
                // the event.
                event.setAction(MotionEvent.ACTION_DOWN);
                tapped = false;
            }
        }
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        // Returning true claims every event inside a double tap, so handleTouch cancels them in
        // mode 2.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        listener.onDoubleTap();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (swipeMode == 2) {
            // The same event object is sent through the activity again with the marker action;
            // returning false consumes nothing.
            event.setAction(-13);
            activity.dispatchTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        tapped = true;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
                           float velocityY) {
        float xDistance = Math.abs(event1.getX() - event2.getX());
        float yDistance = Math.abs(event1.getY() - event2.getY());

        // Flings that travel more than maxOffset on either axis are ignored, so a dx of 400
        // returns false however fast it is.
        if (xDistance > maxOffset) {
            return false;
        }

        if (yDistance > maxOffset) {
            return false;
        }

        velocityX = Math.abs(velocityX);
        velocityY = Math.abs(velocityY);

        // check for a horizontal swipe
        if ((velocityX > minVelocity) && (xDistance > swipeDistance)) {
            if (event1.getX() > event2.getX()) // right to left
            {
                listener.onSwipe(SwipeListener.SWIPE_LEFT);
            } else {
                listener.onSwipe(SwipeListener.SWIPE_RIGHT);
            }

            return true;
        }

        // check for a vertical swipe
        if ((velocityY > minVelocity) && (yDistance > swipeDistance)) {
            if (event1.getY() > event2.getY()) // bottom to top
            {
                listener.onSwipe(SwipeListener.SWIPE_UP);
            } else {
                listener.onSwipe(SwipeListener.SWIPE_DOWN);
            }
            return true;
        }

        return false;
    }

}
