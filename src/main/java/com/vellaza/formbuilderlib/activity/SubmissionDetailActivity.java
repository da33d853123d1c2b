/*
 * Shows the answers of one submitted form, fetched from the server, as a list and below it a block
 * of reviewer comments. onCreate reads the form and submission ids from the launching intent and
 * binds the views. Each onResume fetches the submission again, and the Retrofit callback posts the
 * result as a SubmissionEvent. onSubmissionDetailEvent receives that event, splits comment fields
 * out of the answer list, queues a background job for each answered location and fills the
 * adapter. An AddressEvent later replaces one row's answer, and both events are only delivered
 * between onStart and onStop.
 */
package com.vellaza.formbuilderlib.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseLibrary;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.DimensionUtils;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.adapter.PrapatraAdapter;
import com.vellaza.formbuilderlib.event.AddressEvent;
import com.vellaza.formbuilderlib.event.SubmissionEvent;
import com.vellaza.formbuilderlib.model.LocationItem;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmissionDetailActivity extends AppBaseActivity {

    private static final String logTag = LogUtil.makeLogTag(ListSubmissionsActivity.class);
    JobManager jobManager;
    private Context context;
    private int prapatraId;
    private int dataId;
    private PrapatraAdapter adapter;
    private ArrayList<Prapatra> prapatraList;
    private ApiService apiService = ApiClientProvider.getApiService();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout errorLayout;
    private RelativeLayout recyclerContainer;
    private ApplicationTextView responseMessage;
    private ImageView responseStatusIcon;
    private ApplicationButton allFormsButton;
    private CoordinatorLayout coordinatorLayout;
    private ApplicationTextView questionText;
    private ApplicationTextView referenceText;
    private String comment;
    private String referenceNumber;
    private LinearLayout commentsLayout;
    private RelativeLayout commentsContainer;

    /**
     * Parses an ISO-style timestamp whose offset is written as digits, such as +0530, and rewrites
     * it as hour, weekday and full date in US English. Because the pattern pairs the 24-hour H
     * with the am/pm marker, an afternoon time prints as, for example, 14:05 PM.
     */
    public String formatDate(String dateFormat) {
        SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat(
                "H:mm aaa, EEEE, d MMMM yyyy", Locale.US);
        SimpleDateFormat oldSimpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ssZ");

        // parse throws instead of returning null on bad input, so d stays null only when parsing
        // failed.
        Date d = null;
        try {
            d = oldSimpleDateFormat.parse(dateFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //Fall back to the raw value when it could not be parsed
        if (d == null) {
            return dateFormat;
        }
        return newSimpleDateFormat.format(d);
    }


    //All the dangerous permissions are requested
    public boolean checkAndRequestPermissions() {

        //Get the status of all the permissions
        int locationStatus = ContextCompat.checkSelfPermission(SubmissionDetailActivity.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationStatus = ContextCompat.checkSelfPermission(SubmissionDetailActivity.this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int storageWriteStatus = ContextCompat.checkSelfPermission(SubmissionDetailActivity.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int storageReadStatus = ContextCompat.checkSelfPermission(SubmissionDetailActivity.this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraStatus = ContextCompat.checkSelfPermission(SubmissionDetailActivity.this,
                android.Manifest.permission.CAMERA);

        //List of requesting permissions
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (locationStatus != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocationStatus != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (storageWriteStatus != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (storageReadStatus != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraStatus != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }

        //If the list is not empty request for permissions
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(SubmissionDetailActivity.this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    1);
            return false;
        }
        return true;
    }

    /**
     * Fills commentsLayout from a JSON array string in which each element needs string keys "text"
     * and "date". Each comment becomes a linkified text line, then a faded line with its formatted
     * date.
     */
    public void showComments(String comment) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The full screen width in pixels, used below to size the separators.
        int width = displayMetrics.widthPixels;

        questionText.setText(context.getResources()
                .getString(R.string.comments));

        ApplicationTextView answerText;
        // Views from an earlier call are cleared first, so repeated loads do not stack copies of
        // the comments.
        commentsLayout.removeAllViews();

        // Only null passes this test. An empty string goes on to the parser, throws JSONException
        // and hides the container in the catch block.
        if (comment == null && TextUtils.isEmpty(comment)) {
            commentsContainer.setVisibility(View.GONE);
            return;
        }

        try {
            commentsContainer.setVisibility(View.VISIBLE);

            //Get the array of json objects for comments
            JSONArray commentsArray = new JSONArray("" + comment);
            for (int i = 0; i < commentsArray.length(); i++) {
                JSONObject eachComment = commentsArray.getJSONObject(i);

                // getString throws if a key is missing, which hides the whole container even after
                // earlier comments were added.
                String text = eachComment.getString("text");
                String date = eachComment.getString("date");

                answerText = new ApplicationTextView(context);
                answerText.setTextSize(DimensionUtils.pixelsToSp(context.getResources()
                        .getDimension(R.dimen.app_text_size_medium), context));
                answerText.setType(4);
                answerText.setTextColor(context.getResources()
                        .getColor(R.color.background_tertiary));
                ApplicationTextView submittedText = new ApplicationTextView(context);
                submittedText.setTextSize(DimensionUtils.pixelsToSp(context.getResources()
                        .getDimension(R.dimen.app_text_size_small), context));
                submittedText.setTextColor(context.getResources()
                        .getColor(R.color.background_tertiary));
                // Alpha 120 out of 255 draws the date line at roughly 47 percent opacity.
                submittedText.setTextColor(submittedText.getTextColors().withAlpha(120));

                answerText.setType(2);

                // setPadding takes raw pixels, so this 15 px gap does not scale with screen
                // density.
                submittedText.setPadding(0, 15, 0, 0);

                answerText.setPadding(0, 15, 0, 0);
                answerText.setText(text);
                Linkify.addLinks(answerText, Linkify.ALL);
                submittedText.setText(formatDate(date));

                View separator = new View(context);
                // A 1 px line a third of the screen wide, for example 360 px on a 1080 px display.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width / 3, 1);
                param.setMargins(0, 30, 0, 10);
                param.gravity = Gravity.CENTER;
                separator.setLayoutParams(param);
                separator.setBackgroundColor(context.getResources()
                        .getColor(R.color.background_secondary));

                commentsLayout.addView(answerText);
                commentsLayout.addView(submittedText);

                // Separators go only between comments, so three comments get two separators.
                if (i < commentsArray.length() - 1) {
                    commentsLayout.addView(separator);
                }

            }

        } catch (JSONException e) {
            commentsContainer.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submission_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        Intent intent = getIntent();
        //Get the ids from the intent
        if (intent.hasExtra("gcm_prapatra_data_id")) {
            prapatraId = Integer.parseInt(intent.getStringExtra("gcm_prapatra_id"));
            dataId = Integer.parseInt(intent.getStringExtra("gcm_prapatra_data_id"));
        } else {
            // Other callers pass ints, and the ids default to 0 and 1 when absent.
            prapatraId = getIntent().getIntExtra("prapatra_id", 0);
            dataId = getIntent().getIntExtra("id", 1);
        }

        userPrefs = new SessionManager(context);
        // The form id is kept in the session as a string.
        userPrefs.putValue("prapatra_id", prapatraId + "");

        String submissionDate = getIntent().getStringExtra("submitted_at");

        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        // The title is the raw "submitted_at" extra, shown without going through formatDate.
        toolbar.setTitle(submissionDate);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        selectNavigationItem(9L);

        //Get the references from the layout
        referenceText = (ApplicationTextView) findViewById(R.id.txtReferenceID);
        questionText = (ApplicationTextView) findViewById(R.id.formbuilderlib_submission_detail_question_text);
        commentsLayout = (LinearLayout) findViewById(R.id.llComments);
        commentsContainer = (RelativeLayout) findViewById(R.id.rlCommentsLayout);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        StateListDrawable backgroundSelector = ButtonBackgroundFactory
                .createBackground(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(backgroundSelector);
        recyclerContainer = (RelativeLayout) findViewById(R.id.llRecyclerContainer);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id
                .formbuilderlib_list_submissions_coordinator_layout);

        //Get the job manager
        jobManager = BaseLibrary.getInstance().getJobManager();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_Submission_Details);

    }


    //Get the address from AddressEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddressEvent(AddressEvent event) {
        //Modifies the corresponding list item for the position
        int modifyPosition = event.getPosition() - 1;

        Prapatra prapatra = prapatraList.get(modifyPosition);
        prapatra.setAnswer(event.getAnswer());
        prapatraList.set(modifyPosition, prapatra);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing the progress dialog here stops it outliving the screen when the activity
        // pauses before the response arrives.
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    protected void onResume() {
        // The fetch runs on every resume, so returning to this screen reloads the data and
        // rebuilds the list.
        super.onResume();
        //Track the event of entering this activity
        AnalyticsLogger.logEvent(this, "FormSubmissionDetail", String.valueOf(dataId),
                String.valueOf(prapatraId));

        ProgressDialogFragment.show(context);

        //Authorization header
        String headers = "Token token=" + userPrefs.getToken() + ",mobile_number=" + userPrefs.getMobileNumber();

        //Make the api call for fetching submission details
        apiService.fetchSubmissionDetail(headers, currentLocale, prapatraId, dataId)
                .enqueue(new Callback<List<Prapatra>>() {
                    @Override
                    public void onResponse(Call<List<Prapatra>> call, Response<List<Prapatra>> response) {

                        ProgressDialogFragment.dismissProgress();
                        response.headers();

                        // The reference number comes from a response header, not the body, and it
                        // is shown uppercased after a ": " prefix.
                        if (!(response.headers() == null) && !(TextUtils.isEmpty(response.headers()
                                .get("reference_number")))) {

                            //Get the reference number
                            referenceNumber = response.headers().get("reference_number");
                            referenceText.setText(":  " + referenceNumber.toUpperCase());
                        }

                        List<Prapatra> prapatras = null;
                        // On a non-2xx response the body stays null and only the status code
                        // carries the outcome.
                        if (response.isSuccessful()) {
                            //Gets the list of submission details
                            prapatras = response.body();
                        }

                        //Post the result to the event bus
                        EventBus.getDefault().post(new SubmissionEvent(prapatras, response.code()));
                    }

                    @Override
                    public void onFailure(Call<List<Prapatra>> call, Throwable t) {
                        ProgressDialogFragment.dismissProgress();

                        // Status 0 marks a network failure, and the subscriber handles it with a
                        // retry snackbar.
                        EventBus.getDefault().post(new SubmissionEvent(null, 0));
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The event is posted with post, not postSticky, so a response that arrives while
        // unregistered is dropped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop pairs with the register in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    //Callback for the submission details
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmissionDetailEvent(final SubmissionEvent event) {

        // Only exactly 200 counts as success, so any other 2xx code falls through to the generic
        // toast branch.
        if (event.getStatusCode() == 200) {
            final List<Prapatra> prapatraDetails = event.getPrapatras();

            //Get each prapatra and add them to another list
            prapatraList = new ArrayList<>();

            // The loop index i is the position in the full server list, comment fields included,
            // and it is passed to the job manager with each location.
            for (int i = 0; i < prapatraDetails.size(); i++) {
                Prapatra prapatra = prapatraDetails.get(i);

                //Register each answered location
                if (prapatra.getField_type().equals("location")) {
                    if (!(prapatra.getAnswer() == null) && !(prapatra.getAnswer().isEmpty())) {
                        // Location answers are "latitude,longitude" text, for example "12.5,77.6",
                        // which becomes the doubles 12.5 and 77.6.
                        String[] latlongArray = prapatra.getAnswer().split(",");
                        jobManager.addJobInBackground(new LocationItem(Double.parseDouble(latlongArray[0]),
                                Double.parseDouble(latlongArray[1]), prapatra.getId(), i));
                    }
                }

                //Keep the answer of the comment field
                if (prapatra.getField_type().equals("comment")) {
                    // With several comment fields, the last non-empty one wins. The field keeps
                    // its value across reloads, so an older comment stays when a new load has
                    // none.
                    if (!TextUtils.isEmpty(prapatra.getAnswer())) {
                        comment = prapatra.getAnswer();
                    }
                }

                //Add each prapatra to new list
                if (!(prapatra.getField_type().equals("comment"))) {
                    // Comment fields are shown in the comments block, never as list rows.
                    prapatraList.add(prapatra);
                }
            }

            //Recycler view is started here
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PrapatraAdapter(this, prapatraList, getSupportFragmentManager());
            recyclerView.setAdapter(adapter);

            adapter.notifyDataSetChanged();
            //Show comments from the received comments
            showComments(comment);

            //When list is empty show an error state
            if (prapatraList.size() <= 0) {
                recyclerContainer.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessage.setText(getResources().getString(R.string.nothing_to_show));
                allFormsButton.setText(getResources().getString(R.string.back));
            }
        } else if (event.getStatusCode() == 401) {
            handleUnauthorized();
        } else if (event.getStatusCode() == 0) {
            LogUtil.log(logTag, "Network Failure");
            //Shows a snackbar for user to try loading the activity again
            Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar
                    .LENGTH_INDEFINITE).setAction(getString(R.string.refresh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // recreate runs onCreate and onResume again, which repeats the fetch.
                    SubmissionDetailActivity.this.recreate();
                }
            });

            //Colour the action and the message text
            snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
            View snackbarView = snackbar.getView();
            // The message TextView is looked up by the design library's snackbar_text id so its
            // colour can be changed.
            TextView textView = snackbarView.findViewById(android.support.design.R.id
                    .snackbar_text);
            textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
            snackbar.show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast
                    .LENGTH_SHORT).show();
        }
        //The button returns to the previous screen
        allFormsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmissionDetailActivity.this.onBackPressed();
            }
        });
    }
}
