/*
 * Fills RequestAccessActivity's form, submits it and checks what the server stored and which
 * message replaces the form. Each submission gets a new activity, the previous one torn down
 * first, and the server's request log shows whether a POST went out.
 */
package com.fendaza.adarshbiochemp.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.EditText;

import com.fendaza.adarshbiochemp.AppTestSupport;
import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.activity.RequestAccessActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** RequestAccessActivity: the form sent to the server and the answer shown in place of it. */
public class RequestAccessTest extends AppTestSupport {
    /**
     * Kept for the teardown; each test sets it through request.
     */
    private ActivityController<RequestAccessActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private RequestAccessActivity request(String number) {
        // A second request in one test needs a fresh screen, so only one is alive at a time.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(RequestAccessActivity.class).setup();
        RequestAccessActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edtRequestName)).setText("Ravi Kumar");
        ((EditText) activity.findViewById(R.id.edtMobileNumber)).setText(number);
        ((EditText) activity.findViewById(R.id.edtRequestEmail)).setText("ravi@example.com");
        ((EditText) activity.findViewById(R.id.edtRequestComment)).setText("Distributor in Nagpur");
        activity.findViewById(R.id.btnRequesAccess).performClick();
        return activity;
    }

    @Test
    public void requestIsStoredThenASecondOneIsRequestedAlready() {
        RequestAccessActivity first = request("9123456780");
        waitFor(() -> shows(first, "Your request has been sent successfully"));

        JsonArray requests = server.seed("users").getAsJsonArray("access_requests");
        JsonObject stored = requests.get(0).getAsJsonObject();
        // The number is typed without a country code and stored with +91 in front.
        assertEquals("+919123456780", stored.get("mobile_number").getAsString());
        assertEquals("Ravi Kumar", stored.get("name").getAsString());
        assertEquals("ravi@example.com", stored.get("email").getAsString());
        assertEquals("Distributor in Nagpur", stored.get("comment").getAsString());

        // The same number again is answered as already requested and adds nothing to the stored
        // list.
        RequestAccessActivity second = request("9123456780");
        waitFor(() -> shows(second, "You have already requested access"));
        assertEquals(1, requests.size());
    }

    @Test
    public void invalidNumberOrEmailIsShownAndOnlyTheNumberStopsTheRequest() {
        // Five digits are too few; the error shows at once and no POST reaches the server.
        RequestAccessActivity activity = request("98765");
        assertTrue(shows(activity, "Number is invalid"));
        assertFalse(server.log.contains("POST /api/v1/access_requests"));

        ((EditText) activity.findViewById(R.id.edtMobileNumber)).setText("9123456780");
        ((EditText) activity.findViewById(R.id.edtRequestEmail)).setText("ravi@");
        // A valid number with a bad email shows the email error yet still sends the request, as
        // the success message below shows.
        activity.findViewById(R.id.btnRequesAccess).performClick();
        assertTrue(shows(activity, "Email is invalid"));
        waitFor(() -> shows(activity, "Your request has been sent successfully"));
    }

    @Test
    public void offlineShowsTheSnackbarAndSendsNothing() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the form must show the offline snackbar without posting.
        shadowOf(manager).setActiveNetworkInfo(null);
        RequestAccessActivity activity = request("9123456780");

        waitFor(() -> shows(activity, "No internet connection"));
        assertFalse(server.log.contains("POST /api/v1/access_requests"));
    }
}
