package com.vellaza.businesscenterlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fendaza.adarshbiochemp.AppTestSupport;

import org.junit.Before;
import org.robolectric.annotation.Config;

/** A signed-in user of the business center (on a tall screen, so whole lists show), and the taps these screens need. */
@Config(qualifiers = "w360dp-h1200dp")
public abstract class BusinessTestSupport extends AppTestSupport {
    protected static final String MOBILE = "+919812345678";

    @Before
    public void signIn() {
        signIn(MOBILE, "token-b", true);
    }

    /** The shown row (a direct child of a list) whose text contains the given one, or null. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The first view with this id inside the shown row holding the text. */
    protected static View inRow(RecyclerView list, String text, int id) {
        return row(list, text).findViewById(id);
    }

    /** A finger tap on a list row, as the expandable list's touch handling sees it. */
    protected static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
