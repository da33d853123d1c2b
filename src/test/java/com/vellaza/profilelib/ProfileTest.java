package com.vellaza.profilelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fendaza.adarshbiochemp.AppTestSupport;
import com.google.gson.JsonObject;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.profilelib.activity.ProfileActivity;
import com.vellaza.profilelib.fragment.ProfileEditFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The profile screen: the saved profile shown, then edited with its required fields checked and saved. */
public class ProfileTest extends AppTestSupport {

    private ProfileActivity open(String mobile) {
        server.seed("users").getAsJsonObject("tokens").addProperty("token-p", mobile);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveMobileNumber(mobile);
        session.saveToken("token-p");
        session.setLoggedIn(true);
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /** The input field of the edit form's row titled TITLE. */
    private static EditText field(ProfileActivity activity, String title) {
        RecyclerView rows = activity.findViewById(R.id.recycler_profile);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), title)) return rows.getChildAt(i).findViewById(R.id.edtInputProfile);
        }
        throw new AssertionError("no row " + title);
    }

    private static JsonObject savedCity(JsonObject users, String mobile) {
        return users.getAsJsonObject("appusers").getAsJsonObject(mobile).getAsJsonArray("custom_fields").get(0).getAsJsonObject();
    }

    @Test
    public void showsTheSavedProfile() {
        ProfileActivity activity = open("+919812345678");
        waitFor(() -> shows(activity, "Asha Rao"));
        assertTrue(shows(activity, "+919812345678"));
        assertTrue(shows(activity, "City"));
        assertTrue(shows(activity, "Pune"));
        assertTrue(shows(activity, "Tablets"));
    }

    @Test
    public void editChecksRequiredFieldsThenSavesAndShowsTheProfile() {
        ProfileActivity activity = open("+919876543210");
        waitFor(() -> shows(activity, "Syrups"));
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof ProfileEditFragment
                && shows(activity, "Select all"));

        field(activity, "Name").setText("Ravi Kumar");
        activity.findViewById(R.id.btnSave).performClick();
        waitFor(() -> shows(activity, "This field is required"));
        assertFalse(server.log.contains("PUT /api/v1/appusers/profile"));

        field(activity, "City").setText("Nagpur");
        activity.findViewById(R.id.btnSave).performClick();
        waitFor(() -> server.log.contains("PUT /api/v1/appusers/profile") && shows(activity, "Nagpur")
                && !(activity.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof ProfileEditFragment));
        assertTrue(shows(activity, "Ravi Kumar"));
        assertEquals("Nagpur", savedCity(server.seed("users"), "+919876543210").get("value").getAsString());
        assertEquals("Ravi Kumar", new SessionManager(activity).getUserName());
    }
}
