/*
 * Checks device registration for push messages and the notifications built from them. Building
 * MainActivity after sign-in queues a start of RegistrationIntentService carrying the Firebase
 * instance token, and running that service stores a device record on the test server. A token
 * refresh through MyFcmListenerService.onNewToken goes through the same service, and its job keeps
 * retrying while the server is down. Each data message passed to onMessageReceived posts a
 * notification whose tap replays a stack of intents: MainActivity first and the screen chosen by
 * click_action last. Tests read state through Robolectric shadows and the server's seeded JSON.
 */
package com.fendaza.adarshbiochemp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallback;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.fendaza.adarshbiochemp.AppTestSupport;
import com.fendaza.adarshbiochemp.activity.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellaza.baselib.BaseLibrary;
import com.vellaza.businesscenterlib.activity.PaymentLinksDetailAcivity;
import com.vellaza.formbuilderlib.activity.SubmissionDetailActivity;

import apiserver.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Device registration for push messages, and push messages turned into notifications. */
public class PushTest extends AppTestSupport {
    /**
     * Signed-in number, also expected as mobile_number on the stored device record.
     */
    private static final String MOBILE = "+919812345678";
    /**
     * Robolectric's application; its shadow records the services started and its
     * NotificationManager holds the posted notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The next service the app started, which must be the registration service. */
    private Intent registrationStarted() {
        // Each getNextStartedService call consumes one queued intent, so the loop skips intents
        // for other services and a later call will not see this intent again.
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !RegistrationIntentService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertNotNull("RegistrationIntentService started", intent);
        return intent;
    }

    private JsonObject device(String token) {
        // Scans the devices array of the seeded "broadcasts" data for the token; null until
        // registration lands, which is what the waitFor calls poll on.
        for (JsonElement d : server.seed("broadcasts").getAsJsonArray("devices")) {
            if (token.equals(d.getAsJsonObject().get("registration_id").getAsString())) return d.getAsJsonObject();
        }
        return null;
    }

    /**
     * Matches on EXTRA_TITLE and throws instead of returning null, so a missing notification fails
     * with its title in the message.
     */
    private static Notification titled(List<Notification> notifications, String title) {
        for (Notification n : notifications) {
            if (title.equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) return n;
        }
        throw new AssertionError("no notification " + title);
    }

    @Test
    public void theAppStartRegistersTheDeviceOnTheServer() {
        signIn(MOBILE, "token-d", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work posted to the main looper during setup so the service start is queued
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = registrationStarted();
        // The deviceToken extra must be the current Firebase instance token.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, intent.getStringExtra("deviceToken"));

        // Under Robolectric the start is only recorded, so the service is built from that intent
        // and handleIntent runs its work here.
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().handleIntent();
        // The record reaches the server asynchronously, so the test polls before reading its
        // fields.
        waitFor(() -> device(token) != null);
        assertEquals(MOBILE, device(token).get("mobile_number").getAsString());
        assertEquals("1.4.26", device(token).getAsJsonObject("info").get("version_name").getAsString());
        // Running the service also leaves the notification channel in place and the
        // sentTokenToServer flag set.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("forbinary-channel"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
    }

    @Test
    public void aNewTokenIsRegisteredRetryingWhileTheServerIsUnreachable() throws Exception {
        // A thread-safe list, so job callbacks can append result codes while the test's waitFor
        // reads them without locking.
        List<Integer> runs = new CopyOnWriteArrayList<>();
        JobManagerCallback callback = new JobManagerCallbackAdapter() {
            @Override
            public void onAfterJobRun(Job job, int resultCode) {
                runs.add(resultCode);
            }
        };
        // The callback goes on the shared JobManager, so the finally block removes it to keep it
        // from outliving this test.
        BaseLibrary.getInstance().getJobManager().addCallback(callback);
        try {
            signIn(MOBILE, "token-d", true);
            // With the server stopped, the first run of the registration job ends with
            // RESULT_FAIL_WILL_RETRY.
            server.stop();
            // onNewToken queues a registration service start, which registrationStarted then picks
            // up.
            Robolectric.setupService(MyFcmListenerService.class).onNewToken("token-after-refresh");
            Robolectric.buildIntentService(RegistrationIntentService.class, registrationStarted()).create().handleIntent();
            waitFor(() -> runs.contains(JobManagerCallback.RESULT_FAIL_WILL_RETRY));

            // A fresh server replaces the field and the user signs in against it; the pending job
            // is expected to retry, store the refreshed token and report RESULT_SUCCEED.
            server = ApiServer.start();
            signIn(MOBILE, "token-d", true);
            waitFor(() -> device("token-after-refresh") != null);
            waitFor(() -> runs.contains(JobManagerCallback.RESULT_SUCCEED));
        } finally {
            BaseLibrary.getInstance().getJobManager().removeCallback(callback);
        }
    }

    @Test
    public void eachMessageBecomesANotificationOpeningTheNamedScreenWithItsExtras() {
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Payment due")
                .addData("body", "Your order is ready to pay").addData("click_action", "OPEN_PAYMENT_LINK_DETAIL")
                .addData("id", "7").build());
        // Advances the main looper's clock a second so the next message arrives at a later time;
        // both notifications must still be posted afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This message has no title, so its notification is found further down by the title
        // "Message".
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("click_action", "OPEN_FORM_SUBMISSION_DETAIL_ACTIVITY")
                .addData("prapatra_id", "3").addData("prapatra_data_id", "41").build());

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, shown.size());
        Notification payment = titled(shown, "Payment due");
        assertEquals("Your order is ready to pay", payment.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The PendingIntent's saved intents form the back stack replayed on tap: MainActivity at
        // index 0, the target screen last.
        Intent[] stack = shadowOf(payment.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(PaymentLinksDetailAcivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
        // The id sent as the string "7" reaches the detail screen as the int extra 7.
        assertEquals(7, stack[stack.length - 1].getIntExtra("id", 0));

        Notification form = titled(shown, "Message");
        stack = shadowOf(form.contentIntent).getSavedIntents();
        Intent submission = stack[stack.length - 1];
        assertEquals(SubmissionDetailActivity.class.getName(), submission.getComponent().getClassName());
        // Form ids are passed on as strings under gcm_-prefixed keys.
        assertEquals("3", submission.getStringExtra("gcm_prapatra_id"));
        assertEquals("41", submission.getStringExtra("gcm_prapatra_data_id"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Second payment due")
                .addData("click_action", "OPEN_PAYMENT_LINK_DETAIL").addData("id", "8").build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Without an id, the payment message still opens the payment link detail screen.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Payment without id")
                .addData("click_action", "OPEN_PAYMENT_LINK_DETAIL").build());
        shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        stack = shadowOf(payment.contentIntent).getSavedIntents();
        assertEquals(7, stack[stack.length - 1].getIntExtra("id", 0));
        stack = shadowOf(titled(shown, "Payment without id").contentIntent).getSavedIntents();
        assertEquals(PaymentLinksDetailAcivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }
}
