/*
 * Lets the user pick an app language during onboarding. onCreateView shows the app name, looked up
 * by resource name, and lays out one of two views. It shows either a list of every Language value
 * through LanguageAdapter or, when only one value exists, a lone start button tagged with index 0.
 * Pressing the start button stores the chosen index through PreferenceHelper.saveLanguage and
 * passes it to OnBoardingActivity.setLanguage.
 */
package com.fendaza.adarshbiochemp.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.activity.OnBoardingActivity;
import com.vellaza.baselib.adapter.LanguageAdapter;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.model.Language;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageFragment extends Fragment {


    Context context;

    SessionManager sessionHelper;

    private RecyclerView languageRecycler;

    LanguageAdapter languageAdapter;

    LinearLayoutManager layoutManager;

    List<Language> languages = new ArrayList<>();

    ApplicationTextView companyName;

    LinearLayout languageButtonLayout;
    LinearLayout languageRecyclerLayout;

    ApplicationButton getStartedButton;


    public static LanguageFragment newInstance() {
        return new LanguageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        sessionHelper = new SessionManager(context);
        View viewGroup = inflater.inflate(R.layout.fragment_language, container, false);
        languageRecycler = viewGroup.findViewById(R.id.recyclerLanguage);
        companyName = viewGroup.findViewById(R.id.txtCompanyName);
        languageButtonLayout = viewGroup.findViewById(R.id.llLanguageButton);
        languageRecyclerLayout = viewGroup.findViewById(R.id.llLanguageRecycler);
        getStartedButton = viewGroup.findViewById(R.id.btnGetStarted);
        // Looks up app_name by name in the running package, so whatever string that package
        // defines under that name is shown.
        int stringId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        companyName.setText(context.getResources().getText(stringId));
        // Arrays.asList gives a fixed-size list over the enum values in declaration order, and the
        // adapter shows the values in that order.
        languages = Arrays.asList(Language.values());

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        languageRecycler.setLayoutManager(layoutManager);
        languageRecycler.setItemAnimator(new DefaultItemAnimator());

        // With a single language there is nothing to choose, so only the start button is shown
        if (Language.values().length == 1) {
            // Tag 0 is the index of the only language, and the click handler reads it back.
            getStartedButton.setTag(0);
            languageButtonLayout.setVisibility(View.VISIBLE);
            languageRecyclerLayout.setVisibility(View.GONE);
        } else {
            languageButtonLayout.setVisibility(View.GONE);
            languageRecyclerLayout.setVisibility(View.VISIBLE);
            languageAdapter = new LanguageAdapter(context, languages);
            languageRecycler.setAdapter(languageAdapter);
        }

        AnalyticsLogger.logEvent(getActivity(), "SelectLanguageScreen", null, null);

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value;
                // The tag holds the selected index as an object, and with no tag the index falls
                // back to 0, the first language. For example, tag 0 gives value "0", which is
                // saved and then parsed back to int 0.
                if (getStartedButton.getTag() != null) {
                    value = getStartedButton.getTag().toString();
                } else {
                    value = String.valueOf(0);
                }
                // saveLanguage receives the index as a string along with true. setLanguage then
                // receives the same index parsed to an int, so a non-numeric tag would throw
                // NumberFormatException.
                sessionHelper.saveLanguage(true, value);
                ((OnBoardingActivity) context).setLanguage(Integer.parseInt(value));
            }
        });
        return viewGroup;
    }
}
