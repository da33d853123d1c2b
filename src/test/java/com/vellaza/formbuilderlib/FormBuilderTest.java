/*
 * Runs the form builder screens against the test server: reaching the form list from app start,
 * filling each field type and submitting, taking photos across a recreation and from the gallery,
 * a late server answer, required and limit checks, offline saving, drafts, the submission list and
 * detail, and the validation rules called directly. Each test signs in first and registers every
 * screen it opens in screens, which closeScreens pauses, stops and destroys, so no activity
 * outlives its test. Questions are reached through page, which scrolls the form's RecyclerView
 * until the holder exists. Posted answers and attachments are read back from the "forms" seed,
 * keyed by field id. Geocoder is replaced by AddressBook, so any location resolves to the address
 * a test set.
 */
package com.vellaza.formbuilderlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.fendaza.adarshbiochemp.AppTestSupport;
import com.fendaza.adarshbiochemp.activity.MainActivity;
import com.fendaza.adarshbiochemp.activity.OnBoardingActivity;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.Gson;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.formbuilderlib.activity.FetchFormsActivity;
import com.vellaza.formbuilderlib.activity.ListSubmissionsActivity;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.formbuilderlib.activity.SubmissionDetailActivity;
import com.vellaza.formbuilderlib.common.FetchFormFieldsEvent;
import com.vellaza.formbuilderlib.database.DraftStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Forms: the list, filling and submitting, checks, drafts, offline, submissions and their detail. */
@Config(shadows = FormBuilderTest.AddressBook.class)
public class FormBuilderTest extends AppTestSupport {
    /**
     * The mobile number the user signs in with, together with token-1.
     */
    private static final String MOBILE = "+919812345678";
    private Application app;
    /**
     * Controllers of the screens opened through open; a test that destroys a screen itself removes
     * it from here first, so closeScreens does not destroy it twice.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Signs in before every test, so each screen starts with a session.
        signIn(MOBILE, "token-1", true);
        // Location, storage and camera are granted up front, so no test stops at a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // FileProvider keeps the storage folder of the first test that took a photo; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field of FileProvider, hence the reflection; it must be
        // cleared before the test takes any photo.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void closeScreens() {
        // Closes screens in the order Android uses: pause, stop, destroy.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create through resume and visible, so the returned activity is ready for
        // clicks.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private NewFormRenderActivity openForm(int id) {
        NewFormRenderActivity activity = open(NewFormRenderActivity.class,
                new Intent(app, NewFormRenderActivity.class).putExtra("id", id).putExtra("form_name", "A form"));
        // The first numbered question label "1. " appears only after the form's fields have
        // arrived.
        waitFor(() -> shows(activity, "1. "));
        return activity;
    }

    /** Scrolls the form to a question and returns its page. */
    private static View page(Activity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerFormRender);
        // RecyclerView binds holders only near the visible area, so a far question has no view
        // until it is scrolled to; the wait covers the layout pass.
        recycler.scrollToPosition(position);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills the etFormAnswer box of the question at that position.
     */
    private static void type(Activity activity, int position, String text) {
        ((EditText) page(activity, position).findViewById(R.id.etFormAnswer)).setText(text);
    }

    private static void submit(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerFormRender);
        // The submit button sits on the last page, after all the questions.
        page(activity, recycler.getAdapter().getItemCount() - 1).findViewById(R.id.btnFormSubmit).performClick();
    }

    private JsonObject lastSubmission() {
        // The last entry in the seed's submissions is the most recently posted one.
        return server.seed("forms").getAsJsonArray("submissions").get(server.seed("forms").getAsJsonArray("submissions").size() - 1)
                .getAsJsonObject();
    }

    @Test
    public void formListFromTheAppStartOpensTheForm() {
        // Onboarding forwards a signed-in user to MainActivity, which is built from the intent it
        // fired.
        Activity launcher = open(OnBoardingActivity.class, new Intent(app, OnBoardingActivity.class));
        MainActivity home = open(MainActivity.class, shadowOf(launcher).getNextStartedActivity());
        ViewGroup content = home.findViewById(com.fendaza.adarshbiochemp.R.id.content_json_main);
        // The home content is a Proteus layout built from JSON, so a child in content_json_main
        // means that layout has rendered.
        waitFor(() -> content.getChildCount() > 0);
        // Proteus gives layout views ids from their names, so the tile is found by the name
        // forms_tile.
        ProteusView layout = (ProteusView) content.getChildAt(0);
        ((View) layout).findViewById(layout.getViewManager().getUniqueViewId("forms_tile")).performClick();
        Intent formsIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(FetchFormsActivity.class.getName(), formsIntent.getComponent().getClassName());

        Activity list = open(FetchFormsActivity.class, formsIntent);
        waitFor(() -> shows(list, "Shop visit report"));
        assertTrue(shows(list, "Feedback"));

        ListView forms = list.findViewById(R.id.listForms);
        // Position 1 is the second form, id 2; the asterisk in its first label marks a required
        // question.
        forms.performItemClick(forms.getChildAt(1), 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewFormRenderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("id", 0));
        NewFormRenderActivity form = open(NewFormRenderActivity.class, next);
        waitFor(() -> shows(form, "1. Your feedback *"));
    }

    @Test
    public void fillsEveryFieldTypeAndSubmitsToTheEndMessage() throws Exception {
        // Any location geocodes to this line, which the location question then shows.
        AddressBook.set("MG Road, Bengaluru");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Points external storage at the parent of Pictures, so the app's photo folder lands in
        // the Pictures directory the test writes to.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        NewFormRenderActivity activity = openForm(1);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        // The location question reads this last-known GPS fix and posts it as
        // "latitude,longitude", here 12.97,77.59.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // Positions are indexes in the form's list, while answers are checked later by field id:
        // 11 for position 0, 13 for position 2, and so on.
        type(activity, 0, "Lakshmi Stores");
        type(activity, 1, "Busy street");
        type(activity, 2, "12");
        RadioGroup shopType = page(activity, 3).findViewById(R.id.rgFormOptions);
        // The second radio option, posted as Wholesale.
        shopType.getChildAt(1).performClick();
        // Ticking the first two boxes gives the comma-joined answer "Tablets,Syrups" with no
        // space, and spinner entry 2 gives South.
        LinearLayout products = page(activity, 4).findViewById(R.id.llFormOptions);
        ((CheckBox) products.getChildAt(0)).performClick();
        ((CheckBox) products.getChildAt(1)).performClick();
        ((Spinner) page(activity, 5).findViewById(R.id.spFormOptions)).setSelection(2);

        page(activity, 6).findViewById(R.id.btnFormAction).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        DatePickerDialog datePicker = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        // DatePicker months start at 0, so month 2 is March; the answer is written without
        // padding, as 2024-3-5.
        datePicker.updateDate(2024, 2, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(activity, "2024-3-5"));

        page(activity, 7).findViewById(R.id.btnFormAction).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("timepicker") != null);
        TimePickerDialog timePicker = (TimePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("timepicker")).getDialog();
        // 16:05 is shown and posted in 12-hour form, as 04:05 PM.
        timePicker.updateTime(16, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(activity, "04:05 PM"));

        page(activity, 8).findViewById(R.id.btnFormAction).performClick();
        // Item 0 of the photo choice dialog starts the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent's output URI names the file; the test writes 4 bytes there as a camera
        // would, then returns RESULT_OK with no data, as a camera given EXTRA_OUTPUT does.
        File photo = new File(pictures,
                "AdarshBiochem/" + camera.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The photo question shows the file's name; the posted attachment for field 19 has size 4.
        waitFor(() -> shows(activity, photo.getName()));

        page(activity, 9).findViewById(R.id.btnFormAction).performClick();
        // The location button fills question 9 with the geocoded address from AddressBook.
        waitFor(() -> shows(page(activity, 9), "MG Road, Bengaluru"));

        File invoice = new File(pictures.getParentFile(), "invoice.pdf");
        try (FileOutputStream out = new FileOutputStream(invoice)) {
            out.write(new byte[]{5, 6});
        }
        // The file question opens FilePickerActivity for a result; the test runs the picker itself
        // and picks invoice.pdf from its list.
        page(activity, 10).findViewById(R.id.btnFormAction).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        FilePickerActivity picker = open(FilePickerActivity.class, pick);
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < files.getCount(); i++) {
            if (files.getItemAtPosition(i).equals("invoice.pdf")) files.performItemClick(null, i, i);
        }
        // The picker's result code and intent are passed back as the form's activity result, and
        // the question then shows the full path.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> shows(page(activity, 10), invoice.getPath()));

        submit(activity);
        waitFor(() -> shows(activity, "Thank you, the report reached the office."));
        // Attachments are posted after the answers, so the test waits for field 22's attachment
        // before reading the submission.
        waitFor(() -> lastSubmission().getAsJsonObject("attachments").has("22"));
        JsonObject answers = lastSubmission().getAsJsonObject("answers");
        assertEquals("Lakshmi Stores", answers.get("11").getAsString());
        assertEquals("12", answers.get("13").getAsString());
        assertEquals("Wholesale", answers.get("14").getAsString());
        assertEquals("Tablets,Syrups", answers.get("15").getAsString());
        assertEquals("South", answers.get("16").getAsString());
        assertEquals("2024-3-5", answers.get("17").getAsString());
        assertEquals("04:05 PM", answers.get("18").getAsString());
        // The photo's answer is only its file name.
        assertEquals(photo.getName(), answers.get("19").getAsString());
        assertEquals(4, lastSubmission().getAsJsonObject("attachments").getAsJsonObject("19").get("size").getAsInt());
        assertEquals("12.97,77.59", answers.get("20").getAsString());
        assertEquals("invoice.pdf", answers.get("22").getAsString());
    }

    @Test
    public void photosAreAttachedAfterARecreationAndFromAGalleryWithoutAFilePath() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // Kept to rebuild the activity after the turn below.
        Intent intent = new Intent(app, NewFormRenderActivity.class).putExtra("id", 1).putExtra("form_name", "A form");
        NewFormRenderActivity activity = openForm(1);
        page(activity, 8).findViewById(R.id.btnFormAction).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(pictures,
                "AdarshBiochem/" + camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The device turns while the camera is open: the photo comes to a new activity before it fetches the form.
        Bundle state = new Bundle();
        // The openForm controller is the only one in screens; it is taken out so closeScreens
        // skips it, and its state is saved before destroy, as on a configuration change.
        screens.remove(0).pause().stop().saveInstanceState(state).destroy();
        // The result carries no data, so the new activity can find the photo only through the
        // state it restored; the result comes before resume.
        ActivityController<NewFormRenderActivity> turned = Robolectric.buildActivity(NewFormRenderActivity.class, intent)
                .create(state).start().restoreInstanceState(state).postCreate(state);
        screens.add(turned);
        shadowOf(turned.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        turned.resume().visible();
        // After resume the form loads, and question 8 shows the photo taken before the turn.
        waitFor(() -> shows(page(turned.get(), 8), photo.getName()));

        page(turned.get(), 8).findViewById(R.id.btnFormAction).performClick();
        // Item 1 picks a photo from the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(turned.get()).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://com.example.photos/picked/7");
        // A content URI with no file path behind it, whose stream serves 3 bytes.
        shadowOf(turned.get().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{5, 6, 7}));
        shadowOf(turned.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The app copies the picked stream into its own external Pictures folder: one file of 3
        // bytes, there as soon as the result is delivered.
        File[] copies = turned.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, copies.length);
        assertEquals(3, copies[0].length());
        waitFor(() -> shows(page(turned.get(), 8), copies[0].getName()));
    }

    @Test
    public void aFormThatArrivesWhileTheUserIsAwayIsShownOnReturn() {
        ActivityController<NewFormRenderActivity> screen;
        // The server answers only after the user has left the app.
        synchronized (server) {
            screen = Robolectric.buildActivity(NewFormRenderActivity.class,
                    new Intent(app, NewFormRenderActivity.class).putExtra("id", 2)).setup();
            screen.pause().stop();
        }
        screens.add(screen);
        // The fields event was posted while no subscriber was registered, which shows the answer
        // arrived while the screen was stopped.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log ->
                log.msg.equals("No subscribers registered for event " + FetchFormFieldsEvent.class)));
        // After restart and resume the form still shows, so the fields that arrived meanwhile are
        // kept for the returning screen.
        screen.restart().resume();
        waitFor(() -> shows(screen.get(), "1. Your feedback *"));
    }

    @Test
    public void requiredAnswersAndLimitsAreCheckedBeforeSending() {
        NewFormRenderActivity activity = openForm(1);
        // Submitting the untouched form gives a toast and a marker on the required first question.
        submit(activity);
        assertEquals("Please check the marked answers", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shows(page(activity, 0), "This question needs an answer"));

        // 34 characters against a 20-character maximum and 500 outside 1 to 100; a radio option is
        // picked so that only these limits fail.
        type(activity, 0, "A shop name far longer than twenty");
        type(activity, 2, "500");
        ((RadioGroup) page(activity, 3).findViewById(R.id.rgFormOptions)).getChildAt(0).performClick();
        submit(activity);
        assertTrue(shows(page(activity, 0), "Length limit (max): 20 characters"));
        assertTrue(shows(page(activity, 2), "Enter a number from 1 to 100"));

        // A form that fails its checks posts nothing.
        assertFalse(server.log.contains("POST /api/v1/prapatras/1/submissions"));

        type(activity, 0, "Short name");
        // 100 is accepted, so the range includes its ends.
        type(activity, 2, "100");
        submit(activity);
        waitFor(() -> shows(activity, "Thank you, the report reached the office."));
    }

    @Test
    public void offlineSubmitIsSavedForLater() {
        NewFormRenderActivity activity = openForm(2);
        type(activity, 0, "Great service");
        // Connectivity is removed after the form has loaded, so only the submission meets the
        // offline state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(activity);
        waitFor(() -> shows(activity, "You are offline. The form is saved and will be submitted when you are online."));
        assertFalse(server.log.contains("POST /api/v1/prapatras/2/submissions"));
    }

    @Test
    public void draftIsSavedOnLeavingRestoredAndDroppedAfterSubmit() {
        NewFormRenderActivity activity = openForm(2);
        type(activity, 0, "Half written");
        // Back with unsaved text opens a confirming dialog, found under the tag "datePicker"; its
        // positive button saves the draft and closes the form.
        activity.onBackPressed();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // Destroyed here and removed from screens, so reopening starts a fresh activity.
        screens.remove(0).pause().stop().destroy();

        NewFormRenderActivity again = openForm(2);
        // The saved draft answer is put back into question 0.
        assertEquals("Half written", ((EditText) page(again, 0).findViewById(R.id.etFormAnswer)).getText().toString());
        type(again, 0, "Fully written now");
        submit(again);
        waitFor(() -> shows(again, "Thank you for your response"));
        // A successful submit clears the stored draft for form 2.
        assertTrue(new DraftStore(app).getAnswers(2).isEmpty());
    }

    @Test
    public void submissionsListLeadsToTheDetailWithAnswersReferenceAndAddress() {
        AddressBook.set("Brigade Road, Bengaluru");
        // Twelve copies of the first stored submission, with ids 101 to 112 and dates 1 to 12
        // April 2018, make 13 submissions.
        JsonArray stored = server.seed("forms").getAsJsonArray("submissions");
        for (int day = 1; day <= 12; day++) {
            JsonObject later = stored.get(0).getAsJsonObject().deepCopy();
            later.addProperty("id", 100 + day);
            later.addProperty("reference_number", "frm-" + (100 + day));
            later.addProperty("submitted_at", String.format(Locale.US, "2018-04-%02dT10:00:00+0530", day));
            stored.add(later);
        }
        NewFormRenderActivity form = openForm(1);
        // This menu item on the form opens the user's submissions list.
        shadowOf(form).clickMenuItem(R.id.forbuilderlib_action_show_my_submission);
        Intent listIntent = shadowOf(form).getNextStartedActivity();
        Activity list = open(ListSubmissionsActivity.class, listIntent);
        waitFor(() -> shows(list, "2018-04-12T10:00:00+0530"));

        ListView submissions = list.findViewById(R.id.listSubmissions);
        assertEquals(13, submissions.getCount());
        // Newest first: position 0 is 12 April, position 1 is 11 April, and the original
        // submission, dated 5 March, is last at position 12.
        assertEquals("2018-04-11T10:00:00+0530", submissions.getItemAtPosition(1));
        // Selecting 12 scrolls the list so that the last row exists.
        submissions.setSelection(12);
        waitFor(() -> shows(list, "2018-03-05T14:07:00+0530"));
        // The last visible child is the original submission's row.
        submissions.performItemClick(submissions.getChildAt(submissions.getChildCount() - 1), 12, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SubmissionDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = open(SubmissionDetailActivity.class, next);
        waitFor(() -> shows(detail, "Lakshmi Stores"));
        // The detail shows the reference number after a colon and two spaces, the office's remark,
        // and Not answered for questions left blank.
        assertTrue(shows(detail, ":  FRM-00001"));
        assertTrue(shows(detail, "Please add a photo next time."));
        assertTrue(shows(detail, "Not answered"));
        RecyclerView answers = detail.findViewById(R.id.recycler_Submission_Details);
        answers.scrollToPosition(answers.getAdapter().getItemCount() - 1);
        // The last row holds the location answer, which AddressBook resolves to this address.
        waitFor(() -> shows(detail, "Brigade Road, Bengaluru"));
    }

    private static Prapatra field(String json) {
        // Builds a field from JSON with Gson, the way a field received from the server would be
        // built.
        return new Gson().fromJson(json, Prapatra.class);
    }

    private static boolean breaksLimit(NewFormRenderActivity activity, String type, String limit, String answer) {
        // Every field gets both a 3-character limit and a 1 to 10 number range; the type and limit
        // kind decide which one applies.
        Prapatra field = field("{\"field_type\": \"" + type + "\", \"character_limit\": 3, \"character_limit_type\": \""
                + limit + "\", \"number_range\": [1, 10]}");
        field.setAnswer(answer);
        // updateMinMaxCheck sets the field's min/max flag, which is returned as the result.
        activity.updateMinMaxCheck(field);
        return field.isIs_minmax_check();
    }

    @Test
    public void limitRules() {
        NewFormRenderActivity activity = openForm(2);
        // With max 3, abcd has 4 characters and breaks it, while abc fits.
        assertTrue(breaksLimit(activity, "text", "max", "abcd"));
        assertFalse(breaksLimit(activity, "text", "max", "abc"));
        assertTrue(breaksLimit(activity, "text", "min", "ab"));
        // An empty answer is not flagged under min; emptiness is left to the required check.
        assertFalse(breaksLimit(activity, "text", "min", ""));
        // With fix 3 the answer needs exactly 3 digits: 12 breaks it, 123 fits, and empty passes.
        assertTrue(breaksLimit(activity, "number", "fix", "12"));
        assertFalse(breaksLimit(activity, "number", "fix", "123"));
        assertFalse(breaksLimit(activity, "number", "fix", ""));
        // The range 1 to 10 is inclusive: 11 and the non-numeric ten break it, while 1 and 10
        // pass.
        assertTrue(breaksLimit(activity, "number", "range", "11"));
        assertTrue(breaksLimit(activity, "number", "range", "ten"));
        assertFalse(breaksLimit(activity, "number", "range", "1"));
        assertFalse(breaksLimit(activity, "number", "range", "10"));
        // free sets no limit at all.
        assertFalse(breaksLimit(activity, "text", "free", "anything at all"));
    }

    @Test
    public void requiredRulesForEachFieldType() {
        NewFormRenderActivity activity = openForm(2);
        Prapatra emptyText = field("{\"field_type\": \"text\", \"required\": true, \"answer\": \"\"}");
        Prapatra noImage = field("{\"field_type\": \"image_upload\", \"required\": true}");
        Prapatra image = field("{\"field_type\": \"image_upload\", \"required\": true}");
        image.setUpload_image(new File("shop.jpg"));
        Prapatra noFile = field("{\"field_type\": \"file_upload\", \"required\": true}");
        Prapatra halfRange = field("{\"field_type\": \"number_range\", \"required\": true}");
        halfRange.setNumberRangeFromText("5");
        // A "to" value of only whitespace counts as missing, so the half-filled range is flagged.
        halfRange.setNumberRangeToText(" ");
        Prapatra range = field("{\"field_type\": \"number_range\", \"required\": true}");
        range.setNumberRangeFromText("5");
        range.setNumberRangeToText("9");
        Prapatra noChoice = field("{\"field_type\": \"dropdown\", \"required\": true, \"options\": [{\"id\": \"1\", \"text\": \"A\"}]}");
        // A checkbox with a default option counts as answered, while a dropdown with nothing
        // chosen does not.
        Prapatra choice = field("{\"field_type\": \"checkbox\", \"required\": true, \"options\": [{\"id\": \"1\", \"text\": \"A\", \"is_default\": true}]}");
        Prapatra noDate = field("{\"field_type\": \"date\", \"required\": true}");
        Prapatra optional = field("{\"field_type\": \"text\", \"required\": false}");
        // The SUBMIT field is never flagged, even when it is marked required.
        Prapatra submit = field("{\"field_type\": \"SUBMIT\", \"required\": true}");
        activity.validateMandatoryFields(new ArrayList<>(Arrays.asList(emptyText, noImage, image, noFile, halfRange, range,
                noChoice, choice, noDate, optional, submit)));
        // Expected flags in the same order as fields; a failure message names the index of the
        // mismatch.
        boolean[] flagged = {true, true, false, true, true, false, true, false, true, false, false};
        Prapatra[] fields = {emptyText, noImage, image, noFile, halfRange, range, noChoice, choice, noDate, optional, submit};
        for (int i = 0; i < fields.length; i++) assertEquals("field " + i, flagged[i], fields[i].isIs_mandatory_check());
    }

    /** A geocoder that answers one address for any place. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        /**
         * Static, so that set reaches the shadow Robolectric creates; it stays set across tests,
         * and before any set the shadow returns null.
         */
        private static List<Address> addresses;

        static void set(String line) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, line);
            addresses = Collections.singletonList(address);
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }
}
