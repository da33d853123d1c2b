/*
 * Displays the signed-in user's profile in two lists and reloads it from the server each time the
 * fragment resumes. onResume gives both adapters new empty lists and calls fetchAppuser. Its
 * Retrofit callback only posts a FetchProfileEvent, which the fragment receives on the main thread
 * while it is registered between onStart and onStop, and uses to fill the lists. The request
 * carries the session's token and mobile number plus the locale from the arguments. A 401 is
 * handed to the activity, and any other failure shows a toast.
 */
package com.vellaza.profilelib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.profilelib.R;
import com.vellaza.profilelib.activity.ProfileActivity;
import com.vellaza.profilelib.adapter.ProfileCategoryAdapter;
import com.vellaza.profilelib.adapter.ProfileItemAdapter;
import com.vellaza.profilelib.event.FetchProfileEvent;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the app user's profile read from the server: name, mobile and custom fields, then the
 * chosen preferences. The edit icon beside the preferences opens the edit form scrolled to them.
 */
public class ProfileFragment extends Fragment {
    private ApiService apiService = ApiClientProvider.getApiService();
    private ArrayList<ProfileDetail> profileDetails, preferenceDetails;
    private ProfileItemAdapter profileAdapter;
    private ProfileCategoryAdapter categoryAdapter;
    private RecyclerView profileRecycler, categoryRecycler;
    private LinearLayout preferenceLayout;
    private ImageView editImage;
    private SessionManager sessionManager;
    private Context context;
    /**
     * Locale taken from the "CURRENT_LOCALE" argument and sent with the request; it stays null
     * when the fragment has no arguments.
     */
    String locale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        sessionManager = new SessionManager(context);
        if (getArguments() != null) {
            locale = getArguments().getString("CURRENT_LOCALE");
        }
        View view = inflater.inflate(R.layout.fragment_profile_details, container, false);
        profileRecycler = (RecyclerView) view.findViewById(R.id.recycler_profile_items);
        profileRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        categoryRecycler = (RecyclerView) view.findViewById(R.id.recycler_profile_preferences);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        preferenceLayout = (LinearLayout) view.findViewById(R.id.llPreferences);
        editImage = (ImageView) view.findViewById(R.id.imgEditPreferences);
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProfileActivity) getActivity()).showEditProfile(context, true);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so an event posted while the fragment is
        // stopped reaches no subscriber here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // New lists and adapters on every resume, so returning from the edit screen shows freshly
        // loaded rows rather than adding to the old ones.
        profileDetails = new ArrayList<>();
        profileAdapter = new ProfileItemAdapter(context, profileDetails);
        profileRecycler.setAdapter(profileAdapter);
        preferenceDetails = new ArrayList<>();
        categoryAdapter = new ProfileCategoryAdapter(context, preferenceDetails);
        categoryRecycler.setAdapter(categoryAdapter);
        fetchAppuser();
    }

    private void fetchAppuser() {
        String headerValue = "Token token=" + sessionManager.getToken() + ",mobile_number=" + sessionManager.getMobileNumber();
        apiService.getAppuser(headerValue, locale).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                // The body is read only for a successful status; otherwise the event carries null
                // along with the real code, for example 401.
                AppuserInfo appuser = response.isSuccessful() ? response.body().getAppuser() : null;
                EventBus.getDefault().post(new FetchProfileEvent(appuser, response.code()));
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                // Status 0 marks a network or conversion failure and ends in the toast branch.
                EventBus.getDefault().post(new FetchProfileEvent(null, 0));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchProfileEvent(FetchProfileEvent event) {
        if (event.getStatusCode() == HttpURLConnection.HTTP_OK) {
            AppuserInfo appuser = event.getAppuser();
            // The list is cleared before refilling, so a second event for the same adapter does
            // not duplicate rows.
            profileDetails.clear();
            profileDetails.add(detail(getString(R.string.profile_name), appuser.getName(), appuser.getIs_name_editable()));
            profileDetails.add(detail(getString(R.string.profile_mobile_number), appuser.getMobileNumber(),
                    appuser.getIs_mobile_number_editable()));
            for (SimpleObject field : appuser.getCustomFields()) {
                profileDetails.add(detail(field.getName(), field.getValue(), field.getIsEditable()));
            }
            profileAdapter.notifyDataSetChanged();

            preferenceDetails.clear();
            if (appuser.getPreferences() != null) {
                for (SimpleObject preference : appuser.getPreferences()) {
                    // Only flagged preferences are listed, each one shown checked, with the
                    // selected icon and no value.
                    if (preference.isFlag()) {
                        ProfileDetail detail = detail(preference.getName(), null, false);
                        detail.setChecked(true);
                        detail.setItemIcon(R.drawable.ic_category_selected);
                        preferenceDetails.add(detail);
                    }
                }
            }
            // The section is shown when the user has any preference at all, even if none is
            // flagged, so it can appear with an empty list.
            preferenceLayout.setVisibility(appuser.getPreferences() != null && appuser.getPreferences().size() > 0
                    ? View.VISIBLE : View.GONE);
            // A private profile hides the edit icon and passes the same flag to the adapter's
            // setLocked.
            editImage.setVisibility(appuser.getIsPrivate() ? View.GONE : View.VISIBLE);
            categoryAdapter.setLocked(appuser.getIsPrivate());
        } else if (event.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            ((ProfileActivity) getActivity()).handleUnauthorized();
        } else {
            Toast.makeText(context, getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one row; the value may be null, as it is for preference rows.
     */
    private ProfileDetail detail(String title, String value, boolean editable) {
        ProfileDetail detail = new ProfileDetail(context);
        detail.setItemTitle(title);
        detail.setItemValue(value);
        detail.setEditable(editable);
        return detail;
    }
}
