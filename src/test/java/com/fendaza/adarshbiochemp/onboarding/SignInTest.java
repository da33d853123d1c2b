/*
 * Runs onboarding in OnBoardingActivity: the language list, the number page, sign-up at the server
 * and OTP verification from an incoming SMS. Most tests start on the number page through
 * submitNumber, then follow the pager's page and the session's stored state. An SMS is built as a
 * 3GPP PDU and broadcast to the app, and the service the receiver starts is run by hand, since
 * Robolectric only records started services.
 */
package com.fendaza.adarshbiochemp.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fendaza.adarshbiochemp.AppTestSupport;
import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.activity.MainActivity;
import com.fendaza.adarshbiochemp.activity.OnBoardingActivity;
import com.fendaza.adarshbiochemp.activity.ProfileActivity;
import com.fendaza.adarshbiochemp.activity.RequestAccessActivity;
import com.fendaza.adarshbiochemp.service.HttpService;
import com.vellaza.baselib.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Onboarding from the launcher: language, mobile number, sign-up, the OTP from the SMS. */
public class SignInTest extends AppTestSupport {
    private static final String REGISTERED = "+919876543210";
    private Application app;
    private SessionManager session;
    private ActivityController<OnBoardingActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        session = new SessionManager(app);
        // SMS permissions are granted by default so Next signs up at once; one test denies them to
        // reach the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
    }

    @After
    public void closeApp() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private OnBoardingActivity startApp(Intent intent) {
        controller = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup();
        return controller.get();
    }

    private int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.viewPagerOnboarding)).getCurrentItem();
    }

    /** Types the number on the number page and taps Next. */
    private OnBoardingActivity submitNumber(String number) {
        // Marks a language as chosen, so the launcher opens on the number page rather than the
        // list.
        session.saveLanguage(true, "0");
        OnBoardingActivity activity = startApp(null);
        ((EditText) activity.findViewById(R.id.edtMobileNumber)).setText(number);
        activity.findViewById(R.id.imgNext).performClick();
        return activity;
    }

    @Test
    public void choosingALanguageOpensTheNumberPage() {
        OnBoardingActivity activity = startApp(null);
        assertTrue(shows(activity, "English"));
        RecyclerView languages = activity.findViewById(R.id.recyclerLanguage);
        languages.getChildAt(0).performClick();

        assertTrue(session.isLanguageSelected());
        assertTrue(activity.isFinishing());
        // Picking a language restarts the launcher; that intent is replayed in a new activity
        // after the old one is torn down, and it must open on page 1 with the country code.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop().destroy();
        OnBoardingActivity restarted = startApp(restart);
        assertEquals(1, page(restarted));
        assertTrue(shows(restarted, "+91"));
    }

    @Test
    public void invalidNumberShowsTheErrorAndSendsNothing() {
        OnBoardingActivity activity = submitNumber("98765");

        assertTrue(shows(activity, "Enter a valid mobile number"));
        assertEquals(1, page(activity));
        assertFalse(server.log.contains("POST /api/v1/appusers/sign_up"));
    }

    @Test
    public void registeredNumberSignsInAndWaitsForTheOtp() {
        OnBoardingActivity activity = submitNumber("9876543210");
        // Page 2 is the OTP page; a registered number reaches it signed in, with the profile still
        // to fill and an OTP on the server for the number.
        waitFor(() -> page(activity) == 2);

        assertTrue(session.isLoggedIn());
        assertTrue(session.needsProfile());
        assertEquals(REGISTERED, session.getMobileNumber());
        assertTrue(server.seed("users").getAsJsonObject("otps").has(REGISTERED));
    }

    @Test
    public void nextAsksForTheSmsPermissionAndSignsUpEvenWhenItIsDenied() {
        shadowOf(app).denyPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        OnBoardingActivity activity = submitNumber("9876543210");
        // With the permissions denied, Next only asks for them, with request code 1, and sends
        // nothing.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.RECEIVE_SMS, asked.requestedPermissions[0]);
        assertFalse(server.log.contains("POST /api/v1/appusers/sign_up"));

        // Robolectric does not answer permission requests, so the denial is delivered by hand;
        // sign-up must go ahead anyway.
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> page(activity) == 2);
        assertTrue(session.isLoggedIn());
    }

    @Test
    public void unregisteredNumberShowsTheErrorWithTheRequestAccessLink() {
        OnBoardingActivity activity = submitNumber("9000000001");
        waitFor(() -> shows(activity, "This number has no access"));

        assertEquals(1, page(activity));
        assertFalse(session.isLoggedIn());
        activity.findViewById(R.id.txtRequestAccess).performClick();
        assertEquals(RequestAccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void verifiedOtpFromTheSmsLeavesOnboardingForTheFirstProfile() throws Exception {
        OnBoardingActivity activity = submitNumber("9876543210");
        waitFor(() -> page(activity) == 2);
        String otp = server.seed("users").getAsJsonObject("otps").get(REGISTERED).getAsString();

        receiveSms("FRBNRY", "Your OTP is " + otp + ". Do not share it.");
        // A verified OTP ends onboarding with ProfileActivity next, and the session's token must
        // be one the server maps to this number.
        waitFor(() -> activity.isFinishing());

        assertEquals(ProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String token = session.getToken();
        assertEquals(REGISTERED, server.seed("users").getAsJsonObject("tokens").get(token).getAsString());
    }

    @Test
    public void wrongOtpKeepsWaiting() throws Exception {
        OnBoardingActivity activity = submitNumber("9876543210");
        waitFor(() -> page(activity) == 2);
        String otp = server.seed("users").getAsJsonObject("otps").get(REGISTERED).getAsString();
        // A code sure to differ from the issued one: 1111, or 2222 when 1111 was issued.
        String wrong = otp.equals("1111") ? "2222" : "1111";

        receiveSms("FRBNRY", "Your OTP is " + wrong);
        // The failure shows only as a toast, so its text is waited for.
        waitFor(() -> "The OTP could not be verified".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(2, page(activity));
        assertFalse(activity.isFinishing());
        assertNull(session.getToken());
    }

    @Test
    public void smsFromAnotherSenderIsIgnored() throws Exception {
        submitNumber("9876543210");
        // A different sender, so the receiver must start no service.
        app.sendBroadcast(smsIntent("VK-SHOPIN", "Your OTP is 1234"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void signedInUserGoesStraightOn() {
        session.setLoggedIn(true);
        OnBoardingActivity activity = startApp(null);

        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Delivers the SMS to the app as the system does and runs the service that SmsReceiver starts. */
    private void receiveSms(String sender, String body) {
        app.sendBroadcast(smsIntent(sender, body));
        // Idling the main looper delivers the broadcast to the receiver before the started service
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HttpService.class.getName(), started.getComponent().getClassName());
        // The recorded intent is given to a freshly created HttpService as start command with
        // start id 1.
        Robolectric.buildService(HttpService.class, started).create().startCommand(0, 1);
    }

    private static Intent smsIntent(String sender, String body) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The pdus and format extras are where the platform's SMS intent helpers read messages
        // from.
        intent.putExtra("pdus", new Object[]{deliverPdu(sender, body)});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /** A 3GPP SMS-DELIVER PDU from an alphanumeric sender, GSM 7-bit text (ASCII letters and digits). */
    private static byte[] deliverPdu(String sender, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no service centre
        out.write(0x04); // SMS-DELIVER, no more messages
        // The packed sender's 4-bit halves, rounded up: six characters are 42 bits, and (42 + 3) /
        // 4 = 11.
        out.write((sender.length() * 7 + 3) / 4); // address length in semi-octets
        out.write(0xD0); // alphanumeric address
        out.writeBytes(septets(sender));
        out.write(0x00); // protocol
        out.write(0x00); // GSM 7-bit
        out.writeBytes(new byte[]{0x42, 0x10, 0x10, 0, 0, 0, 0}); // sent 2024-01-01 00:00:00
        // For 7-bit text this length counts characters, that is septets, not packed bytes.
        out.write(body.length());
        out.writeBytes(septets(body));
        return out.toByteArray();
    }

    /**
     * Packs each character's 7 bits right after the previous one's, low bits first: for "AB", A =
     * 0x41 fills bits 0 to 6 of byte 0, B = 0x42 starts at bit 7 with its low bit 0, and 0x42 >> 1
     * = 0x21 goes to byte 1, giving 41 21.
     */
    private static byte[] septets(String text) {
        // Rounds up to whole bytes: two characters are 14 bits, so (14 + 7) / 8 = 2.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            // Masking keeps 7 bits; for the letters, digits, spaces and full stops sent here the
            // ASCII code equals the GSM 7-bit one.
            int c = text.charAt(i) & 0x7F;
            packed[bit / 8] |= (byte) (c << (bit % 8));
            // At offset 0 or 1 a character fits in its byte; from 2 on, its top bits spill into
            // the next byte, shifted down by 8 minus the offset.
            if (bit % 8 > 1) packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
        }
        return packed;
    }
}
