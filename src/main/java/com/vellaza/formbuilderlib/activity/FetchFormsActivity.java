/*
 * Lists the names of the forms fetched from the server and opens the tapped one in
 * NewFormRenderActivity. onCreate only sets up the toolbar and finds the views. Each onResume
 * shows a progress dialog and requests the forms again, and the callback dismisses the dialog
 * before acting on the status. On success showForms fills the list and installs a click listener
 * that reads the same list the names came from.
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
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.formbuilderlib.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The forms from the server; a tap opens the form.
 */
public class FetchFormsActivity extends AppBaseActivity {
    private ListView formList;
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fetch_forms;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(R.string.forms_title);
        setSupportActionBar(toolbar);
        formList = findViewById(R.id.listForms);
        emptyText = findViewById(R.id.txtFormsEmpty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProgressDialogFragment.show(this);
        // The header joins the stored token and mobile number in one string, read fresh on each
        // resume.
        String auth = "Token token=" + userPrefs.getToken() + ",mobile_number=" + userPrefs.getMobileNumber();
        // Since the request runs on each resume, coming back from a form reloads the list.
        ApiClientProvider.getApiService().getForms(auth, currentLocale).enqueue(new Callback<List<SimpleObject>>() {
            @Override
            public void onResponse(Call<List<SimpleObject>> call, Response<List<SimpleObject>> response) {
                // Dismissed first in both callbacks, so the dialog goes whatever the outcome.
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    showForms(response.body());
                } else if (response.code() == 401) {
                    handleUnauthorized();
                } else {
                    Toast.makeText(FetchFormsActivity.this, R.string.api_request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<SimpleObject>> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                // onFailure means no HTTP response arrived, hence the no-internet message rather
                // than the request-failed one.
                Toast.makeText(FetchFormsActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showForms(final List<SimpleObject> forms) {
        List<String> names = new ArrayList<>();
        for (SimpleObject form : forms) {
            names.add(form.getName());
        }
        // An empty list shows the empty text and still sets an empty adapter.
        emptyText.setVisibility(forms.isEmpty() ? View.VISIBLE : View.GONE);
        formList.setAdapter(new ArrayAdapter<>(this, R.layout.item_form_list, names));
        formList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FetchFormsActivity.this, NewFormRenderActivity.class);
                // The position indexes forms directly because names was built from it in the same
                // order; the id goes as an int extra, so the opened screen must read it as an int.
                intent.putExtra("id", (int) forms.get(position).getId());
                intent.putExtra("form_name", forms.get(position).getName());
                startActivity(intent);
            }
        });
    }
}
