/*
 * Shows the user's name and mobile number from the AppuserInfo passed in, and lets the name be
 * edited only when that info allows it. newInstance stores the AppuserInfo in the arguments, and
 * onCreate reads it back. Next writes the typed name onto that same AppuserInfo, shared with the
 * later steps, and picks what follows. It goes to page 1 when custom fields exist, otherwise to
 * page 2 when preferences exist, and otherwise saves the profile at once through
 * ProfileActivity.updateProfile.
 */
package com.fendaza.adarshbiochemp.onboarding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.activity.ProfileActivity;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

public class NameMobileFragment extends Fragment {

    AppuserInfo userInfo;
    Context context;

    private ApplicationTextInputEditText nameInput;
    ApplicationTextView nextButton;
    ApplicationTextView skipButton;

    public static NameMobileFragment newInstance(AppuserInfo userInfo) {
        Bundle args = new Bundle();
        NameMobileFragment fragment = new NameMobileFragment();
        args.putParcelable("APP_USER_INFO", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logEvent(getActivity(), "OnboardingNameMobile", null, null);
        Bundle args = getArguments();
        if (args != null) {
            // userInfo stays null when no arguments are set, and onCreateView reads it without a
            // check, so the fragment must be created through newInstance.
            userInfo = args.getParcelable("APP_USER_INFO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View viewGroup = inflater.inflate(R.layout.fragment_name_mobile, container, false);
        nameInput = viewGroup.findViewById(R.id.edtProfileName);
        ApplicationTextInputEditText mobileNumberInput = viewGroup.findViewById(R.id.edtProfileNumber);
        nextButton = viewGroup.findViewById(R.id.txtNext);
        ColorStateList colorStateList = ButtonBackgroundFactory.createColorStateList(getResources().getColor(R.color.primary_color_one));
        nextButton.setTextColor(colorStateList);
        skipButton = viewGroup.findViewById(R.id.txtSkip);
        // All four flags are set in both branches, so a locked name can't be typed into, focused
        // or tapped. For example, is_name_editable false gives a read-only field that still shows
        // the name.
        if (!userInfo.getIs_name_editable()) {
            nameInput.setEnabled(false);
            nameInput.setFocusable(false);
            nameInput.setClickable(false);
            nameInput.setFocusableInTouchMode(false);
        } else {
            nameInput.setEnabled(true);
            nameInput.setFocusable(true);
            nameInput.setClickable(true);
            nameInput.setFocusableInTouchMode(true);
        }
        nameInput.setText(userInfo.getName());
        mobileNumberInput.setText(userInfo.getMobileNumber());
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name from the form is written back, and the mobile number keeps the
                // value already on userInfo.
                userInfo.setName(nameInput.getText().toString());
                userInfo.setMobileNumber(userInfo.getMobileNumber());
                // For example, two custom fields lead to page 1. No custom fields but three
                // preferences lead to page 2. Neither leads to an immediate save through
                // updateProfile.
                if (userInfo.getCustomFields() != null && userInfo.getCustomFields().size() > 0) {
                    ((ProfileActivity) context).setCurrentPage(1);
                } else if (userInfo.getPreferences() != null && userInfo.getPreferences().size() > 0) {
                    ((ProfileActivity) context).setCurrentPage(2);
                } else {
                    ((ProfileActivity) context).updateProfile();
                }
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip does not store the typed name and never calls updateProfile. With no custom
                // fields it goes to page 2 whether or not any preferences exist.
                if (userInfo.getCustomFields() != null && userInfo.getCustomFields().size() > 0) {
                    ((ProfileActivity) getActivity()).setCurrentPage(1);
                } else {
                    ((ProfileActivity) getActivity()).setCurrentPage(2);
                }
            }
        });
        return viewGroup;
    }
}
