package com.vellaza.formbuilderlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.fendaza.adarshbiochemp.AppTestSupport;
import com.google.gson.JsonObject;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.formbuilderlib.activity.FetchFormsActivity;
import com.vellaza.formbuilderlib.activity.ListSubmissionsActivity;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.formbuilderlib.activity.SubmissionDetailActivity;
import com.vellaza.formbuilderlib.database.DraftStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

/** Forms: the list, filling and submitting, checks, drafts, offline, submissions and their detail. */
public class FormBuilderTest extends AppTestSupport {
    private static final String MOBILE = "+919812345678";
    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        server.seed("users").getAsJsonObject("tokens").addProperty("token-1", MOBILE);
        SessionManager session = new SessionManager(app);
        session.saveMobileNumber(MOBILE);
        session.saveToken("token-1");
        session.setLoggedIn(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private NewFormRenderActivity openForm(int id) {
        Intent intent = new Intent(app, NewFormRenderActivity.class).putExtra("id", id).putExtra("form_name", "A form");
        NewFormRenderActivity activity = Robolectric.buildActivity(NewFormRenderActivity.class, intent).setup().get();
        waitFor(() -> shows(activity, "1. "));
        return activity;
    }

    /** Scrolls the form to a question and returns its page. */
    private static View page(Activity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerFormRender);
        recycler.scrollToPosition(position);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(Activity activity, int position, String text) {
        ((EditText) page(activity, position).findViewById(R.id.etFormAnswer)).setText(text);
    }

    private static void submit(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerFormRender);
        page(activity, recycler.getAdapter().getItemCount() - 1).findViewById(R.id.btnFormSubmit).performClick();
    }

    private JsonObject lastSubmission() {
        return server.seed("forms").getAsJsonArray("submissions").get(server.seed("forms").getAsJsonArray("submissions").size() - 1)
                .getAsJsonObject();
    }

    @Test
    public void formListOpensTheForm() {
        Activity list = Robolectric.buildActivity(FetchFormsActivity.class).setup().get();
        waitFor(() -> shows(list, "Shop visit report"));
        assertTrue(shows(list, "Feedback"));

        android.widget.ListView forms = list.findViewById(R.id.listForms);
        forms.performItemClick(forms.getChildAt(1), 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewFormRenderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("id", 0));
        NewFormRenderActivity form = Robolectric.buildActivity(NewFormRenderActivity.class, next).setup().get();
        waitFor(() -> shows(form, "1. Your feedback *"));
    }

    @Test
    public void fillsEveryFieldTypeAndSubmitsToTheEndMessage() throws Exception {
        ShadowGeocoderAddress.set(app, "MG Road, Bengaluru");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        NewFormRenderActivity activity = openForm(1);

        type(activity, 0, "Lakshmi Stores");
        type(activity, 1, "Busy street");
        type(activity, 2, "12");
        RadioGroup shopType = page(activity, 3).findViewById(R.id.rgFormOptions);
        shopType.getChildAt(1).performClick();
        LinearLayout products = page(activity, 4).findViewById(R.id.llFormOptions);
        ((CheckBox) products.getChildAt(0)).performClick();
        ((CheckBox) products.getChildAt(1)).performClick();
        ((Spinner) page(activity, 5).findViewById(R.id.spFormOptions)).setSelection(2);

        page(activity, 6).findViewById(R.id.btnFormAction).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        DatePickerDialog datePicker = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        datePicker.updateDate(2024, 2, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(activity, "2024-3-5"));

        page(activity, 7).findViewById(R.id.btnFormAction).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("timepicker") != null);
        TimePickerDialog timePicker = (TimePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("timepicker")).getDialog();
        timePicker.updateTime(16, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(activity, "04:05 PM"));

        page(activity, 8).findViewById(R.id.btnFormAction).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "AdarshBiochem/" + camera.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> shows(activity, photo.getName()));

        page(activity, 9).findViewById(R.id.btnFormAction).performClick();
        waitFor(() -> shows(page(activity, 9), "MG Road, Bengaluru"));

        submit(activity);
        waitFor(() -> shows(activity, "Thank you, the report reached the office."));
        waitFor(() -> lastSubmission().getAsJsonObject("attachments").has("19"));
        JsonObject answers = lastSubmission().getAsJsonObject("answers");
        assertEquals("Lakshmi Stores", answers.get("11").getAsString());
        assertEquals("12", answers.get("13").getAsString());
        assertEquals("Wholesale", answers.get("14").getAsString());
        assertEquals("Tablets,Syrups", answers.get("15").getAsString());
        assertEquals("South", answers.get("16").getAsString());
        assertEquals("2024-3-5", answers.get("17").getAsString());
        assertEquals("04:05 PM", answers.get("18").getAsString());
        assertEquals(photo.getName(), answers.get("19").getAsString());
        assertEquals(4, lastSubmission().getAsJsonObject("attachments").getAsJsonObject("19").get("size").getAsInt());
        assertEquals("12.97,77.59", answers.get("20").getAsString());
    }

    @Test
    public void requiredAnswersAndLimitsAreCheckedBeforeSending() {
        NewFormRenderActivity activity = openForm(1);
        submit(activity);
        assertEquals("Please check the marked answers", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shows(page(activity, 0), "This question needs an answer"));

        type(activity, 0, "A shop name far longer than twenty");
        type(activity, 2, "500");
        ((RadioGroup) page(activity, 3).findViewById(R.id.rgFormOptions)).getChildAt(0).performClick();
        submit(activity);
        assertTrue(shows(page(activity, 0), "Length limit (max): 20 characters"));
        assertTrue(shows(page(activity, 2), "Enter a number from 1 to 100"));

        assertFalse(server.log.contains("POST /api/v1/prapatras/1/submissions"));

        type(activity, 0, "Short name");
        type(activity, 2, "100");
        submit(activity);
        waitFor(() -> shows(activity, "Thank you, the report reached the office."));
    }

    @Test
    public void offlineSubmitIsSavedForLater() {
        NewFormRenderActivity activity = openForm(2);
        type(activity, 0, "Great service");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(activity);
        waitFor(() -> shows(activity, "You are offline. The form is saved and will be submitted when you are online."));
        assertFalse(server.log.contains("POST /api/v1/prapatras/2/submissions"));
    }

    @Test
    public void draftIsSavedOnLeavingRestoredAndDroppedAfterSubmit() {
        NewFormRenderActivity activity = openForm(2);
        type(activity, 0, "Half written");
        activity.onBackPressed();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());

        NewFormRenderActivity again = openForm(2);
        assertEquals("Half written", ((EditText) page(again, 0).findViewById(R.id.etFormAnswer)).getText().toString());
        type(again, 0, "Fully written now");
        submit(again);
        waitFor(() -> shows(again, "Thank you for your response"));
        assertTrue(new DraftStore(app).getAnswers(2).isEmpty());
    }

    @Test
    public void submissionsListLeadsToTheDetailWithAnswersReferenceAndAddress() {
        ShadowGeocoderAddress.set(app, "Brigade Road, Bengaluru");
        NewFormRenderActivity form = openForm(1);
        shadowOf(form).clickMenuItem(R.id.forbuilderlib_action_show_my_submission);
        Intent listIntent = shadowOf(form).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(ListSubmissionsActivity.class, listIntent).setup().get();
        waitFor(() -> shows(list, "2018-03-05T14:07:00+0530"));

        android.widget.ListView submissions = list.findViewById(R.id.listSubmissions);
        submissions.performItemClick(submissions.getChildAt(0), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SubmissionDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(SubmissionDetailActivity.class, next).setup().get();
        waitFor(() -> shows(detail, "Lakshmi Stores"));
        assertTrue(shows(detail, ":  FRM-00001"));
        assertTrue(shows(detail, "Please add a photo next time."));
        assertTrue(shows(detail, "Not answered"));
        waitFor(() -> shows(detail, "Brigade Road, Bengaluru"));
    }

    /** Makes the geocoder answer one address for any place. */
    private static final class ShadowGeocoderAddress {
        static void set(Context context, String line) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, line);
            shadowOf(new Geocoder(context)).setFromLocation(Collections.singletonList(address));
        }
    }
}
