/*
 * Shows an onboarding page where the user edits the custom profile fields carried in the
 * AppuserInfo given to newInstance, each field shown as a ProfileDetail row in a RecyclerView
 * through ProfileDetailAdapter. Next checks that mandatory editable rows are filled, writes the
 * edited values back into the user's custom fields, and then either moves the ProfileActivity
 * pager to page 2 or asks it to update the profile. Skip runs the same check and routing but
 * writes nothing back. Both click handlers share the userInfo read in onCreate. It must be present
 * before onCreateView runs, because the row-building loop reads it.
 */
package com.fendaza.adarshbiochemp.onboarding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendaza.adarshbiochemp.R;
import com.vellaza.profilelib.adapter.ProfileDetailAdapter;
import com.fendaza.adarshbiochemp.activity.ProfileActivity;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class CustomFieldsFragment extends Fragment {
    private Context context;
    private RecyclerView customFieldsList;
    LinearLayoutManager layoutManager;
    ApplicationTextView nextButton;
    private SessionManager helper;
    ProfileDetailAdapter adapter;
    private ArrayList<ProfileDetail> details;
    private AppuserInfo userInfo;
    ApplicationTextView skipButton;

    /**
     * Stores the user under "APP_USER_INFO" in the fragment arguments, where onCreate reads it
     * back; arguments survive when the system recreates the fragment.
     */
    public static CustomFieldsFragment newInstance(AppuserInfo userInfo) {
        Bundle args = new Bundle();
        CustomFieldsFragment fragment = new CustomFieldsFragment();
        args.putParcelable("APP_USER_INFO", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true if any row is both mandatory and editable and its value is null, empty or still
     * contains the "-- Select --" placeholder; read-only rows never count, and a null or empty
     * list gives false.
     */
    private boolean hasMissingRequired(List<ProfileDetail> afterSubmit) {
        boolean hasMissingRequired = false;
        if (afterSubmit != null && afterSubmit.size() > 0) {
            for (ProfileDetail detail : afterSubmit) {
                if (detail.isMandatory() && detail.isEditable() && (detail.getItemValue() == null || detail.getItemValue().contains("-- Select --") || TextUtils.isEmpty(detail.getItemValue()))) {
                    hasMissingRequired = true;
                }
            }
        }
        return hasMissingRequired;
    }

    /**
     * Toggles the adapter's error display and redraws every row; it does nothing while no adapter
     * exists, which is the case when the user has no custom fields.
     */
    public void showErrors(boolean enable) {
        if (adapter != null) {
            adapter.setShowErrors(enable);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the analytics event once each time the fragment is created.
        AnalyticsLogger.logEvent(getActivity(), "OnboardingCustomFields", null, null);

        Bundle args = getArguments();
        if (args != null) {
            userInfo = args.getParcelable("APP_USER_INFO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        helper = new SessionManager(context);
        View view = inflater.inflate(R.layout.fragment_questions, container, false);
        customFieldsList = (RecyclerView) view.findViewById(R.id.recyclerCustomFields);
        nextButton = (ApplicationTextView) view.findViewById(R.id.txtNext);
        // The next button gets a ColorStateList built from the primary colour, so its text colour
        // follows the button's state.
        ColorStateList states = ButtonBackgroundFactory.createColorStateList(getResources().getColor(R.color.primary_color_one));
        nextButton.setTextColor(states);
        skipButton = (ApplicationTextView) view.findViewById(R.id.txtSkip);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        customFieldsList.setLayoutManager(layoutManager);
        details = new ArrayList<>();
        // With no custom field list the page stays empty, as the name page allows for.
        if (userInfo.getCustomFields() != null) {
            for (SimpleObject object : userInfo.getCustomFields()) {
                ProfileDetail detail = new ProfileDetail(context);
                detail.setId(object.getId());
                detail.setItemTitle(object.getName());
                detail.setItemValue(object.getValue());
                detail.setCategory(object.getType());
                detail.setEditable(object.getIsEditable());
                detail.setMandatory(object.getIs_mandatory());
                // A field typed "select" becomes a dropdown row filled with the field's data as
                // options; any other type becomes a free-text "input" row.
                if (object.getType().equals("select")) {
                    detail.setItem_type("select");
                    detail.setOptionList(object.getData());
                } else {
                    detail.setItem_type("input");
                }
                details.add(detail);
                // The adapter is rebuilt and attached for every field, so after the loop it shows
                // the whole details list; with zero fields it stays null and the click handlers
                // take their no-rows branches.
                adapter = new ProfileDetailAdapter(context, details);
                customFieldsList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SimpleObject> profileFields = new ArrayList<>();

                // With no rows the handler skips to the else branch, which only navigates and
                // leaves userInfo untouched.
                if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
                    // The adapter's items must be an ArrayList, or this cast throws
                    // ClassCastException.
                    details = (ArrayList<ProfileDetail>) adapter.getItems();
                    if (hasMissingRequired(details)) {
                        showErrors(true);
                        return;
                    }
                    showErrors(false);
                    for (int i = 0; i < details.size(); i++) {
                        if (details.get(i) != null && details.get(i).getItem_type() != null) {
                            // A row typed "Name" sets the user's name; for any other row the name
                            // is reassigned to itself and so stays the same.
                            if (details.get(i).getItem_type().equals("Name")) {
                                userInfo.setName(details.get(i).getItemValue());
                            } else {
                                userInfo.setName(userInfo.getName());
                            }

                            // A "Mobile" row updates the mobile number and is left out of
                            // profileFields; every other row overwrites the custom field at the
                            // same index and is collected.
                            if (details.get(i).getItem_type().equals("Mobile")) {
                                userInfo.setMobileNumber(details.get(i).getItemValue());
                            } else {
                                // details hold one entry per custom field in the same order, so
                                // the field at i is updated and keeps its type and flags.
                                SimpleObject customField = userInfo.getCustomFields().get(i);
                                customField.setName(details.get(i).getItemTitle());
                                customField.setValue(details.get(i).getItemValue());
                                customField.setId(details.get(i).getId());
                                customField.setData(details.get(i).getOptionList());
                                profileFields.add(customField);
                            }
                        }
                    }

                    // Replaces the user's custom field list with only the collected fields.
                    userInfo.setCustomFields(profileFields);

                    // Public users with at least one preference go to page 2 (for example
                    // isPrivate false and 3 preferences); private users, or users with no
                    // preferences, are submitted at once through updateProfile.
                    if (!userInfo.getIsPrivate() && userInfo.getPreferences() != null && userInfo.getPreferences().size() > 0) {
                        ((ProfileActivity) getActivity()).setCurrentPage(2);
                    } else {
                        ((ProfileActivity) getActivity()).updateProfile();
                    }
                } else {
                    if (!userInfo.getIsPrivate() && userInfo.getPreferences() != null && userInfo.getPreferences().size() > 0) {
                        ((ProfileActivity) getActivity()).setCurrentPage(2);
                    } else {
                        ((ProfileActivity) getActivity()).updateProfile();
                    }
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation uses the details list the adapter was built from. Skip never copies
                // row values into userInfo.
                if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
                    if (hasMissingRequired(details)) {
                        showErrors(true);
                        return;
                    }
                    showErrors(false);
                    // Same routing as Next, except that this branch also checks that userInfo is
                    // not null.
                    if (userInfo != null && !userInfo.getIsPrivate() && userInfo.getPreferences() != null && userInfo.getPreferences().size() > 0) {
                        ((ProfileActivity) getActivity()).setCurrentPage(2);
                    } else {
                        ((ProfileActivity) getActivity()).updateProfile();
                    }
                } else {
                    if (!userInfo.getIsPrivate() && userInfo.getPreferences() != null && userInfo.getPreferences().size() > 0) {
                        ((ProfileActivity) getActivity()).setCurrentPage(2);
                    } else {
                        ((ProfileActivity) getActivity()).updateProfile();
                    }
                }
            }
        });
        return view;
    }
}
