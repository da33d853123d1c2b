/*
 * Shows an editable profile screen: it requests the current app user from the server, turns the
 * response into list rows, and sends the edited values back. onResume, until the rows are filled,
 * recreates the row lists and adapters and enqueues the fetch. The Retrofit callback posts a
 * FetchProfileEvent, which this fragment receives on the main thread while it is registered on the
 * EventBus, between onStart and onStop, and uses to fill the lists. Name and mobile always take
 * the first two rows of profileDetails, followed by custom fields. Preferences go either to a
 * read-only category list or to a checkbox list, depending on the private flag. Saving checks
 * mandatory rows, rebuilds the AppuserInfo from the rows and checkboxes, and reports the result
 * through an UpdateProfileEvent.
 */
package com.vellaza.profilelib.fragment;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.CategoryItemDecoration;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.CheckboxModel;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.profilelib.R;
import com.vellaza.profilelib.activity.ProfileActivity;
import com.vellaza.profilelib.adapter.CategoryAdapter;
import com.vellaza.profilelib.adapter.ProfileCategoryAdapter;
import com.vellaza.profilelib.adapter.ProfileDetailAdapter;
import com.vellaza.profilelib.event.FetchProfileEvent;
import com.vellaza.profilelib.event.UpdateProfileEvent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileEditFragment extends Fragment {
    private RecyclerView profileRecycler, categoryRecycler;
    /**
     * profileDetails backs the profile rows (name, mobile, then custom fields) and
     * preferenceDetails backs the read-only category rows; both are replaced with new lists on
     * each onResume until a fetch has filled the profile rows.
     */
    private ArrayList<ProfileDetail> profileDetails, preferenceDetails;
    Context context;
    LinearLayoutManager profileLayoutManager, categoryLayoutManager;
    private ProfileDetailAdapter profileAdapter;
    private CategoryAdapter checkboxAdapter;
    private ProfileCategoryAdapter categoryAdapter;
    /**
     * One entry per preference, in the same order as the server's preference list; saveProfile
     * relies on that positional match when copying checked states back.
     */
    private ArrayList<CheckboxModel> checkboxModels;
    private ApiService apiService = ApiClientProvider.getApiService();
    /**
     * Holds the last fetched user; saveProfile edits this same object and sends it as the update
     * body, so a save needs a completed fetch first.
     */
    private AppuserInfo appuserInfo;
    private LinearLayout parentLayout;
    private RelativeLayout editLayout;
    private RelativeLayout buttonLayout;
    /**
     * Read from the CURRENT_LOCALE argument and passed with every request; stays null when the
     * fragment has no arguments.
     */
    String locale;
    private ImageView editImage;
    private LinearLayout checkAllLayout;
    /**
     * Copied from the fetched user; decides whether categoryAdapter is locked.
     */
    boolean isPrivate = false;
    private CheckBox selectAllCheckBox;
    ApplicationButton cancelButton, saveButton;
    NestedScrollView scrollView;
    /**
     * Set by setSelectAllChecked before it changes the select-all box in code, so the resulting
     * uncheck does not clear every checkbox; the listener resets it on the next event it acts on.
     */
    boolean suppressSelectAllEvent;
    SessionManager sessionManager;

    /**
     * Used to initialise Views
     *
     * @param view
     */
    private void initViews(View view) {
        // Binds views, styles the two buttons, gives both recyclers vertical layout managers and
        // wires listeners. The adapters are only created later in onResume, so the listeners read
        // the adapter fields when they fire, not here.
        sessionManager = new SessionManager(context);
        parentLayout = (LinearLayout) view.findViewById(R.id.llParentLinearLayout);
        editLayout = (RelativeLayout) view.findViewById(R.id.edtRelativeLayout);
        editImage = (ImageView) view.findViewById(R.id.imgEditProfile);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.chkSelectAll);
        checkAllLayout = (LinearLayout) view.findViewById(R.id.llCheckboxAll);
        buttonLayout = (RelativeLayout) view.findViewById(R.id.llButtonLayout);
        scrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollview);
        cancelButton = (ApplicationButton) view.findViewById(R.id.btnCancel);
        StateListDrawable cancelDrawable = ButtonBackgroundFactory
                .createBackground(getResources().getColor(R.color.primary_color_three),
                        getResources().getColor(R.color.background_secondary),
                        getResources().getColor(R.color.background_primary));
        cancelButton.setBackground(cancelDrawable);
        saveButton = (ApplicationButton) view.findViewById(R.id.btnSave);
        StateListDrawable saveDrawable = ButtonBackgroundFactory.createBackground(getResources()
                .getColor(R.color.primary_color_one));
        saveButton.setBackground(saveDrawable);
        profileRecycler = (RecyclerView) view.findViewById(R.id.recycler_profile);
        profileLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        profileRecycler.setLayoutManager(profileLayoutManager);
        categoryRecycler = (RecyclerView) view.findViewById(R.id.recycler_category_profile);
        categoryLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryRecycler.addItemDecoration(new CategoryItemDecoration(context));
        // An uncheck while suppressSelectAllEvent is set comes from setSelectAllChecked, for
        // example after one item is unchecked in the adapter. It is ignored so the other items
        // keep their state; any other change is pushed to every checkbox through
        // checkboxAdapter.selectAll.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (suppressSelectAllEvent && checked == false) {
                } else {
                    suppressSelectAllEvent = false;
                    checkboxAdapter.selectAll(checked);
                }
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls popBackStack() on the activity's support fragment manager; the same call is made
                // after a successful update.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save acts only when the adapter has rows. A missing mandatory value passes true
                // to setValidationState and stops. Otherwise the validation state is cleared, the
                // update request is sent, and the button is disabled so repeated taps start no
                // further requests.
                if (profileAdapter != null && profileAdapter.getItems() != null && profileAdapter.getItems().size() > 0) {
                    if (hasMissingMandatory(profileAdapter.getItems())) {
                        setValidationState(true);
                    } else {
                        setValidationState(false);
                        saveProfile();
                        saveButton.setEnabled(false);
                        saveButton.setClickable(false);
                    }
                }
            }
        });
    }

    // True when a mandatory field flagged by isEditable() has no value or still shows the select placeholder
    private boolean hasMissingMandatory(List<ProfileDetail> items) {
        // Null or empty lists return false. The loop does not stop at the first hit, but one
        // matching row is enough for true. The null check comes before contains, so a null value
        // is never dereferenced.
        if (items != null && items.size() > 0) {
            boolean hasMissing = false;
            for (ProfileDetail profile : items) {
                if (profile.isMandatory() && profile.isEditable()) {
                    if (profile.getItemValue() == null || profile.getItemValue().contains("-- Select --") || TextUtils.isEmpty(profile.getItemValue())) {
                        hasMissing = true;
                    }
                }
            }
            return hasMissing;
        }
        return false;
    }

    /**
     * On {@link FetchProfileEvent} to get the profile details to display in the views
     *
     * @param event
     */
    boolean scrollToEnd = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchProfileEvent(FetchProfileEvent event) {
        // Every status dismisses the progress dialog. Codes 200 and 201 fill the rows. 401 hands
        // over to ProfileActivity.handleUnauthorized, so the host must be that activity. Any other
        // code, including the 0 posted on network failure, shows a toast.
        ProgressDialogFragment.dismissProgress();
        if (event.getStatusCode() == HttpURLConnection.HTTP_OK || event.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
            appuserInfo = event.getAppuser();
            if (appuserInfo.getIsPrivate()) {
                editImage.setVisibility(View.GONE);
                checkAllLayout.setVisibility(View.GONE);
            } else {
                editImage.setVisibility(View.VISIBLE);
                checkAllLayout.setVisibility(View.VISIBLE);
            }
            // Whatever the private branch above chose, the edit image ends up hidden here, while
            // the button bar is always shown after a successful fetch.
            editImage.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            isPrivate = appuserInfo.getIsPrivate();
            // These rows are inserted at positions 0 and 1 of profileDetails, ahead of the custom
            // fields added below; saveProfile depends on this order.
            addNameAndMobileDetails(appuserInfo.getName(), appuserInfo.getIs_name_editable(), appuserInfo.getMobileNumber(),
                    appuserInfo.getIs_mobile_number_editable());
            if (appuserInfo.getPreferences() != null && appuserInfo.getPreferences().size() > 0) {
                parentLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.VISIBLE);
                List<SimpleObject> preferences = appuserInfo.getPreferences();
                // A private user sees only the flagged preferences, as read-only rows. For
                // example, preferences A(true) and B(false) produce a single row A with the
                // selected icon; B is built and then dropped by the continue.
                if (appuserInfo.getIsPrivate()) {
                    for (SimpleObject simpleObject : preferences) {
                        ProfileDetail profileDetail = new ProfileDetail(context);
                        profileDetail.setItemTitle(simpleObject.getName());
                        profileDetail.setChecked(simpleObject.isFlag());
                        profileDetail.setItemIcon(simpleObject.isFlag() ? R.drawable.ic_category_selected : null);
                        if (appuserInfo.getIsPrivate() && !simpleObject.isFlag()) {
                            continue;
                        } else {
                            preferenceDetails.add(profileDetail);
                        }
                    }
                    categoryRecycler.setAdapter(categoryAdapter);
                } else {
                    // A non-private user gets one checkbox per preference, in server order. The
                    // select-all box starts checked only when every preference is flagged.
                    if (preferences.size() <= 0) {
                        checkAllLayout.setVisibility(View.GONE);
                    } else {
                        checkAllLayout.setVisibility(View.VISIBLE);
                        for (SimpleObject simpleObject : preferences) {
                            CheckboxModel checkboxModel = new CheckboxModel();
                            checkboxModel.setChecked(simpleObject.isFlag());
                            checkboxModel.setText(simpleObject.getName());
                            checkboxModels.add(checkboxModel);
                        }
                        selectAllCheckBox.setChecked(allChecked(checkboxModels));
                        categoryRecycler.setAdapter(checkboxAdapter);
                    }
                }
            } else {
                checkAllLayout.setVisibility(View.GONE);
                parentLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
            }
            // Each custom field becomes a row after name and mobile. The server's editable flag is
            // stored through setEditable, and that is the flag hasMissingMandatory later tests.
            // Rows of type "select" carry their option list; every other type is treated as
            // "input".
            for (SimpleObject simpleObject : appuserInfo.getCustomFields()) {
                ProfileDetail profileDetail = new ProfileDetail(context);
                profileDetail.setId(simpleObject.getId());
                profileDetail.setItemTitle(simpleObject.getName());
                profileDetail.setItemValue(simpleObject.getValue());
                profileDetail.setCategory(simpleObject.getType());
                profileDetail.setEditable(simpleObject.getIsEditable());
                profileDetail.setMandatory(simpleObject.getIs_mandatory());
                if (simpleObject.getType().equals("select")) {
                    profileDetail.setItem_type("select");
                    profileDetail.setOptionList(simpleObject.getData());
                } else {
                    profileDetail.setItem_type("input");
                }
                profileDetails.add(profileDetail);
            }
            // Locks the category adapter for private users, then calls notifyDataSetChanged on all three adapters,
            // whose backing lists were just filled in place.
            categoryAdapter.setLocked(isPrivate);
            profileAdapter.notifyDataSetChanged();
            categoryAdapter.notifyDataSetChanged();
            checkboxAdapter.notifyDataSetChanged();
            // When the SCROOLL_END argument was true, the call to fullScroll with FOCUS_DOWN is posted to
            // run later on the UI thread, after the current event handling finishes.
            if (scrollToEnd) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                    }
                });
            }
        } else if (event.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            ((ProfileActivity) getActivity()).handleUnauthorized();
        } else {
            Toast.makeText(context, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used to fetch Appuser details to display the Profile detailed data
     */
    public void fetchAppuser() {
        // Shows a progress dialog, then requests the user with a header that combines the stored
        // auth token and mobile number. A successful response posts a FetchProfileEvent with its
        // real code. A network failure posts status 0, and an unsuccessful HTTP response posts
        // its code. Both callbacks dismiss the dialog first.
        ProgressDialogFragment.show(getActivity());
        String headerValue = "Token token=" + sessionManager.getToken() + ",mobile_number=" + sessionManager.getMobileNumber();
        Call<Appuser> call = apiService.getAppuser(headerValue, locale);
        call.enqueue(new Callback<Appuser>() {
            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                EventBus.getDefault().post(new FetchProfileEvent(null, 0));
            }

            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    appuserInfo = response.body().getAppuser();
                    // A null name is replaced by an empty string before the event is posted, so
                    // the name row never holds null.
                    if (appuserInfo.getName() == null) {
                        appuserInfo.setName("");
                    }
                    EventBus.getDefault().post(new FetchProfileEvent(appuserInfo, response.code()));
                } else {
                    EventBus.getDefault().post(new FetchProfileEvent(null, response.code()));
                }
            }
        });
    }

    /**
     * Used to add Username and Mobile number details
     *
     * @param name              - name of the appuser
     * @param isNameEditable    - boolean to enable or disable edit option for name
     * @param mobile            - mobile number of the appuser
     * @param isMobileEditable- boolean to enable or disable edit option for mobile number
     */
    public void addNameAndMobileDetails(String name, boolean isNameEditable, String mobile, boolean isMobileEditable) {
        // Without a context nothing is added, and the list then starts with the custom fields.
        // Both rows use the localized title string as their item type, which keeps it non-null so
        // saveProfile does not skip them.
        if (context != null) {
            ProfileDetail profileDetail = new ProfileDetail(context);
            profileDetail.setItemTitle(getResources().getString(R.string.profile_name));
            profileDetail.setItemValue(name);
            profileDetail.setItem_type(getResources().getString(R.string.profile_name));
            profileDetail.setEditable(isNameEditable);
            profileDetails.add(0, profileDetail);

            ProfileDetail profileDetail1 = new ProfileDetail(context);
            profileDetail1.setItemTitle(getResources().getString(R.string.profile_mobile_number));
            profileDetail1.setItemValue(mobile);
            profileDetail1.setItem_type(getResources().getString(R.string.profile_mobile_number));
            profileDetail1.setEditable(isMobileEditable);
            profileDetails.add(1, profileDetail1);
        }
    }

    /**
     * use to set SelectAllCheckBox selected state
     *
     * @param cheched - boolean to set the selected state either as true or false
     */

    public void setSelectAllChecked(boolean cheched) {
        // The flag is set before setChecked so the listener can tell this change in code from a
        // user tap; passing false then leaves the individual checkboxes untouched.
        suppressSelectAllEvent = true;
        selectAllCheckBox.setChecked(cheched);
    }

    /**
     * Used to check if all the checkboxes presented is checked or not
     *
     * @param checkboxModels - list to check for the checked state
     * @return true if all the checkboxes is true and returns false if any of the chechbox is unchecked
     */
    public boolean allChecked(ArrayList<CheckboxModel> checkboxModels) {
        // Stops at the first unchecked model; an empty list returns true.
        for (int i = 0; i < checkboxModels.size(); i++) {
            if (checkboxModels.get(i).isChecked() == false)
                return false;
        }
        return true;
    }


    /**
     * Used to construct the AppuserInfo model object after the values is rechecked and edited
     */
    public void saveProfile() {
        // Rebuilds appuserInfo from the edited rows. Name and mobile come from rows whose titles
        // equal the profile_name and profile_mobile_number strings, as addNameAndMobileDetails
        // titles them; all other rows leave the current values in place.
        // Rows from index 2 onward become the custom field list with id, title, value and options.
        // For example, rows [Name, Mobile, Age] send one custom field, Age.
        ProgressDialogFragment.show(context);
        List<SimpleObject> dataList = new ArrayList<>();
        for (int i = 0; i < profileDetails.size(); i++) {
            if (profileDetails.get(i) != null && profileDetails.get(i).getItem_type() != null) {

                appuserInfo.setName(profileDetails.get(i).getItemTitle().equals(getResources().getString(R.string.profile_name)) ? profileDetails.get(i).getItemValue() : appuserInfo.getName());
                appuserInfo.setMobileNumber(profileDetails.get(i).getItemTitle().equals(getResources().getString(R.string.profile_mobile_number)) ? profileDetails.get(i).getItemValue() : appuserInfo.getMobileNumber());

                if (i > 1) {
                    SimpleObject simpleObject = new SimpleObject();
                    simpleObject.setName(profileDetails.get(i).getItemTitle());
                    simpleObject.setValue(profileDetails.get(i).getItemValue());
                    simpleObject.setId(profileDetails.get(i).getId());
                    simpleObject.setData(profileDetails.get(i).getOptionList());
                    dataList.add(simpleObject);
                }
            }
        }
        List<SimpleObject> preferences = new ArrayList<>();
        // For non-private users the fetched preference list itself is edited in place. Each entry
        // takes the checked state of the checkbox at the same index, but only when its name
        // matches the checkbox text. Otherwise the list stays empty, and the preferences are sent
        // as an empty list.
        if(appuserInfo.getIsPrivate()==false&&appuserInfo.getPreferences()!=null) {
            preferences = appuserInfo.getPreferences();
            for (int i = 0; i < preferences.size(); i++) {
                if (preferences != null && preferences.size() > 0 && preferences.get(i).getName() != null) {
                    if (preferences.get(i).getName().equals(checkboxModels.get(i).getText())) {
                        if (checkboxModels.get(i).isChecked()) {
                            preferences.get(i).setFlag(true);
                        } else {
                            preferences.get(i).setFlag(false);
                        }
                    }
                }
            }
        }
        appuserInfo.setCustomFields(dataList);
        appuserInfo.setPreferences(preferences);
        // On success the returned name is saved in the session and the real status code is posted.
        // An unsuccessful response posts its code; a failed call posts status 0, which leads to a
        // toast.
        String headerValue = "Token token=" + sessionManager.getToken() + ",mobile_number=" + sessionManager.getMobileNumber();
        Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);
        Call<Appuser> call = apiService.updateAppuser(headerValue, locale, appuser);
        call.enqueue(new Callback<Appuser>() {
            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                EventBus.getDefault().post(new UpdateProfileEvent(0));
            }

            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                if (response.isSuccessful()) {
                    AppuserInfo appuser = response.body().getAppuser();
                    sessionManager.setUserName(appuser.getName());
                    EventBus.getDefault().post(new UpdateProfileEvent(response.code()));
                } else {
                    EventBus.getDefault().post(new UpdateProfileEvent(response.code()));
                }
            }
        });
    }


    /**
     * Used to set the validation state
     *
     * @param validate - boolean to detetermine if the field validation is success or failure
     */
    public void setValidationState(boolean validate) {
        // Passes the flag to profileAdapter.setShowErrors and then calls notifyDataSetChanged. True is used when a
        // mandatory row is missing, and false clears that state before saving. Without an adapter
        // nothing happens.
        if (profileAdapter != null) {
            profileAdapter.setShowErrors(validate);
            profileAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Used to set ActionBar option menu
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Used to add the menu item into the option menu
     *
     * @param menu     - actionbar items
     * @param inflater - To inflate menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the edit action and shows save. Both items must exist in the menu inflated by the
        // host, since findItem returns null for an absent id.
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_save).setVisible(true);
    }

    /**
     * Used to inflate layout to view details
     *
     * @param inflater           - To convert layout into views
     * @param container          - View in which the R.layout.fragment_profile is going to place
     * @param savedInstanceState
     * @return view object to main activity to set the views setin current fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is stored as context before initViews, which needs it for the
        // SessionManager and the layout managers. The bundle supplies the locale and whether to
        // scroll to the end after loading.
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            locale = bundle.getString("CURRENT_LOCALE");
            scrollToEnd = bundle.getBoolean("SCROOLL_END");
        }
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initViews(view);
        return view;
    }


    /**
     * Used to item selects in actionbar and performs action regarding the item clicked
     *
     * @param item - action button items present in the menu
     * @return super.onOptionsItemSelected(item)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save action repeats the save button's steps: check the mandatory rows, then save and
        // disable the button.
        if (item.getItemId() == R.id.action_save) {
            if (profileAdapter != null && profileAdapter.getItems() != null && profileAdapter.getItems().size() > 0) {
                if (hasMissingMandatory(profileAdapter.getItems())) {
                    setValidationState(true);
                } else {
                    setValidationState(false);
                    saveProfile();
                    saveButton.setEnabled(false);
                    saveButton.setClickable(false);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any progress dialog left by a pending fetch or save when the fragment leaves
        // the foreground.
        ProgressDialogFragment.dismissProgress();
    }

    /**
     * Used to display profile details and initialise the array objects
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsLogger.logEvent(getActivity(), "ProfileEdit", null, null);
        // Once a fetch has filled the rows, a resume keeps them with their unsaved edits. Until
        // then each resume starts from fresh lists and adapters, so rows from an earlier fetch are
        // not duplicated. The fetch is enqueued before the adapters exist, but its result arrives
        // later through the event bus. categoryAdapter and checkboxAdapter are attached to the
        // recycler only in the fetch handler.
        if (profileDetails == null || profileDetails.isEmpty()) {
            profileDetails = new ArrayList<>();
            fetchAppuser();
            profileAdapter = new ProfileDetailAdapter(context, profileDetails);
            profileRecycler.setAdapter(profileAdapter);
            preferenceDetails = new ArrayList<>();
            categoryAdapter = new ProfileCategoryAdapter(context, preferenceDetails);
            checkboxModels = new ArrayList<>();
            checkboxAdapter = new CategoryAdapter(context, this, checkboxModels);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so events posted while the fragment is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * on {@link UpdateProfileEvent} to update the recyclerview and activity views to latest updated details
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProfileEvent(UpdateProfileEvent event) {
        // Every status dismisses the progress dialog shown by saveProfile. A successful update
        // calls popBackStack() on the support fragment manager, as the cancel button does. A 401 is
        // logged and handed to ProfileActivity.handleUnauthorized. Any other code, including 0 from
        // a failed call, shows the request-failed toast and enables the save button again.
        ProgressDialogFragment.dismissProgress();
        if (event.getStatusCode() == HttpURLConnection.HTTP_OK || event.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (event.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            LogUtil.log("TAG", getResources().getString(R.string.unauthorized_access)
                    + Integer.toString(event.getStatusCode()));
            ((ProfileActivity) getActivity()).handleUnauthorized();
        } else {
            Toast.makeText(context, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
            saveButton.setEnabled(true);
            saveButton.setClickable(true);
        }
    }


}
