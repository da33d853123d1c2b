/*
 * Loads the user's submissions for one form each time the screen resumes and lists them by
 * submission time; tapping a row opens SubmissionDetailActivity. onCreate reads the form id and
 * finds the views, onResume shows a progress dialog and enqueues the request with a token header,
 * and the callback dismisses the dialog before listing, handing a 401 to the base class or showing
 * a toast. showSubmissions keeps the list it was given, so a row position indexes straight back
 * into it.
 */
package com.vellaza.formbuilderlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.model.form_model.Submission;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.formbuilderlib.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's submissions of the form named by the "id" extra; a tap shows one.
 */
public class ListSubmissionsActivity extends AppBaseActivity {
    private int prapatraId;
    private ListView submissionList;
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_submissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, and the request is then sent with form id 0.
        prapatraId = getIntent().getIntExtra("id", 0);
        toolbar.setTitle(R.string.forms_my_submissions);
        setSupportActionBar(toolbar);
        submissionList = findViewById(R.id.listSubmissions);
        emptyText = findViewById(R.id.txtSubmissionsEmpty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a submission's detail screen reloads the list.
        ProgressDialogFragment.show(this);
        // The header joins the stored token and mobile number, e.g. "Token
        // token=abc,mobile_number=98765".
        String auth = "Token token=" + userPrefs.getToken() + ",mobile_number=" + userPrefs.getMobileNumber();
        ApiClientProvider.getApiService().listSubmissions(auth, prapatraId).enqueue(new Callback<List<Submission>>() {
            @Override
            public void onResponse(Call<List<Submission>> call, Response<List<Submission>> response) {
                // Dismissed first on every response path so the dialog never outlives the request.
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    showSubmissions(response.body());
                } else if (response.code() == 401) {
                    handleUnauthorized();
                } else {
                    Toast.makeText(ListSubmissionsActivity.this, R.string.api_request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Submission>> call, Throwable t) {
                // A transport failure, as opposed to an HTTP error status, is reported as no
                // internet.
                ProgressDialogFragment.dismissProgress();
                Toast.makeText(ListSubmissionsActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSubmissions(final List<Submission> submissions) {
        // Built in the same order as submissions, so row i of the list is submissions.get(i) in
        // the click handler.
        List<String> dates = new ArrayList<>();
        for (Submission submission : submissions) {
            dates.add(submission.getSubmitted_at());
        }
        // The empty message shows only for an empty list; the adapter is still set so an old list
        // is replaced.
        emptyText.setVisibility(submissions.isEmpty() ? View.VISIBLE : View.GONE);
        submissionList.setAdapter(new ArrayAdapter<>(this, R.layout.item_form_list, dates));
        submissionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ListSubmissionsActivity.this, SubmissionDetailActivity.class);
                intent.putExtra("prapatra_id", prapatraId);
                intent.putExtra("id", submissions.get(position).getId());
                intent.putExtra("submitted_at", submissions.get(position).getSubmitted_at());
                startActivity(intent);
            }
        });
    }
}
