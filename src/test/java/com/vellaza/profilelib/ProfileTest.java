/*
 * Drives ProfileActivity under Robolectric against the in-process API server. Each test signs a
 * number in, builds the activity and waits for the profile to load. It then changes the server's
 * seed state or the form, and checks the screen, the server's request log and the stored records.
 * field and inRow find views by the text a list row shows, so rows must already be laid out when
 * they are called.
 */
package com.vellaza.profilelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.fendaza.adarshbiochemp.AppTestSupport;
import com.google.gson.JsonObject;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.profilelib.activity.ProfileActivity;
import com.vellaza.profilelib.fragment.ProfileEditFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The profile screen: the saved profile shown, then edited with its required fields checked and saved. */
public class ProfileTest extends AppTestSupport {

    /**
     * Signs in before the activity is built, because the session must exist when setup creates,
     * starts and resumes it.
     */
    private ProfileActivity open(String mobile) {
        signIn(mobile, "token-p", true);
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /** The view with this id in the row of the list LIST that shows TEXT. */
    private static <T extends View> T inRow(ProfileActivity activity, int list, String text, int id) {
        RecyclerView rows = activity.findViewById(list);
        // Only the rows the RecyclerView has attached are searched, so a row scrolled out of view
        // is not found. Throwing with the row's text makes a wrong title show plainly in the
        // failure.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) return rows.getChildAt(i).findViewById(id);
        }
        throw new AssertionError("no row " + text);
    }

    private static EditText field(ProfileActivity activity, String title) {
        return inRow(activity, R.id.recycler_profile, title, R.id.edtInputProfile);
    }

    @Test
    public void showsTheSavedProfile() {
        ProfileActivity activity = open("+919812345678");
        waitFor(() -> shows(activity, "Asha Rao"));
        assertTrue(shows(activity, "+919812345678"));
        assertTrue(shows(activity, "City"));
        assertTrue(shows(activity, "Pune"));
        assertTrue(shows(activity, "Tablets"));

        // Dropping token-p from the seed's tokens makes the server's user check reject this
        // session. After the edit tap, the test expects the activity to close.
        server.seed("users").getAsJsonObject("tokens").remove("token-p");
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        waitFor(activity::isFinishing);
    }

    @Test
    public void aResumeKeepsTheEditFormAndAFailedSaveClosesItsProgress() {
        signIn("+919812345678", "token-p", true);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity activity = controller.get();
        waitFor(() -> shows(activity, "Asha Rao"));
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        waitFor(() -> shows(activity, "Select all"));
        field(activity, "Name").setText("Asha R");
        // Recorded so the test can show that the resume below does not push a second edit
        // fragment.
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        // Takes the same activity to the background and back without recreating it. The edit form,
        // the back stack depth and the typed name must all survive this.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> shows(activity, "Tablets"));
        assertTrue("edit form kept", activity.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof ProfileEditFragment);
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Asha R", field(activity, "Name").getText().toString());

        // Removing this user's record makes the save fail on the server, and the test then expects
        // the failure toast.
        server.seed("users").getAsJsonObject("appusers").remove("+919812345678");
        activity.findViewById(R.id.btnSave).performClick();
        waitFor(() -> activity.getString(R.string.api_request_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Runs pending main-thread work so that a dismissal posted after the toast happens before
        // the progress dialog's tag is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("progress dialog closed", activity.getSupportFragmentManager().findFragmentByTag("Progress_Dailog"));
    }

    @Test
    public void editChecksRequiredFieldsThenSavesAndShowsTheProfile() {
        ProfileActivity activity = open("+919876543210");
        waitFor(() -> shows(activity, "Syrups"));
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof ProfileEditFragment
                && shows(activity, "Select all"));

        field(activity, "Name").setText("Ravi Kumar");
        Spinner role = inRow(activity, R.id.recycler_profile, "Role", R.id.spnProfile);
        // The role at position 2 is expected to be saved as Pharmacist, the value checked in the
        // second custom field below.
        role.setSelection(2);
        CheckBox tablets = inRow(activity, R.id.recycler_category_profile, "Tablets", R.id.chkCategory);
        tablets.setChecked(true);
        // Spinner selection callbacks are posted to the main looper. Idling delivers them before
        // Save reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnSave).performClick();
        // City is still empty for this user, so validation must stop the save: the message appears
        // and no PUT reaches the server log.
        waitFor(() -> shows(activity, "This field is required"));
        assertFalse(server.log.contains("PUT /api/v1/appusers/profile"));

        field(activity, "City").setText("Nagpur");
        activity.findViewById(R.id.btnSave).performClick();
        // The screen must be back on the profile view, not the edit form, and it must show the new
        // city.
        waitFor(() -> server.log.contains("PUT /api/v1/appusers/profile") && shows(activity, "Nagpur")
                && !(activity.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof ProfileEditFragment));
        assertTrue(shows(activity, "Ravi Kumar"));
        JsonObject saved = server.seed("users").getAsJsonObject("appusers").getAsJsonObject("+919876543210");
        // Reads the record the server stored. City is the first custom field, the role is the
        // second, and the checked Tablets box is the first preference's flag.
        assertEquals("Nagpur", saved.getAsJsonArray("custom_fields").get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("Pharmacist", saved.getAsJsonArray("custom_fields").get(1).getAsJsonObject().get("value").getAsString());
        assertTrue(saved.getAsJsonArray("preferences").get(0).getAsJsonObject().get("flag").getAsBoolean());
        // The saved name must also reach the local session, not only the server.
        assertEquals("Ravi Kumar", new SessionManager(activity).getString("user_name"));
    }
}
