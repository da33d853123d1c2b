/*
 * Builds a time dialog for one field from the fragment's arguments and reports the picked time to
 * the hosting activity, which must implement OnTimeSelectedListener. onCreateDialog seeds the
 * dialog from "answer", then "default_value", then the current time. onTimeSet turns the 24-hour
 * result into a 12-hour hour with AM or PM and adds the "time_item_id" argument, so the activity
 * knows which field changed.
 */
package com.vellaza.formbuilderlib.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time picker for a time field; starts at the field's answer ("hh:mm AM"), else its default, else
 * now, and hands the chosen time on in 12-hour form with AM or PM.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface OnTimeSelectedListener {
        void onTimeSelected(int hour, int min, String format, int position);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        String time = getArguments().getString("answer");
        if (TextUtils.isEmpty(time)) {
            time = getArguments().getString("default_value");
        }
        if (!TextUtils.isEmpty(time)) {
            try {
                // The parsed date falls on the epoch day, but only HOUR_OF_DAY and MINUTE are read
                // below; "07:30 PM" gives 19 and 30. If parsing fails, the calendar keeps the
                // current time.
                calendar.setTime(new SimpleDateFormat("hh:mm a", Locale.US).parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), false);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Hour 0 becomes 12 AM, 12 becomes 12 PM and 13 becomes 1 PM.
        int hour = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
        ((OnTimeSelectedListener) getActivity()).onTimeSelected(hour, minute, hourOfDay < 12 ? "AM" : "PM",
                getArguments().getInt("time_item_id"));
    }
}
