/*
 * Shows a form for an access request with name, mobile number, email and comment, checks the email
 * and number locally, and posts the request to the API. Whether the number is valid is tracked by
 * the country code picker's listener in the numberValid field, which onClick reads. Only a valid,
 * non-empty number with a network connection leads to submitRequest. Every server response or
 * network failure ends in showResult, which hides the form and shows a status panel whose button
 * closes the activity.
 */
package com.fendaza.adarshbiochemp.activity;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.utils.ValidationUtils;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.RequestAccessModel;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.ExitHandler;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.hbb20.CountryCodePicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestAccessActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView closeButton;
    private ApplicationTextInputEditText commentInput;
    private ApplicationTextInputEditText nameInput;
    private ApplicationTextInputEditText mobileInput;
    private ApplicationTextInputEditText emailInput;
    private ApplicationButton requestButton;
    private ApplicationTextView invalidNumberText;
    private CountryCodePicker countryCodePicker;
    private ApiService api = ApiClientProvider.getApiService();
    /**
     * Starts false, so a number counts as invalid until the picker reports otherwise.
     */
    boolean numberValid = false;
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessage;
    private ApplicationTextView invalidEmailText;
    private ImageView responseStatusIcon;
    /**
     * These two fields are written by the callbacks in submitRequest just before they are passed
     * to showResult.
     */
    String errorMessage;
    String backLabel;
    private ApplicationButton allFormsButton;
    private ScrollView requestScrollView;
    private RelativeLayout rootLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_request_access;
    }

    private void setupViews() {

        StateListDrawable image = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        requestButton = (ApplicationButton) findViewById(R.id.btnRequesAccess);
        requestButton.setBackground(image);
        requestButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.imgClose);
        commentInput = (ApplicationTextInputEditText) findViewById(R.id.edtRequestComment);
        nameInput = (ApplicationTextInputEditText) findViewById(R.id.edtRequestName);
        mobileInput = (ApplicationTextInputEditText) findViewById(R.id.edtMobileNumber);
        emailInput = (ApplicationTextInputEditText) findViewById(R.id.edtRequestEmail);
        invalidNumberText = (ApplicationTextView) findViewById(R.id.txtInvalidNumber);
        invalidEmailText = (ApplicationTextView) findViewById(R.id.txtInvalidEmail);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);
        rootLayout = (RelativeLayout) findViewById(R.id.rlRequest);
        requestScrollView = (ScrollView) findViewById(R.id.requestAccessScrollview);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        StateListDrawable allFormsback = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(allFormsback);
        // Binding the input to the picker lets it check the typed number against the selected
        // country and fire the validity listener below; getFullNumberWithPlus later reads the
        // number from this binding.
        countryCodePicker.registerCarrierNumberEditText(mobileInput);
        closeButton.setOnClickListener(this);
        // Keeps track of whether the entered number is valid for the chosen country
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                numberValid = isValidNumber;
            }
        });

    }

    /**
     * The second argument is a drawable resource id for the status icon. The panel's button is
     * wired to the same finish-then-ExitHandler.onExit pair that the close button uses.
     */
    private void showResult(String message, int topImage, String alertButtonLabel) {
        requestScrollView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        responseMessage.setText(message);
        responseStatusIcon.setImageResource(topImage);
        allFormsButton.setText(alertButtonLabel);
        allFormsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ExitHandler.onExit();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                finish();
                ExitHandler.onExit();
                break;


            case R.id.btnRequesAccess:
                String email = emailInput.getText().toString();

                // An empty email shows the invalid-email view with whatever text it already holds,
                // either its layout text or an earlier "Email is invalid".
                if (!TextUtils.isEmpty(email)) {
                    if (!ValidationUtils.isValidEmail(email)) {
                        invalidEmailText.setVisibility(View.VISIBLE);
                        invalidEmailText.setText("Email is invalid");
                    } else {
                        invalidEmailText.setVisibility(View.GONE);
                    }
                } else {
                    invalidEmailText.setVisibility(View.VISIBLE);
                }

                // Only the number checks below decide whether the request is sent; the email
                // result above changes what is shown but does not block submission.
                if (!TextUtils.isEmpty(mobileInput.getText())) {
                    if (numberValid) {
                        invalidNumberText.setVisibility(View.GONE);
                        // When the connectivity check fails, an indefinite Snackbar offers a
                        // refresh action that recreates the activity so the user can try again.
                        if (AnalyticsLogger.isNetworkAvailable()) {

                            // The picker joins its country code with the typed digits, for example
                            // code 91 and "9876543210" give "+919876543210".
                            submitRequest(countryCodePicker.getFullNumberWithPlus(), email);
                        } else {
                            Snackbar messageSnackbar = Snackbar.make(rootLayout,
                                    getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            recreate();
                                        }
                                    });
                            messageSnackbar.setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_icon));
                            // snackbar_text is the message view id inside the Snackbar layout from
                            // the design support library; it is looked up so the message color can
                            // be set apart from the action color.
                            TextView snackTextview = (TextView) messageSnackbar.getView().findViewById(R.id.snackbar_text);
                            snackTextview.setTextColor(ContextCompat.getColor(this, R.color.snackbar_text));
                            messageSnackbar.show();
                        }
                    } else {
                        invalidNumberText.setVisibility(View.VISIBLE);
                        invalidNumberText.setText("Number is invalid");
                    }
                } else {
                    // An empty number shows the invalid-number view without setting its text, so
                    // it keeps its layout text or the earlier "Number is invalid".
                    invalidNumberText.setVisibility(View.VISIBLE);
                }

                break;

        }

    }

    /**
     * Name and comment are taken as raw text with no checks, while the number and email come in
     * already chosen by onClick.
     */
    public void submitRequest(String mobileNumber, String email) {
        RequestAccessModel requestAccessModel = new RequestAccessModel();
        requestAccessModel.setName(nameInput.getText().toString());
        requestAccessModel.setMobile_number(mobileNumber);
        requestAccessModel.setEmail(email);
        requestAccessModel.setComment(commentInput.getText().toString());

        api.requestAccess(requestAccessModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                backLabel = getResources().getString(R.string.back);
                int errorIconId;

                // 200 and 201 count as success. 422 is shown with the same thank-you icon but a
                // different message, and any other status shows the went-wrong icon.
                if (response.code() == 200 || response.code() == 201) {
                    errorMessage = getResources().getString(R.string.payment_request_sent_successfully);
                    errorIconId = R.drawable.ic_thank_you;
                    showResult(errorMessage, errorIconId, backLabel);
                } else if (response.code() == 422) {
                    // The server reports an existing request for this user
                    errorMessage = getResources().getString(R.string.requested_already);
                    errorIconId = R.drawable.ic_thank_you;
                    showResult(errorMessage, errorIconId, backLabel);
                } else {
                    errorMessage = getResources().getString(R.string.oops_something_went_wrong);
                    errorIconId = R.drawable.ic_went_wrong;
                    showResult(errorMessage, errorIconId, backLabel);
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure ends the same way as an unexpected status code: a generic
                // error message with the went-wrong icon.
                backLabel = getResources().getString(R.string.back);
                errorMessage = getResources().getString(R.string.oops_something_went_wrong);
                int errorIconId = R.drawable.ic_went_wrong;
                showResult(errorMessage, errorIconId, backLabel);
            }
        });
    }

}
