/*
 * Shows the user's preferences as a checklist during profile setup and writes the choices back
 * before the profile is saved. newInstance puts the AppuserInfo into the arguments, and onCreate
 * reads it back. onCreateView copies each preference's name and flag into a CheckboxModel list
 * that CategoryAdapter displays. A select-all box is kept in step with the items through
 * setAllChecked and the programmaticCheck flag. Next copies the ticked states back onto the
 * matching preferences by index, and both Next and Skip end in ProfileActivity.updateProfile.
 */
package com.fendaza.adarshbiochemp.onboarding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.adapter.CategoryAdapter;
import com.fendaza.adarshbiochemp.activity.ProfileActivity;
import com.vellaza.baselib.ListItemDecoration;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.CheckboxModel;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends Fragment {

    private AppuserInfo userInfo;
    CategoryAdapter adapter;
    LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private CheckBox selectAllCheckBox;
    ApplicationTextView nextButton;
    ApplicationTextView skipButton;
    Context context;
    private ArrayList<CheckboxModel> checkboxModels;
    boolean programmaticCheck;

    public static CategoriesFragment newInstance(AppuserInfo userInfo) {
        Bundle args = new Bundle();
        CategoriesFragment fragment = new CategoriesFragment();
        args.putParcelable("APP_USER_INFO", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Updates the select-all box without a user tap. programmaticCheck is raised first so the
     * change listener can tell this change apart from a tap and skip fanning an unchecked state
     * out to every item.
     */
    public void setAllChecked(boolean isChecked) {
        this.programmaticCheck = true;
        this.selectAllCheckBox.setChecked(isChecked);
    }

    /**
     * Returns true only if every model is checked. An empty list yields true, so with no
     * preferences the select-all box starts checked.
     */
    public boolean areAllChecked(ArrayList<CheckboxModel> checkboxModels) {
        for (int i = 0; i < checkboxModels.size(); i++) {
            if (!checkboxModels.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logEvent(getActivity(), "OnboardingAudiences", null, null);
        Bundle args = getArguments();
        if (args != null) {
            // userInfo stays null when no arguments are set, and onCreateView reads it without a
            // check, so the fragment must be built through newInstance.
            userInfo = args.getParcelable("APP_USER_INFO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View viewGroup = inflater.inflate(R.layout.fragment_categories, container, false);
        selectAllCheckBox = viewGroup.findViewById(R.id.chkSelectAll);
        recyclerView = viewGroup.findViewById(R.id.recycler_category_profile);
        nextButton = viewGroup.findViewById(R.id.txtNext);
        ColorStateList colorStateList = ButtonBackgroundFactory.createColorStateList(getResources().getColor(R.color.primary_color_one));
        nextButton.setTextColor(colorStateList);
        skipButton = viewGroup.findViewById(R.id.txtSkip);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListItemDecoration(context));
        checkboxModels = new ArrayList<>();
        // Each preference becomes one CheckboxModel in the same order, so index j in
        // checkboxModels matches index j in userInfo.getPreferences(). The Next handler relies on
        // that match. With no preference list the checklist stays empty.
        if (userInfo.getPreferences() != null) {
            for (SimpleObject preference : userInfo.getPreferences()) {
                CheckboxModel model = new CheckboxModel();
                model.setChecked(preference.isFlag());
                model.setText(preference.getName());
                checkboxModels.add(model);
            }
        }
        adapter = new CategoryAdapter(context, this, checkboxModels);
        // Set before the change listener is attached, so this initial state does not trigger
        // checkAll.
        selectAllCheckBox.setChecked(areAllChecked(checkboxModels));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo.getPreferences() != null) {
                    if (adapter.getItems() == null) {
                        return;
                    }
                    // Takes the adapter's current items, which carry the ticks the user made.
                    checkboxModels = (ArrayList<CheckboxModel>) adapter.getItems();
                    List<SimpleObject> simpleObjects = userInfo.getPreferences();
                    for (int j = 0; j < simpleObjects.size(); j++) {
                        // Pairs the lists by index and only writes a flag when the name at that
                        // index still equals the checkbox text. For example, preference 0 named A
                        // with checkbox 0 showing A and ticked gets flag true.
                        if (simpleObjects.get(j).getName() != null && simpleObjects.get(j).getName().equals(checkboxModels.get(j). getText())) {
                            if (checkboxModels.get(j).isChecked()) {
                                simpleObjects.get(j).setFlag(true);
                            } else {
                                simpleObjects.get(j).setFlag(false);
                            }
                        }
                    }
                    userInfo.setPreferences(simpleObjects);
                }
                ((ProfileActivity) context).updateProfile();
            }
        });
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A user tap passes through for both states. A programmatic uncheck is ignored so
                // that one unticked item does not clear every item. A programmatic check, meaning
                // all items are ticked, still runs checkAll(true) and lowers the flag.
                if (!programmaticCheck || isChecked) {
                    programmaticCheck = false;
                    adapter.checkAll(isChecked);
                }

            }
        });
        // Skip leaves the preference flags as they were and goes straight to updateProfile.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProfileActivity) context).updateProfile();
            }
        });
        return viewGroup;
    }
}
