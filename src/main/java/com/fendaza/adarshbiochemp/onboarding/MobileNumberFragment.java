/*
 * Collects a phone number at sign-in, makes sure SMS permissions are granted, and registers the
 * number with the backend. A Next tap, or Done or Enter on the keyboard, runs checkSmsPermission.
 * That method asks for RECEIVE_SMS with request code 1, then checkReadSmsPermission asks for
 * READ_SMS with code 2, and only when both are already granted does submitNumber run. submitNumber
 * needs CountryCodePicker to have marked the number valid, and then registerNumber posts it
 * through ApiService.signUp. Success stores session flags and moves OnBoardingActivity to page 2,
 * while a 401 reveals the request-access link that opens RequestAccessActivity.
 */
package com.fendaza.adarshbiochemp.onboarding;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.activity.OnBoardingActivity;
import com.fendaza.adarshbiochemp.activity.RequestAccessActivity;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.hbb20.CountryCodePicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileNumberFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = LogUtil.makeLogTag(MobileNumberFragment.class);
    Context context;
    private ApplicationTextInputEditText mobileNumberInput;
    private ImageView nextButton;
    private ApplicationTextView errorText;
    private ApplicationTextView requestAccessText;
    private CountryCodePicker countryCodePicker;
    LinearLayout headerLayout;
    SessionManager sessionHelper;
    /**
     * Obtained when the fragment object is constructed, before any lifecycle call.
     */
    private ApiService apiService = ApiClientProvider.getApiService();
    LinearLayout requestAccessLayout;
    /**
     * Updated only by the CountryCodePicker validity listener. It stays false until the picker
     * reports a valid number, so a submit before any valid input is rejected.
     */
    boolean numberValid = false;

    public static MobileNumberFragment newInstance() {
        Bundle args = new Bundle();
        MobileNumberFragment fragment = new MobileNumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wraps the number in an AppuserInfo inside an Appuser, the body that signUp takes, and sends
     * it asynchronously. Retrofit delivers the callbacks later, on the main thread by default on
     * Android.
     */
    private void registerNumber(String number) {
        AppuserInfo appuserInfo = new AppuserInfo();
        appuserInfo.setMobileNumber(number);
        Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);
        apiService.signUp(appuser).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                if (response.isSuccessful()) {
                    requestAccessLayout.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                    // On success, response.body() and its appuser are read without null checks.
                    // Both session flags are stored before the activity moves to page 2.
                    sessionHelper.setFirstTime(response.body().getAppuser().is_first_time());
                    sessionHelper.setLoggedIn(true);
                    ((OnBoardingActivity) context).goToPage(2);
                } else {
                    // A 401 shows the error text and the request-access link together. Any other
                    // error code hides both and shows a generic toast.
                    if (response.code() == 401) {
                        requestAccessLayout.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(context.getResources().getString(R.string.unauthorise_access_on_this_number));
                    } else {
                        requestAccessLayout.setVisibility(View.GONE);
                        errorText.setVisibility(View.GONE);
                        Toast.makeText(context, "fail, signup again", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                // Covers network or conversion failures, and the request-access and error views
                // keep whatever state they already had.
                Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void submitNumber(){
        // The picker builds the full number with the country code and a leading plus.
        String inputNumber = countryCodePicker.getFullNumberWithPlus();
        // Saved before the validity check, so a rejected number is stored too, and the valid
        // branch saves it again.
        sessionHelper.saveMobileNumber(inputNumber);
        if(numberValid) {
            errorText.setVisibility(View.GONE);
            sessionHelper.saveMobileNumber(inputNumber);
            hideKeyboard();
            registerNumber(inputNumber);
        } else {
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When RECEIVE_SMS is missing, this only requests it and returns without submitting. The
     * request is made either directly or after the user taps OK on an indefinite snackbar giving
     * the reason. When the permission is already granted, the flow moves on to the READ_SMS check.
     */
    public void checkSmsPermission(){
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is true after an earlier denial, so in that
            // case the reason is shown before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECEIVE_SMS)) {
                Snackbar.make(headerLayout, R.string.permission_reason_sms, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.RECEIVE_SMS}, 1);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.RECEIVE_SMS}, 1);
            }
        } else {
            checkReadSmsPermission();
        }
    }

    /**
     * Follows the same pattern for READ_SMS with request code 2, and reaching submitNumber
     * requires both permissions to be granted already.
     */
    public void checkReadSmsPermission(){
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_SMS)) {
                Snackbar.make(headerLayout, R.string.permission_reason_sms, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.READ_SMS}, 2);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_SMS}, 2);
            }
        } else {
            submitNumber();
        }
    }

    public void hideKeyboard() {
        // getCurrentFocus is null when no view has focus, and then there is no window token to
        // hide the keyboard from.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void onReady(){

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgNext:
                // Only an empty field is caught here. Whether the number is valid for its country
                // is checked later in submitNumber through numberValid.
                if (!TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
                    errorText.setVisibility(View.GONE);
                    checkSmsPermission();
                }else {
                    errorText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txtRequestAccess:
                // Opens RequestAccessActivity with a fade instead of the default transition.
                startActivity(new Intent(getActivity(), RequestAccessActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logEvent(getActivity(), "LoginMobileNumberScreen", null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        sessionHelper = new SessionManager(context);
        View viewGroup = inflater.inflate(R.layout.fragment_mobile_number, container, false);
        countryCodePicker = viewGroup.findViewById(R.id.ccp);
        mobileNumberInput = viewGroup.findViewById(R.id.edtMobileNumber);
        // Links the edit text to the picker so the picker can build the full number and report
        // validity from what is typed.
        countryCodePicker.registerCarrierNumberEditText(mobileNumberInput);
        headerLayout = viewGroup.findViewById(R.id.llHeader);
        StateListDrawable stateListDrawable = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        nextButton = viewGroup.findViewById(R.id.imgNext);
        nextButton.setBackground(stateListDrawable);
        nextButton.setOnClickListener(this);
        requestAccessLayout = viewGroup.findViewById(R.id.llRequestAccess);
        requestAccessText = viewGroup.findViewById(R.id.txtRequestAccess);
        requestAccessText.setOnClickListener(this);
        errorText = viewGroup.findViewById(R.id.txtError);
        // Fires whenever the typed number changes between valid and invalid for the selected
        // country.
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean validNumber) {
                numberValid = validNumber;
            }
        });
        mobileNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Accepts either a hardware Enter key event or the IME Done action, and keyEvent
                // is null for IME actions, which is why it is checked first. Returning false
                // leaves the default editor handling in place.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (i == EditorInfo.IME_ACTION_DONE)) {
                    if (!TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
                        errorText.setVisibility(View.GONE);
                        checkSmsPermission();
                    }else {
                        errorText.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        ColorStateList colorStateList = ButtonBackgroundFactory.createColorStateList(getResources().getColor(R.color.user_color_blue));
        requestAccessText.setTextColor(colorStateList);
        String string = getResources().getString(R.string.request_access_to_admin);
        SpannableString content = new SpannableString(string);
        // Underlines the whole request-access string, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, string.length(), 0);
        requestAccessText.setText(content);
        return viewGroup;
    }


}
