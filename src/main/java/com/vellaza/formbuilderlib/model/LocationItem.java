package com.vellaza.formbuilderlib.model;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.vellaza.formbuilderlib.event.AddressEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Job that looks up the address of the location answer of a field (prapatraId) and posts it as an
 * AddressEvent for its position in the submission.
 */
public class LocationItem extends Job {
    private double latitude;
    private double longitude;
    private int position;

    public LocationItem(double latitude, double longitude, int prapatraId, int position) {
        super(new Params(500).requireNetwork());
        this.latitude = latitude;
        this.longitude = longitude;
        this.position = position;
    }

    /**
     * The address lines of the first place found at the coordinates, or null when none is found.
     */
    public static String findAddress(Context context, double latitude, double longitude) throws IOException {
        List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
        }
        return text.toString();
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String address = findAddress(getApplicationContext(), latitude, longitude);
        if (address != null) {
            EventBus.getDefault().post(new AddressEvent(position, address));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }
}
