/*
 * Shows one full-screen-styled, non-cancelable progress dialog under a fixed tag, and keeps it in
 * a static field so dismissProgress can close it without a reference. show removes any earlier
 * fragment with that tag in the same transaction that adds the new one.
 */
package com.vellaza.baselib.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.vellaza.baselib.R;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * Holds only the most recently shown dialog; dismissProgress acts on this one alone.
     */
    private static ProgressDialogFragment instance;

    public static void show(Context context) {
        // The caller must pass an AppCompatActivity; any other Context makes this cast throw
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) context;
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("Progress_Dailog");

        if (prev != null) {
            fragmentTransaction.remove(prev);
        }

        if (prev != null && prev.isAdded()) {
            fragmentTransaction.remove(prev);
        }

        // Replaced on every call, so an earlier dialog can no longer be reached through
        // dismissProgress.
        instance = new ProgressDialogFragment();

        if (instance.isAdded()) {
            return;
        }
        instance.show(fragmentTransaction, "Progress_Dailog");

    }

    /**
     * Does nothing if show was never called.
     */
    public static void dismissProgress() {
        if (instance != null) {
            instance.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_progress_layout, container, false);
        // Runs before the fragment's view becomes the dialog content, which is the point where a
        // window feature can still be requested.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        d.setAlpha(90);
        getDialog().getWindow().setBackgroundDrawable(d);
        // With both outside taps and the back button disabled, the dialog closes only through
        // dismissProgress.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        return v;
    }
}
