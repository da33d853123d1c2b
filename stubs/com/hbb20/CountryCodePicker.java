/*
 * Stand-in for com.hbb20:ccp's CountryCodePicker (the served library is AndroidX-based and can't run
 * beside support 28): shows the country's dialing code (India, +91, as the library's default) and
 * checks the registered number field with libphonenumber.
 */
package com.hbb20;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * The region is fixed to India and, as a plain TextView, this offers no country choice, unlike the
 * library's picker, where the user picks the country and its code.
 */
public class CountryCodePicker extends TextView {
    private static final String REGION = "IN";
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    private EditText carrierNumber;
    private PhoneNumberValidityChangeListener validityListener;
    private boolean reportedValidity;

    public interface PhoneNumberValidityChangeListener {
        void onValidityChanged(boolean isValidNumber);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+" + util.getCountryCodeForRegion(REGION));
    }

    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumber = editText;
        carrierNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean valid = isValidFullNumber();
                if (validityListener != null && valid != reportedValidity) {
                    reportedValidity = valid;
                    validityListener.onValidityChanged(valid);
                }
            }
        });
    }

    public void setPhoneNumberValidityChangeListener(PhoneNumberValidityChangeListener listener) {
        validityListener = listener;
        if (carrierNumber != null && listener != null) {
            reportedValidity = isValidFullNumber();
            listener.onValidityChanged(reportedValidity);
        }
    }

    public String getFullNumberWithPlus() {
        Phonenumber.PhoneNumber number = parse();
        return number != null ? util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)
                : getText() + carrierNumber.getText().toString().replaceAll("\\D", "");
    }

    private boolean isValidFullNumber() {
        Phonenumber.PhoneNumber number = parse();
        return number != null && util.isValidNumberForRegion(number, REGION);
    }

    private Phonenumber.PhoneNumber parse() {
        try {
            return util.parse(carrierNumber.getText().toString(), REGION);
        } catch (NumberParseException e) {
            return null;
        }
    }
}
