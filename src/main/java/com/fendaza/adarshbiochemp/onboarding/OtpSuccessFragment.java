package com.fendaza.adarshbiochemp.onboarding;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendaza.adarshbiochemp.R;
import com.vellaza.language.widget.ApplicationTextView;

public class OtpSuccessFragment extends Fragment {
    Context context;

    public static OtpSuccessFragment newInstance() {
        OtpSuccessFragment fragment = new OtpSuccessFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_success_otp, container, false);
        ApplicationTextView appName = (ApplicationTextView) view.findViewById(R.id.txtAppName);
        Resources resources = context.getResources();
        appName.setText(resources.getText(resources.getIdentifier("app_name", "string", context.getPackageName())));
        return view;
    }
}
