/*
 * Turns each incoming FCM message into a system notification and hands every new FCM registration
 * token to RegistrationIntentService. onMessageReceived passes the message to sendNotification,
 * which reads title, body and click_action from the data payload. It builds a TaskStackBuilder
 * back stack with MainActivity at the bottom and, for a recognised click_action, a library
 * activity addressed by class name on top. parseId turns payload ids into ints, with 0 as the
 * fallback. The class keeps no fields, so calls share no state; each notification's id comes from
 * the clock at the moment it is built.
 */
package com.fendaza.adarshbiochemp.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Create and show a notification for the received FCM message.
     *  @param message FCM message received.
     */
    private void sendNotification(RemoteMessage message) {

        // These defaults appear whenever the data payload lacks a title or body key; only
        // getData() is read, so a title sent in the notification part of the message is ignored
        // here.
        String messageTitle = "Message";
        String messageBody = "Detail message";

        if (message.getData().get("title") != null)
            messageTitle = message.getData().get("title");
        if (message.getData().get("body") != null)
            messageBody = message.getData().get("body");

        // BigTextStyle lets a long body expand to its full length instead of being cut to one line
        // by setContentText.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(messageBody);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        Intent extraIntent = null;
        // Both branches of the conditional yield the map value, so clickAction is simply null when
        // the key is absent.
        String clickAction = message.getData().get("click_action") == null ? null : message.getData().get("click_action");
        // With no click_action, tapping the notification opens MainActivity alone.
        if (clickAction == null) {
            taskStackBuilder.addNextIntent(notificationIntent);
        } else {
            // Route the notification to the screen named by click_action
            switch (clickAction) {
                // Cases take one of two shapes. Detail cases only set extraIntent, which is
                // stacked after the switch. List cases push MainActivity and their own intent here
                // and leave extraIntent null, so the block after the switch adds nothing more.
                case "OPEN_BROADCAST_DETAIL_ACTIVITY":
                    extraIntent = new Intent();
                    extraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // setClassName(Context, String) takes the package from this context, so each
                    // named activity has to be declared in this app's manifest to be started when
                    // the notification is tapped.
                    extraIntent.setClassName(this,
                            "com.vellaza.broadcastlib.activity.BroadcastDetailsActivity");
                    // A missing or non-numeric "broadcast_id" is passed on as 0 instead of failing,
                    // so the notification is still shown. The same holds for every parseId below.
                    extraIntent.putExtra("id", parseId(message, "broadcast_id"));
                    break;
                case "OPEN_BROADCAST_LIST_ACTIVITY":

                    Intent broadcastListIntent = new Intent();
                    broadcastListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    broadcastListIntent.setClassName(this,
                            "com.vellaza.broadcastlib.activity.BroadcastsListActivity");
                    taskStackBuilder.addNextIntent(notificationIntent);
                    // Unlike the other list cases, this uses addNextIntent, so parent activities
                    // declared for the broadcast list are not inserted between MainActivity and
                    // it.
                    taskStackBuilder.addNextIntent(broadcastListIntent);

                    break;

                case "OPEN_REPORT_LIST_ACTIVITY":

                    Intent recentReportIntent = new Intent();
                    recentReportIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    recentReportIntent.setClassName(this,
                            "com.vellaza.reportlib.activity.ReportActivity");
                    taskStackBuilder.addNextIntent(notificationIntent);
                    taskStackBuilder.addNextIntentWithParentStack(recentReportIntent);
                    break;

                case "OPEN_REPORT_DETAIL_ACTIVITY":

                    extraIntent = new Intent();
                    extraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    extraIntent.setClassName(this,
                            "com.vellaza.reportlib.activity.ReportDetailActivity");
                    // report_id is passed on as the raw payload String, not through parseId, so a
                    // missing key gives a null extra rather than 0.
                    extraIntent.putExtra("report_id", message.getData().get("report_id"));
                    break;

                case "OPEN_FORM_RENDER_ACTIVITY":

                    extraIntent = new Intent();
                    extraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    extraIntent.setClassName(this,
                            "com.vellaza.formbuilderlib.activity.NewFormRenderActivity");
                    // The form's name comes from the payload key "name", and prapatra_id stays a
                    // String.
                    extraIntent.putExtra("prapatra_id", message.getData().get("prapatra_id"));
                    extraIntent.putExtra("form_name", message.getData().get("name"));
                    break;

                case "OPEN_FORM_LIST_ACTIVITY":

                    Intent recentFormsActivity = new Intent();
                    recentFormsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    recentFormsActivity.setClassName(this,
                            "com.vellaza.formbuilderlib.activity.FetchFormsActivity");
                    taskStackBuilder.addNextIntent(notificationIntent);
                    taskStackBuilder.addNextIntentWithParentStack(recentFormsActivity);
                    break;

                case "OPEN_FORM_SUBMISSION_DETAIL_ACTIVITY":

                    extraIntent = new Intent();
                    extraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    extraIntent.setClassName(this,
                            "com.vellaza.formbuilderlib.activity.SubmissionDetailActivity");
                    // These extras carry a gcm_ prefix that the payload keys lack, and both stay
                    // Strings.
                    extraIntent.putExtra("gcm_prapatra_id", message.getData().get("prapatra_id"));
                    extraIntent.putExtra("gcm_prapatra_data_id", message.getData().get("prapatra_data_id"));
                    break;

                case "OPEN_PAYMENT_LINK_DETAIL":
                    extraIntent = new Intent();
                    extraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    extraIntent.setClassName(this,
                            "com.vellaza.businesscenterlib.activity.PaymentLinksDetailAcivity");
                    extraIntent.putExtra("id", parseId(message, "id"));
                    break;

                case "OPEN_PAYMENT_LINK_LIST_ACTIVITY":
                    Intent paymentLinksIntent = new Intent();
                    paymentLinksIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    paymentLinksIntent.setClassName(this,
                            "com.vellaza.businesscenterlib.activity.PaymentLinkListActivity");
                    taskStackBuilder.addNextIntent(notificationIntent);
                    taskStackBuilder.addNextIntentWithParentStack(paymentLinksIntent);
                    break;

                case "OPEN_PRODUCT_CATEGORY_LIST":
                    extraIntent = new Intent();
                    extraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    extraIntent.setClassName(this,
                            "com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity");
                    extraIntent.putExtra("id", parseId(message, "id"));
                    break;

                case "OPEN_BUSINESS_CENTER_HISTORY_DETAIL":
                    extraIntent = new Intent();
                    extraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    extraIntent.setClassName(this,
                            "com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity");
                    // Extra names here do not mirror payload keys: "display_id" becomes ORDER_ID
                    // and "order_id" becomes PRODUCT_ID, and both order_id and payment_link_id
                    // are passed on as numbers.
                    extraIntent.putExtra("SCREEN_TYPE",
                            message.getData().get("screen_type"));
                    extraIntent.putExtra("ORDER_ID",
                            message.getData().get("display_id"));
                    extraIntent.putExtra("PRODUCT_ID",
                            parseId(message, "order_id"));
                    extraIntent.putExtra("PAYMENT_LINK_ID", parseId(message, "payment_link_id"));
                    extraIntent.putExtra("order_type", message.getData().get("order_type"));
                    break;

                case "OPEN_BUCKET_LIST_ACTIVITY":
                    Intent bucketListIntent = new Intent();
                    bucketListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    bucketListIntent.setClassName(this,
                            "com.vellaza.infocenterlib.activity.BucketsListActivity");
                    taskStackBuilder.addNextIntent(notificationIntent);
                    taskStackBuilder.addNextIntentWithParentStack(bucketListIntent);
                    break;

                case "OPEN_PAGE_LIST_ACTIVITY":
                    extraIntent = new Intent();
                    extraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    extraIntent.setClassName(this,
                            "com.vellaza.infocenterlib.activity.PageListActivity");
                    // Only the bucket is passed; a missing bucket_id arrives as 0.
                    extraIntent.putExtra("bucket_id", parseId(message, "bucket_id"));
                    break;

                case "OPEN_PAGE_L_ACTIVITY":

                    extraIntent = new Intent();
                    extraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    extraIntent.setClassName(this,
                            "com.vellaza.infocenterlib.activity.PageLActivity");
                    // The L and D page cases send the same two numeric extras and differ only in
                    // the target activity.
                    extraIntent.putExtra("id", parseId(message, "id"));
                    extraIntent.putExtra("bucket_id", parseId(message, "bucket_id"));
                    break;

                case "OPEN_PAGE_D_ACTIVITY":

                    extraIntent = new Intent();
                    extraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    extraIntent.setClassName(this,
                            "com.vellaza.infocenterlib.activity.PageDActivity");
                    extraIntent.putExtra("id", parseId(message, "id"));
                    extraIntent.putExtra("bucket_id", parseId(message, "bucket_id"));
                    break;
                case "OPEN_TASK_DETAIL_ACTIVITY":

                    extraIntent = new Intent();
                    extraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    extraIntent.setClassName(this,
                            "com.vellaza.taskallocationlib.activity.TaskDetailActivity");
                    extraIntent.putExtra("id", parseId(message, "id"));
                    break;

                case "OPEN_PROFILE_ACTIVITY":

                    Intent profileIntent = new Intent();
                    profileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    profileIntent.setClassName(this,
                            "com.vellaza.profilelib.activity.ProfileActivity");
                    taskStackBuilder.addNextIntent(notificationIntent);
                    taskStackBuilder.addNextIntentWithParentStack(profileIntent);
                    break;
                // An unrecognised click_action falls back to the same stack as a message without
                // one: MainActivity only.
                default:
                    taskStackBuilder.addNextIntent(notificationIntent);
            }
            // The resulting stack is MainActivity at the bottom, then any parents declared for the
            // target, then the target itself on top, so pressing Back from the detail screen leads
            // back toward MainActivity.
            if (extraIntent != null) {
                taskStackBuilder.addNextIntent(notificationIntent);
                taskStackBuilder.addNextIntentWithParentStack(extraIntent);
            }

        }
        // The cast keeps only the low 32 bits of the millisecond clock, so ids can be negative and
        // repeat: 4294967297 ms becomes 1. Two messages built in the same millisecond get the same
        // id, and the second replaces the first.
        int notificationId = (int) System.currentTimeMillis();

        // The notification id is also the request code, so each notification keeps its own
        // PendingIntent and a newer message's extras do not replace those of one still shown.
        PendingIntent pendingIntent =  taskStackBuilder.getPendingIntent(notificationId,PendingIntent.FLAG_UPDATE_CURRENT);

        // The logo is decoded from resources afresh for every message.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.company_logo);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id must match the one RegistrationIntentService.createNotificationChannel
        // registers. On Android O and later a notification posted to a channel that does not exist
        // is not displayed, and on those versions sound and importance come from the channel
        // rather than from setSound and PRIORITY_HIGH.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "forbinary-channel")
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.notification_small)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setStyle(style)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(Color.WHITE)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Reusing notificationId here ties this notification to the PendingIntent created with the
        // same number; setAutoCancel removes it when tapped.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /** The payload's number under KEY, or 0 when it is missing or not a number. */
    private static int parseId(RemoteMessage message, String key) {
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing key returns 0
            // as well. For example, "42" gives 42, "-5" gives -5, while "12a" and "3000000000"
            // (beyond int range) both give 0.
            return Integer.parseInt(message.getData().get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Every message produces a notification; a message whose data map is empty shows the
        // default title and body and opens MainActivity.
        sendNotification(message);
    }

    @Override
    public void onNewToken(String token) {
        // The token travels to RegistrationIntentService in the "deviceToken" extra. That service
        // queues a RegistrationJob and then broadcasts "registrationComplete".
        super.onNewToken(token);

        try {
            // The explicit intent names the service class directly, so no intent filter is
            // involved.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra("deviceToken", token);
            // Any exception from starting the service is discarded. One example is the
            // IllegalStateException that Android O and later throw when a background app starts a
            // service. In that case this token is not queued, and nothing here records the
            // failure.
            startService(intent);
        } catch (Exception ex) {
        }
    }
}
