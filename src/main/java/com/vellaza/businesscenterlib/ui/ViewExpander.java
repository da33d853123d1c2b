/*
 * Animates a view opening from zero to its natural height, or closing to nothing, by changing its
 * layout height on each animation frame and requesting layout. Both methods are static and share
 * one flag that records which was called last. The duration grows with the view's height in
 * density-independent pixels, so taller views take longer.
 */
package com.vellaza.businesscenterlib.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewExpander {

    /**
     * Static and shared by all views, so it reflects only the last expand or collapse call on any
     * view.
     */
    static boolean expanded = false;


    public static void expand(final View v) {
        expanded = true;
        // Measures the natural height first, because the height is forced to 0 before the view is
        // shown: at the parent's width, or unbounded while the parent is not laid out yet.
        int parentWidth = ((View) v.getParent()).getWidth();
        v.measure(parentWidth > 0 ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        // The height is set to zero before the view is made VISIBLE, so it does not show at full
        // size for one frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT, so the view can follow later content
                // changes instead of staying at the measured height.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // About 3 ms per dp: 301 px at density 2.0 gives 150.5, which is truncated to 150 and
        // becomes 450 ms.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) * 3);
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        expanded = false;
        // This uses the current measured height, so a view that was never measured collapses with
        // a height of 0 and a zero-length animation.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // The last frame hides the view and leaves its height at the previous value;
                    // expand resets the height to 0 anyway.
                    v.setVisibility(View.GONE);
                } else {
                    // For example, initialHeight 200 at time 0.25 gives 200 - 50 = 150.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) * 3);
        v.startAnimation(a);

    }

}
