/*
 * Shows the OTP success page with the app's name and, while started, listens on the default
 * EventBus for the AppuserPosition result that HttpService posts after checking an OTP. A verified
 * result moves OnBoardingActivity to page 3; any other result shows a toast. The host activity
 * must be OnBoardingActivity, because the handler casts the context to it.
 */
package com.fendaza.adarshbiochemp.onboarding;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.activity.OnBoardingActivity;
import com.fendaza.adarshbiochemp.model.AppuserPosition;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.widget.ApplicationTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtpSuccessFragment extends Fragment {
    Context context;

    public static OtpSuccessFragment newInstance() {
        OtpSuccessFragment fragment = new OtpSuccessFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity captured here is used later by onCreateView and by the event handler.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_success_otp, container, false);
        ApplicationTextView appName = (ApplicationTextView) view.findViewById(R.id.txtAppName);
        Resources resources = context.getResources();
        // Looks up the "app_name" string by resource name in the running package at run time and
        // shows it.
        appName.setText(resources.getText(resources.getIdentifier("app_name", "string", context.getPackageName())));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so events posted while the
        // fragment is stopped never reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * HttpService's answer for the OTP read from the SMS: a verified OTP saves the token and
     * leaves onboarding (page 3); a refused one keeps this page waiting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppuserPosition(AppuserPosition event) {
        // Only status 200 counts as verified; HttpService posts 412, 401 or 1 for the other
        // outcomes, and all of them lead to the toast.
        if (event.getStatusCode() == 200) {
            new SessionManager(context).saveToken(event.getAppuser().getAppuser().getToken());
            ((OnBoardingActivity) context).goToPage(3);
        } else {
            Toast.makeText(context, R.string.otp_not_verified, Toast.LENGTH_LONG).show();
        }
    }
}
