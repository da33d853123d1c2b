/*
 * Starts the app as Android does, from the launcher intent the package manager gives for this
 * package, and checks that the activity it names shows the app name, the language prompt and the
 * language list.
 */
package com.fendaza.adarshbiochemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fendaza.adarshbiochemp.activity.OnBoardingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app started as Android starts it: the launcher shows the app name and the language choice. */
public class StartTest extends AppTestSupport {

    @Test
    public void launcherShowsAppNameAndLanguages() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof AdarshApplication);
        // The intent comes from the manifest's launcher entry, so this proves OnBoardingActivity
        // is the screen Android opens first.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(OnBoardingActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(OnBoardingActivity.class, launch).setup().get();
        // The list can fill only after queued main-looper work, so it is waited for before the
        // other checks.
        waitFor(() -> shows(activity, "English"));
        assertTrue(shows(activity, "Adarsh Biochem"));
        assertTrue(shows(activity, "Choose your language"));
        assertTrue(shows(activity, "\u0939\u093F\u0928\u094D\u0926\u0940"));
    }
}
