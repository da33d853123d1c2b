/*
 * Robolectric tests that drive PaymentService end to end against a seeded fake server. pay()
 * creates a payment-link order through the API, runs the service with that order's extras and
 * returns the gateway screen it started. Each test then builds that gateway activity, either
 * Razorpay or PayU. It steers the outcome through the static paid flags, the seeded payment
 * credential, the seeded tokens or the shadowed connectivity, and checks both the screen's text
 * and button and the order record the server stored. pay() sets the order field and storedOrder()
 * reads it, so pay() must run first.
 */
package com.vellaza.paymentmodulelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.razorpay.Checkout;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.model.create_order_model.OrderStatus;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrder;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrderModel;
import com.vellaza.businesscenterlib.BusinessTestSupport;
import com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** PaymentService hands an order placed on a payment link to its gateway; the gateway's answer updates the order. */
public class PaymentServiceTest extends BusinessTestSupport {
    /**
     * Shared application used to build intents, reach the connectivity service and inspect started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each pay() call to the order the server returned; a second pay() in the same test
     * replaces it.
     */
    private OrderStatus order;

    /**
     * Checkout.paid and PayUmoneyFlowManager.paid are static, so a value set by one test would
     * carry into the next test in the same JVM; tests that never set them expect the unpaid path.
     */
    @After
    public void unpay() {
        Checkout.paid = false;
        PayUmoneyFlowManager.paid = false;
    }

    /** Places an order of 1500 on link 1 and starts PaymentService with its extras; returns the gateway screen's intent. */
    private Intent pay() throws Exception {
        PaymentLinkOrder linkOrder = new PaymentLinkOrder();
        linkOrder.setOrder_type("payment");
        linkOrder.setSelling_price(1500f);
        PaymentLinkOrderModel model = new PaymentLinkOrderModel();
        model.setPaymentLinkOrder(linkOrder);
        // The header carries token-b and the test mobile number, and link id 1 matches the
        // PAYMENT_LINK_ID extra; aRefusedPayUHashShowsTheFailureWithTryAgain later removes token-b
        // from the seed.
        order = ApiClientProvider.getApiService().createPaymentLinkOrder("Token token=token-b,mobile_number=" + MOBILE, 1, model)
                .execute().body().getOrderStatus();
        // PAYMENT_ID and PRODUCT_ID both carry the numeric order id, while ORDER_ID carries the
        // display id that the detail screen later shows; AMOUNT 1500f is what the PayU screen
        // renders as ₹ 1500.00.
        Intent intent = new Intent(app, PaymentService.class).putExtra("ORDER_ID", order.getDisplayId()).putExtra("AMOUNT", 1500f)
                .putExtra("SCREEN_TYPE", "payment_link").putExtra("PAYMENT_LINK_ID", 1).putExtra("PAYMENT_ID", order.getId())
                .putExtra("PRODUCT_ID", order.getId()).putExtra("PRODUCT_TYPE", "payment_link");
        Robolectric.buildIntentService(PaymentService.class, intent).create().handleIntent();
        // The service ends either by starting a gateway activity or by showing a toast, so the
        // wait covers both outcomes.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        // getNextStartedActivity consumes the intent and yields null when only a toast appeared,
        // which anUnknownGatewayOrNoConnectionOpensNoGateway asserts.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reads the order straight from the fake server's seed by id minus one, so it relies on ids
     * being 1-based positions in the orders array: order 3 is element 2.
     */
    private JsonObject storedOrder() {
        return server.seed("business").getAsJsonArray("orders").get(order.getId() - 1).getAsJsonObject();
    }

    /**
     * The same button reads Try again after a failure and View order after a success, so its label
     * tells which action a click performs.
     */
    private static String button(Activity activity) {
        return ((TextView) activity.findViewById(R.id.btnViewOrder)).getText().toString();
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo as the active network; offline sets it to
        // null, meaning no active network.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void anUnpaidRazorpayCheckoutShowsTheFailureWithTryAgain() throws Exception {
        // Checkout.paid stays false here, so the Razorpay checkout answers unpaid; the
        // credential's merchant key reaches the activity as an extra.
        Intent gateway = pay();
        assertEquals(RazorPayActivity.class.getName(), gateway.getComponent().getClassName());
        assertEquals("rzp_test_adarsh", gateway.getStringExtra("MERCHANT_KEY"));
        RazorPayActivity activity = Robolectric.buildActivity(RazorPayActivity.class, gateway).setup().get();
        waitFor(() -> shows(activity, "Payment failed"));
        assertEquals("Try again", button(activity));
        assertFalse(storedOrder().get("payment_status").getAsBoolean());

        // The first retry still answers unpaid, and idling the main looper lets it finish before
        // the button is checked. The flag is then flipped so the second retry succeeds.
        activity.findViewById(R.id.btnViewOrder).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("try again works after a failed retry", activity.findViewById(R.id.btnViewOrder).isEnabled());
        Checkout.paid = true;
        activity.findViewById(R.id.btnViewOrder).performClick();
        waitFor(() -> shows(activity, "Payment successful"));
        assertTrue("view order works after a paid retry", activity.findViewById(R.id.btnViewOrder).isEnabled());
    }

    @Test
    public void aPaidCheckoutUpdatesTheOrderWhoseDetailShowsItPaid() throws Exception {
        Checkout.paid = true;
        RazorPayActivity activity = Robolectric.buildActivity(RazorPayActivity.class, pay()).setup().get();
        waitFor(() -> shows(activity, "Payment successful"));
        assertTrue(storedOrder().get("payment_status").getAsBoolean());
        assertEquals("razorpay", storedOrder().get("gateway").getAsString());

        assertEquals("View order", button(activity));
        activity.findViewById(R.id.btnViewOrder).performClick();
        // View order opens the product history detail for the same numeric order id; that screen
        // shows the display id and the paid status.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductHistoryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.getId(), next.getIntExtra("PRODUCT_ID", 0));
        ProductHistoryDetailActivity detail = Robolectric.buildActivity(ProductHistoryDetailActivity.class, next).setup().get();
        waitFor(() -> shows(detail, order.getDisplayId()));
        assertTrue(shows(detail, "Payment successful"));
    }

    @Test
    public void offlineTheUpdateWaitsAndIsSentOnceOnline() throws Exception {
        Checkout.paid = true;
        Intent gateway = pay();
        // Going offline after pay() but before the activity starts lets the checkout answer paid
        // while the order update cannot be sent. The screen therefore reports failure and the
        // stored order gains no gateway field.
        setOnline(false);
        RazorPayActivity activity = Robolectric.buildActivity(RazorPayActivity.class, gateway).setup().get();
        waitFor(() -> shows(activity, "Payment failed"));
        assertFalse(storedOrder().has("gateway"));

        setOnline(true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Restoring the active network is followed by firing onAvailable on every registered
        // callback; the pending update is sent only after that, turning the screen to success.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        waitFor(() -> shows(activity, "Payment successful"));
        assertTrue(storedOrder().get("payment_status").getAsBoolean());
    }

    @Test
    public void payUGetsItsHashThenItsScreenShowsTheAmountAndAnswersUnpaid() throws Exception {
        // Editing the seeded credential before pay() makes the service choose PayU with key
        // payu_key.
        JsonObject credential = server.seed("payments").getAsJsonObject("payment_credential");
        credential.addProperty("gateway", "payumoney");
        credential.addProperty("key", "payu_key");
        PayUMoneyActivity activity = Robolectric.buildActivity(PayUMoneyActivity.class, pay()).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent payU = shadowOf(activity).getNextStartedActivityForResult().intent;
        @SuppressWarnings("unchecked")
        java.util.Map<String, String> params = (java.util.Map<String, String>) payU.getSerializableExtra(PayUmoneyActivity.EXTRA_PARAMS);
        // The activity obtains a hash before launching the PayU screen; only its length of 128
        // characters is checked.
        assertEquals(128, params.get("hash").length());

        PayUmoneyActivity screen = Robolectric.buildActivity(PayUmoneyActivity.class, payU).setup().get();
        assertTrue(shows(screen, "Pay ₹ 1500.00"));
        screen.findViewById(com.payumoney.sdkui.R.id.pay_button).performClick();
        // The PayU screen's result code and intent are passed back to the activity through its
        // shadow, completing the round trip with an unpaid answer.
        shadowOf(activity).receiveResult(payU, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(shows(activity, "Payment failed"));
        assertEquals("Try again", button(activity));
        // The failure screen can appear before the order update is stored, so the gateway field is
        // waited for before payment_status is checked.
        waitFor(() -> storedOrder().has("gateway"));
        assertFalse(storedOrder().get("payment_status").getAsBoolean());

        activity.findViewById(R.id.btnViewOrder).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult().intent.hasExtra(PayUmoneyActivity.EXTRA_PARAMS));
        Intent retry = shadowOf(activity).getNextStartedActivityForResult().intent;
        @SuppressWarnings("unchecked")
        String txnId = ((java.util.Map<String, String>) retry.getSerializableExtra(PayUmoneyActivity.EXTRA_PARAMS)).get("txnid");
        // A retry must launch with fresh params whose txnid differs from the first attempt's, and
        // a cancelled result must leave the button usable.
        assertNotEquals("a retry is a new transaction", params.get("txnid"), txnId);
        shadowOf(activity).receiveResult(retry, Activity.RESULT_CANCELED, null);
        assertTrue("try again works after a failed retry", activity.findViewById(R.id.btnViewOrder).isEnabled());
    }

    @Test
    public void aRefusedPayUHashShowsTheFailureWithTryAgain() throws Exception {
        server.seed("payments").getAsJsonObject("payment_credential").addProperty("gateway", "payumoney");
        Intent gateway = pay();
        // token-b is removed only after the order exists, so the order is created normally and the
        // activity's later requests with that token no longer match a seeded token; the failure
        // screen with Try again is expected.
        server.seed("users").getAsJsonObject("tokens").remove("token-b");
        PayUMoneyActivity activity = Robolectric.buildActivity(PayUMoneyActivity.class, gateway).setup().get();
        waitFor(() -> shows(activity, "Payment failed"));
        assertEquals("Try again", button(activity));
    }

    @Test
    public void anUnknownGatewayOrNoConnectionOpensNoGateway() throws Exception {
        // A gateway name the service does not handle yields a toast and no started activity; the
        // offline case below gives its own toast instead.
        server.seed("payments").getAsJsonObject("payment_credential").addProperty("gateway", "paytm");
        assertNull(pay());
        assertEquals("Unable to initiate payment.", ShadowToast.getTextOfLatestToast());

        setOnline(false);
        assertNull(pay());
        assertEquals("Connect to the internet to make the payment.", ShadowToast.getTextOfLatestToast());
    }
}
