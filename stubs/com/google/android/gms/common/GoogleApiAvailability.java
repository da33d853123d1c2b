/*
 * Stand-in for Google Play services' GoogleApiAvailability (play-services-base), which is not served
 * here: the stand-ins above play the part of Play services, so they are always available.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0 (SUCCESS): Play services are usable. */
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /** Missing (1), out of date (2) and disabled (3) are what the user can resolve. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode >= 1 && errorCode <= 3;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services are unavailable (" + errorCode + ")").create();
    }
}
