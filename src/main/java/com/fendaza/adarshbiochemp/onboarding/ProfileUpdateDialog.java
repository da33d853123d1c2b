/*
 * Builds an alert with a title, a message and two buttons. The positive button starts
 * ProfileActivity from the hosting activity; the negative one has a null listener, so it only
 * dismisses the dialog. Building the alert in onCreateDialog lets DialogFragment create it again
 * after a configuration change.
 */
package com.fendaza.adarshbiochemp.onboarding;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.activity.ProfileActivity;

/**
 * Tells the user that the profile is incomplete; Update opens the profile pages to complete it.
 */
public class ProfileUpdateDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.home_profile_incomplete_title)
                .setMessage(R.string.home_profile_incomplete_message)
                .setPositiveButton(R.string.home_update_profile, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity is read when the button is pressed, so the dialog must still
                        // be attached to its activity at that moment.
                        startActivity(new Intent(getActivity(), ProfileActivity.class));
                    }
                })
                .setNegativeButton(R.string.home_later, null)
                .create();
    }
}
