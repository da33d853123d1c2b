/*
 * Date dialog for a form question: onCreateDialog opens a DatePickerDialog at the date in the
 * "answer" argument when it has the digits-dash-digits-dash-digits form, otherwise at today. When
 * the user confirms, onDateSet casts the host activity to OnDateSelectedListener and passes day,
 * month, year and the "item_id" argument, so the activity knows which question to update;
 * arguments must be set before the dialog is shown.
 */
package com.vellaza.baselib.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker for a form question: opens at the question's answer ("2020-3-25") or today, and
 * hands the pick to the activity with the question's position (argument "item_id").
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateSelectedListener {
        void onDateSelected(int day, int month, int year, int position);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String answer = getArguments().getString("answer");
        // Null, empty or other forms keep today's date. Example: "2019-12-5" gives year 2019,
        // month 11 and day 5, since Calendar and DatePickerDialog count months from 0; digit runs
        // too long for an int throw NumberFormatException.
        if (answer != null && answer.matches("\\d+-\\d+-\\d+")) {
            String[] parts = answer.split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]) - 1;
            day = Integer.parseInt(parts[2]);
        }
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    /**
     * month arrives counted from 0 and is passed on unchanged, so an answer stored as
     * year-month-day needs 1 added to read back right here; the cast throws ClassCastException if
     * the activity does not implement OnDateSelectedListener.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        ((OnDateSelectedListener) getActivity()).onDateSelected(day, month, year, getArguments().getInt("item_id"));
    }
}
