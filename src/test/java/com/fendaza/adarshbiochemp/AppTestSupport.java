package com.fendaza.adarshbiochemp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import com.vellaza.baselib.BaseLibrary;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.util.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

/** Runs the API server stand-in around each test and waits for the app's answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected ApiServer server;

    /**
     * Robolectric gives each test a new Application but keeps static state, so the app-wide holders would
     * still point at an earlier test's Application: start them again for this one, as the app's start does.
     */
    @Before
    public void restartApp() throws Exception {
        if (BaseLibrary.getInstance() != null) BaseLibrary.getInstance().getJobManager().stop();
        for (Class<?> holder : new Class<?>[]{BaseLibrary.class, AppContextHolder.class}) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Before
    public void startServer() throws Exception {
        // Another test run on this machine may hold the port for a while: wait for it.
        long end = System.currentTimeMillis() + 600000;
        while (true) {
            try {
                server = ApiServer.start();
                return;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs MOBILE in on this device with TOKEN, which the server issued to it unless ISSUED is false. */
    protected void signIn(String mobile, String token, boolean issued) {
        if (issued) server.seed("users").getAsJsonObject("tokens").addProperty(token, mobile);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveMobileNumber(mobile);
        session.saveToken(token);
        session.setLoggedIn(true);
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a shown view of the activity's window displays text containing the given one. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
