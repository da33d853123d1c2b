/*
 * Reads incoming SMS PDUs from the broadcast, and for each message whose sender matches a fixed
 * marker it pulls the OTP out of the body. It passes the OTP to HttpService as the "otp" extra
 * through startService. Any exception is logged and swallowed, so the broadcast always returns
 * normally.
 */
package com.fendaza.adarshbiochemp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.fendaza.adarshbiochemp.service.HttpService;

/**
 * Receiver to handle incoming phone messages. Here specifically only sms is handled.
 */

public class SmsReceiver extends BroadcastReceiver {

    private static final String logTag = SmsReceiver.class.getSimpleName();

    /**
     * This method is called when the BroadcastReceiver is receiving an Intent broadcast
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            try {
                // Each entry in the "pdus" extra is the raw byte[] of one message part.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage smsMessage;

                for (Object pdu : pdus) {
                    smsMessage = SmsMessage.createFromPdu((byte[]) pdu);

                    String sender = smsMessage.getDisplayOriginatingAddress();

                    String messageBody = smsMessage.getDisplayMessageBody();

                    Log.i(logTag, "Received SMS, Sender: " + sender);

                    // The sender is lowercased before matching, so letter case in the address does
                    // not matter. The first non-matching sender ends handling of all remaining
                    // PDUs.
                    if (sender.toLowerCase().contains("frbnry")) {
                        String otp = extractOtp(messageBody);
                        if (otp == null) {
                            // A message from the right sender without the marker is skipped, and
                            // the next PDU is checked.
                            continue;
                        }

                        Log.i(logTag, "OTP received");
                        Intent otpIntent = new Intent(context, HttpService.class);
                        otpIntent.putExtra("otp", otp);
                        context.startService(otpIntent);
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                // This also catches a missing "pdus" extra and extractOtp reading past the end of
                // a short message.
                Log.e(logTag, "Exception: " + e.getMessage());

            }
        }
    }

    /**
     * Returns the four characters following "OTP is ", or null when the marker is absent.
     */
    private String extractOtp(String message) {
        int position = message.indexOf("OTP is");
        if (position != -1) {
            // The offset 7 skips "OTP is" plus one following character. For "Your OTP is 4821."
            // the position is 5, so substring(12, 16) gives "4821".
            String otpNumber = message.substring(position + 7, position + 11);
            return otpNumber;
        }
        return null;
    }
}
