/*
 * Drives the catalogue and cart summary screens end to end against the test server, checking
 * totals, quantity changes, deletion, request placement, offline queueing, session loss, image
 * spinners and the amount cap. The summary helper builds the catalogue, fills the cart through
 * each product row's buttons and starts the summary from the intent the catalogue fires. It keeps
 * the catalogue in a field, so a test can check that a change made in the summary reaches the
 * catalogue's request bar. Orders are read back from the server's "business" seed, so each check
 * sees what the app actually posted.
 */
package com.vellaza.businesscenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity;
import com.vellaza.businesscenterlib.activity.CategoriesSummaryActivity;
import com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The cart summary and its request order: totals, quantities, delete, queued request, offline. */
public class OrdersTest extends BusinessTestSupport {
    /**
     * Set by each call to summary and by the image test; the quantities test reads it after the
     * summary deletes a product, to see the change reach the catalogue's bar.
     */
    private CategoriesListPaymentActivity catalogue;

    /** Adds the products (name, times) to the cart in the catalogue, then opens the summary as the bar's button does. */
    private CategoriesSummaryActivity summary(int button, String category, Object... products) {
        // A fresh catalogue on every call; the offline test calls summary twice, so the field then
        // points at the second catalogue.
        catalogue = Robolectric.buildActivity(CategoriesListPaymentActivity.class).setup().get();
        waitFor(() -> shows(catalogue, category));
        RecyclerView list = catalogue.findViewById(R.id.CategoryListPaymentRecycler);
        // Tapping the category row opens it, so its products' rows and their buttons exist in the
        // list.
        tap(list, row(list, category));
        for (int i = 0; i < products.length; i += 2) {
            // Names and counts alternate in products: btnAdd puts in the first unit and each
            // further unit is one imgAdd tap, so a count of 2 means one btnAdd and one imgAdd.
            inRow(list, (String) products[i], R.id.btnAdd).performClick();
            for (int n = 1; n < (Integer) products[i + 1]; n++) inRow(list, (String) products[i], R.id.imgAdd).performClick();
            // Idles the main looper so posted list updates settle before the next product's row is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The button is llRequest or llPayment; the offline test shows that llPayment leads to a
        // summary with Buy now.
        catalogue.findViewById(button).performClick();
        // The catalogue's click only records the intent, so the summary is built from it by hand
        // and gets whatever extras the catalogue put on it.
        Intent next = shadowOf(catalogue).getNextStartedActivity();
        return Robolectric.buildActivity(CategoriesSummaryActivity.class, next).setup().get();
    }

    /** The product's row in its category of the summary, or null. */
    private static View item(CategoriesSummaryActivity summary, String category, String product) {
        // Summary rows are categories, each with a nested list of its products; row returns null
        // for a product that is gone, which lets tests assert a removal.
        RecyclerView products = row(summary.findViewById(R.id.orderSummaryRecycler), category).findViewById(R.id.childitemRecyclerview);
        return row(products, product);
    }

    @Test
    public void aRequestIsQueuedAndThankedWithItsOrder() {
        // Bio NPK ×2 and Soil test kit ×1 make 3 units on two lines, and their combined price is
        // ₹500.00.
        CategoriesSummaryActivity summary = summary(R.id.llRequest, "Fertilisers", "Bio NPK 1 kg", 2, "Soil test kit", 1);
        assertTrue(shows(summary, "Bio NPK 1 kg"));
        assertEquals("Total number of items : 3", text(summary, R.id.txtTotalCount));
        assertEquals("₹500.00", text(summary, R.id.txtTotalAmount));

        ((TextView) summary.findViewById(R.id.edtComments)).setText("Deliver before Friday");
        ((TextView) summary.findViewById(R.id.edtBillingAddress)).setText("12 MG Road, Pune");
        summary.findViewById(R.id.btnRequest).performClick();
        waitFor(() -> shows(summary, "Your request has been sent successfully"));

        JsonObject order = server.seed("business").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("request", order.get("order_type").getAsString());
        assertEquals(500.0, order.get("total_amount").getAsDouble(), 0);
        // Two order items, one per distinct product, even though the cart holds three units.
        assertEquals(2, order.getAsJsonArray("product_order_items").size());
        assertEquals("12 MG Road, Pune", order.get("billing_address").getAsString());
        // Only requires the typed comment to appear within the posted comments.
        assertTrue(order.get("comments").getAsString().contains("Deliver before Friday"));

        summary.findViewById(R.id.btnViewOrder).performClick();
        Intent detail = shadowOf(summary).getNextStartedActivity();
        assertEquals(ProductHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The view-order intent carries the order's display id and PRODUCT_ID 1, and the summary
        // closes itself once it hands over.
        assertEquals("REQ0001", detail.getStringExtra("ORDER_ID"));
        assertEquals(1, detail.getIntExtra("PRODUCT_ID", 0));
        assertTrue(summary.isFinishing());
    }

    @Test
    public void offlineTheRequestIsSavedAndSentLaterAndBuyNowAsksForTheInternet() {
        CategoriesSummaryActivity summary = summary(R.id.llRequest, "Fertilisers", "Neem cake 5 kg", 1);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test makes the app see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        summary.findViewById(R.id.btnRequest).performClick();
        waitFor(() -> shows(summary, "Saved offline"));
        // No order on the server shows that the request was stored on the device, not sent.
        assertEquals(0, server.seed("business").getAsJsonArray("orders").size());

        // Restoring Wi-Fi is not enough on its own: onAvailable is fired on every registered
        // callback, as the platform would do, and that sends the saved request from the same
        // summary.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback back : shadowOf(network).getNetworkCallbacks()) back.onAvailable(ShadowNetwork.newInstance(1));
        waitFor(() -> shows(summary, "Your request has been sent successfully"));
        assertEquals(1, server.seed("business").getAsJsonArray("orders").size());
        // Offline again, so the Buy now path below meets no connection.
        shadowOf(network).setActiveNetworkInfo(null);

        CategoriesSummaryActivity payment = summary(R.id.llPayment, "Fertilisers", "Neem cake 5 kg", 1);
        assertTrue(payment.findViewById(R.id.btnBuyNow).isShown());
        payment.findViewById(R.id.btnBuyNow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a connection, Buy now adds a dialog fragment under this tag instead of placing
        // an order.
        assertNotNull(payment.getSupportFragmentManager().findFragmentByTag("Connect To internet"));
    }

    @Test
    public void quantitiesChangeAndADeletedProductLeavesTheSummaryAndTheCart() {
        // Tomato ×1 and Chilli ×2; one more chilli tap below makes 3 chilli units.
        CategoriesSummaryActivity summary = summary(R.id.llRequest, "Seeds and equipment", "Tomato seeds 100 g", 1, "Chilli seeds 50 g", 2);
        item(summary, "Seeds and equipment", "Chilli seeds 50 g").findViewById(R.id.imgAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((TextView) item(summary, "Seeds and equipment", "Chilli seeds 50 g").findViewById(R.id.txtCount)).getText().toString());
        // Unit prices follow from the asserts: removing the tomato takes the total from 391.50 to
        // 271.50, so tomato is 120.00 and chilli is 271.50 / 3 = 90.50; before the extra tap the
        // total was 120.00 + 181.00 = 301.00.
        assertEquals("₹391.50", text(summary, R.id.txtTotalAmount));

        // Minus on a product at quantity 1 opens a confirmation to remove it instead of going to
        // 0.
        item(summary, "Seeds and equipment", "Tomato seeds 100 g").findViewById(R.id.imgMinus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("ChildDialogFragment");
        confirm.getView().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(item(summary, "Seeds and equipment", "Tomato seeds 100 g"));
        // Only the three chilli units remain, and the catalogue's request count shows the same 3,
        // so the removal reached the shared cart.
        assertEquals("Total number of items : 3", text(summary, R.id.txtTotalCount));
        assertEquals("₹271.50", text(summary, R.id.txtTotalAmount));
        assertEquals(" (3)", text(catalogue, R.id.txtRequestCount));

        // Deleting the last product empties the cart, so the summary finishes and the catalogue
        // hides its request and payment bar.
        item(summary, "Seeds and equipment", "Chilli seeds 50 g").findViewById(R.id.imgDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm = (DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("ChildDialogFragment");
        confirm.getView().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(summary.isFinishing());
        assertFalse(catalogue.findViewById(R.id.llRequestPayment).isShown());
    }

    @Test
    public void aRequestTheServerRefusesEndsTheSession() {
        CategoriesSummaryActivity summary = summary(R.id.llRequest, "Fertilisers", "Neem cake 5 kg", 1);
        // Removing token-b from the users seed makes the server refuse the signed-in user, and the
        // summary answers by finishing.
        server.seed("users").getAsJsonObject("tokens").remove("token-b");
        summary.findViewById(R.id.btnRequest).performClick();
        waitFor(summary::isFinishing);
    }

    @Test
    public void aProductImageWithoutAnAddressShowsNoSpinner() {
        // An image document whose upload URL is JSON null is appended to the second product of the
        // first category before the catalogue loads.
        JsonObject image = new JsonObject();
        image.add("direct_upload_url", JsonNull.INSTANCE);
        server.seed("business").getAsJsonArray("product_categories").get(0).getAsJsonObject().getAsJsonArray("products")
                .get(1).getAsJsonObject().getAsJsonArray("document_list").add(image);
        catalogue = Robolectric.buildActivity(CategoriesListPaymentActivity.class).setup().get();
        waitFor(() -> shows(catalogue, "Fertilisers"));
        RecyclerView list = catalogue.findViewById(R.id.CategoryListPaymentRecycler);
        tap(list, row(list, "Fertilisers"));
        // Tapping the item body opens the product popup; its first child fragment is the page that
        // holds the image and its progress bar.
        inRow(list, "Neem cake 5 kg", R.id.llItemLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment detail = (DialogFragment) catalogue.getSupportFragmentManager().findFragmentByTag("Popup Fragment");
        View page = detail.getChildFragmentManager().getFragments().get(0).getView();
        // With no address to load, the spinner is GONE rather than left spinning.
        assertEquals(View.GONE, page.findViewById(R.id.pbProgress).getVisibility());
    }

    @Test
    public void theSummaryAddsNothingPastTheAmountCap() {
        // Two drip systems total ₹900,000.00, so each costs 450,000.00; a third would make
        // 1,350,000.00, which the cap refuses with a toast, leaving the total unchanged.
        CategoriesSummaryActivity summary = summary(R.id.llRequest, "Seeds and equipment", "Drip irrigation system", 2);
        item(summary, "Seeds and equipment", "Drip irrigation system").findViewById(R.id.imgAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Maximum amount reached", ShadowToast.getTextOfLatestToast());
        assertEquals("₹900,000.00", text(summary, R.id.txtTotalAmount));
    }
}
