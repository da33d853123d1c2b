/*
 * Walks the first-profile flow through the pager in ProfileActivity: the name page, the
 * custom-fields list and the preferences. Each test signs in, waits for the pages, fills and
 * advances them, then reads what the server stored in that number's seed record. Tests that remove
 * fields or preferences from the seed check that the last remaining step is the one that saves.
 * Pages are found through the fragment manager by their fragment class, and the controller is
 * shared with the teardown.
 */
package com.fendaza.adarshbiochemp.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fendaza.adarshbiochemp.AppTestSupport;
import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.activity.MainActivity;
import com.fendaza.adarshbiochemp.activity.ProfileActivity;
import com.google.gson.JsonObject;
import com.vellaza.baselib.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's ProfileActivity after the first sign-in: name, custom fields, preferences, saved. */
public class FirstProfileTest extends AppTestSupport {
    /**
     * The number's seed record holds the custom fields and preferences the flow is built from;
     * tests remove parts of it to shorten the flow.
     */
    private static final String NUMBER = "+919876543210";
    /**
     * Built by each test and torn down after it.
     */
    private ActivityController<ProfileActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Returns the view of the first fragment of the given class, or null while there is none yet,
     * which the tests wait on.
     */
    private static View page(ProfileActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        return null;
    }

    @Test
    public void requiredFieldIsCheckedThenTheProfileIsSavedAndLeadsHome() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Unlike signIn, token and number are stored without marking the session logged in; the
        // screen still loads its pages with them.
        server.seed("users").getAsJsonObject("tokens").addProperty("first-token", NUMBER);
        session.saveToken("first-token");
        session.saveMobileNumber(NUMBER);
        controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPagerProfile);
        waitFor(() -> page(activity, NameMobileFragment.class) != null);

        View name = page(activity, NameMobileFragment.class);
        // The number is filled in from the session, not typed.
        assertEquals(NUMBER, ((EditText) name.findViewById(R.id.edtProfileNumber)).getText().toString());
        ((EditText) name.findViewById(R.id.edtProfileName)).setText("Meera Shah");
        name.findViewById(R.id.txtNext).performClick();
        // A filled name moves the pager to page 1, the custom fields.
        assertEquals(1, pager.getCurrentItem());

        View fields = page(activity, CustomFieldsFragment.class);
        RecyclerView rows = fields.findViewById(R.id.recyclerCustomFields);
        // The rows arrive after the page opens; this number's seed gives two.
        waitFor(() -> rows.getChildCount() == 2);
        // Next with the first, required field empty shows that row's error and leaves the pager on
        // page 1.
        fields.findViewById(R.id.txtNext).performClick();
        waitFor(() -> rows.getChildAt(0).findViewById(R.id.txtFieldError).getVisibility() == View.VISIBLE);
        assertEquals(1, pager.getCurrentItem());
        ((EditText) rows.getChildAt(0).findViewById(R.id.edtInputProfile)).setText("Nagpur");
        fields.findViewById(R.id.txtNext).performClick();
        assertEquals(2, pager.getCurrentItem());

        View preferences = page(activity, CategoriesFragment.class);
        // Select all ticks every preference, which the two stored flags below confirm.
        preferences.findViewById(R.id.chkSelectAll).performClick();
        preferences.findViewById(R.id.txtNext).performClick();
        // Saving replaces the pager with the done screen, so the wait needs the pager gone and
        // that screen's next button present.
        waitFor(() -> activity.findViewById(R.id.viewPagerProfile) == null && activity.findViewById(R.id.imgNext) != null);

        JsonObject saved = server.seed("users").getAsJsonObject("appusers").getAsJsonObject(NUMBER);
        assertEquals("Meera Shah", saved.get("name").getAsString());
        assertEquals("Nagpur", saved.getAsJsonArray("custom_fields").get(0).getAsJsonObject().get("value").getAsString());
        assertTrue(saved.getAsJsonArray("preferences").get(0).getAsJsonObject().get("flag").getAsBoolean());
        assertTrue(saved.getAsJsonArray("preferences").get(1).getAsJsonObject().get("flag").getAsBoolean());
        // The saved profile clears the first-time flag, and the name is also kept in the session.
        assertFalse(saved.get("is_first_time").getAsBoolean());
        assertEquals("Meera Shah", session.getString("user_name"));

        activity.findViewById(R.id.imgNext).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPreferencesTheFieldsStepSavesTheProfile() {
        // Without preferences the fields page is the last step, so its Next saves the profile.
        server.seed("users").getAsJsonObject("appusers").getAsJsonObject(NUMBER).remove("preferences");
        signIn(NUMBER, "first-token", true);
        controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity activity = controller.get();
        waitFor(() -> page(activity, NameMobileFragment.class) != null);
        // Next is tapped without typing a name.
        page(activity, NameMobileFragment.class).findViewById(R.id.txtNext).performClick();

        View fields = page(activity, CustomFieldsFragment.class);
        RecyclerView rows = fields.findViewById(R.id.recyclerCustomFields);
        waitFor(() -> rows.getChildCount() == 2);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edtInputProfile)).setText("Nagpur");
        fields.findViewById(R.id.txtNext).performClick();
        waitFor(() -> activity.findViewById(R.id.imgNext) != null);
        assertEquals("Nagpur", server.seed("users").getAsJsonObject("appusers").getAsJsonObject(NUMBER)
                .getAsJsonArray("custom_fields").get(0).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void withoutFieldsOrPreferencesTheNameStepSavesTheProfile() {
        JsonObject user = server.seed("users").getAsJsonObject("appusers").getAsJsonObject(NUMBER);
        // With neither fields nor preferences, the name page's Next saves at once.
        user.remove("custom_fields");
        user.remove("preferences");
        signIn(NUMBER, "first-token", true);
        controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        waitFor(() -> page(controller.get(), NameMobileFragment.class) != null);
        View name = page(controller.get(), NameMobileFragment.class);
        ((EditText) name.findViewById(R.id.edtProfileName)).setText("Meera Shah");
        name.findViewById(R.id.txtNext).performClick();
        waitFor(() -> controller.get().findViewById(R.id.imgNext) != null);
        assertEquals("Meera Shah", user.get("name").getAsString());
    }

    @Test
    public void theFieldsStepKeepsItsRequiredCheckWhenTheScreenIsRecreated() {
        signIn(NUMBER, "first-token", true);
        controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        waitFor(() -> page(controller.get(), NameMobileFragment.class) != null);
        page(controller.get(), NameMobileFragment.class).findViewById(R.id.txtNext).performClick();
        View before = page(controller.get(), CustomFieldsFragment.class);
        RecyclerView beforeRows = before.findViewById(R.id.recyclerCustomFields);
        waitFor(() -> beforeRows.getChildCount() == 2);
        ((EditText) beforeRows.getChildAt(0).findViewById(R.id.edtInputProfile)).setText("Nagpur");
        before.findViewById(R.id.txtNext).performClick();
        // The pager is on page 2 before recreation.
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.viewPagerProfile)).getCurrentItem());

        // Recreation rebuilds the activity and its fragments, so views and rows are looked up
        // again; clearing the field and tapping Next must still show the required error.
        controller.recreate();
        ProfileActivity activity = controller.get();
        waitFor(() -> page(activity, CustomFieldsFragment.class) != null);
        View fields = page(activity, CustomFieldsFragment.class);
        RecyclerView rows = fields.findViewById(R.id.recyclerCustomFields);
        waitFor(() -> rows.getChildCount() == 2);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edtInputProfile)).setText("");
        fields.findViewById(R.id.txtNext).performClick();
        waitFor(() -> rows.getChildAt(0).findViewById(R.id.txtFieldError).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefusedSessionSignsOut() {
        // A token the server never issued: the screen must finish and the session end signed out.
        signIn(NUMBER, "first-token", false);
        controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        waitFor(controller.get()::isFinishing);
        assertFalse(new SessionManager(controller.get()).isLoggedIn());
    }
}
