package com.fendaza.adarshbiochemp.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.birbit.android.jobqueue.JobManager;
import com.fendaza.adarshbiochemp.retry.RegistrationJob;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseLibrary;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.model.Device;

import java.util.HashMap;

/**
 * Sends the FCM device token and device details to the server through a queued RegistrationJob,
 * then broadcasts completion locally.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = LogUtil.makeLogTag(RegistrationIntentService.class);
    private ApiService apiService;
    JobManager jobManager;
    SessionManager session;

    public RegistrationIntentService() {
        super(TAG);
        // apiService is assigned here but never read in this class.
        apiService = ApiClientProvider.getApiService();
    }

    /**
     * Notification channels exist only from Android O; the name doubles as the id and must match
     * the id used when building notifications. Creating an existing channel again is a no-op, so
     * calling this on every registration is harmless.
     */
    private void createNotificationChannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "forbinary-channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(name.toString(), name, importance);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void registerDevice(String deviceToken){
        createNotificationChannel();
        Device device = new Device();
        device.setRegistrationId(deviceToken);
        HashMap<String, String> info = new HashMap<>();
        // Version values are fixed literals and must be updated by hand with each release.
        info.put("version_name", "1.4.26");
        info.put("version_code", String.valueOf(11007));
        info.put("device", Build.DEVICE);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("product", Build.PRODUCT);
        info.put("serial", Build.SERIAL);
        device.setInfo(info);

        session = new SessionManager(getApplicationContext());

        RegistrationJob job = new RegistrationJob(session.getToken(), session.getMobileNumber(),
                device);
        // jobManager is set in onHandleIntent before this runs; calling registerDevice any other
        // way would throw a NullPointerException.
        jobManager.addJobInBackground(job);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        // Set on every intent so registerDevice always sees a current client.
        jobManager = BaseLibrary.getInstance().getJobManager();
        try {
            String deviceToken = intent.getStringExtra("deviceToken");
            LogUtil.log(TAG, "FCM Registration Token received");

            // The flag below records only that the job was handed to jobManager without throwing,
            // not that the server accepted it.
            registerDevice(deviceToken);

            // Store a boolean that indicates whether the generated token has been
            // sent to the server.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            LogUtil.error(TAG, "Failed to complete token refresh", e);
            // Mark the token as not sent to the server.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // Sent on both success and failure; listeners must read "sentTokenToServer" to tell which.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
