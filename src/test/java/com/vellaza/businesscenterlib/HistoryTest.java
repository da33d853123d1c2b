/*
 * Places orders through the app's own ApiClientProvider service on the test server, then checks
 * how CategoriesOrderHistoryActivity and ProductHistoryDetailActivity show them. place and
 * placeOnLink create product and payment link orders. placedAtTwentyPastThree then edits a seeded
 * order's created_at so the shown time is fixed. The history is checked in "products" and
 * "payment_link" modes for order, paging, a reply while stopped, a swipe, a rotation, a failed
 * page and the last page. The detail test checks the order, its lines and a row reused for an
 * unpriced line.
 */
package com.vellaza.businesscenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.model.post_order_data_model.PostOrderModel;
import com.vellaza.baselib.model.post_order_data_model.ProductOrder;
import com.vellaza.baselib.model.post_order_data_model.ProductOrderItem;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrder;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrderModel;
import com.vellaza.businesscenterlib.activity.CategoriesOrderHistoryActivity;
import com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

/** Orders placed on the server, seen in the order history and in their detail. */
public class HistoryTest extends BusinessTestSupport {

    /**
     * Builds a one-line order and posts it with a header made from token-b and MOBILE, the session
     * BusinessTestSupport signs in with. Anything other than 201 fails the test during setup.
     */
    private void place(String type, String comment, int productId, int quantity, float price) throws Exception {
        ProductOrderItem item = new ProductOrderItem();
        item.setProductId(productId);
        item.setQuantity(quantity);
        item.setSellingPrice(price);
        ProductOrder order = new ProductOrder();
        order.setOrderType(type);
        order.setAppuserComment(comment);
        order.setBillingAddress("12 MG Road, Pune");
        order.setProductOrderItems(Collections.singletonList(item));
        PostOrderModel model = new PostOrderModel();
        model.setProductOrder(order);
        assertEquals(201, ApiClientProvider.getApiService().createOrder("Token token=token-b,mobile_number=" + MOBILE, model).execute().code());
    }

    /** Places COUNT requests on the payment link ID. */
    private void placeOnLink(int id, int count) throws Exception {
        // Each pass posts one "request" order at 1500 on link id; the server must answer 201 every
        // time.
        for (int i = 0; i < count; i++) {
            PaymentLinkOrder order = new PaymentLinkOrder();
            order.setOrder_type("request");
            order.setSelling_price(1500f);
            PaymentLinkOrderModel model = new PaymentLinkOrderModel();
            model.setPaymentLinkOrder(order);
            assertEquals(201, ApiClientProvider.getApiService().createPaymentLinkOrder("Token token=token-b,mobile_number=" + MOBILE, id, model).execute().code());
        }
    }

    /** A finger swipe from left to right. */
    private static void swipeRight(Activity activity) {
        // Moves 200 px to the right at y 400 over 60 ms: down at 40, move to 140, up at 240.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 140, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 240, 400, 0));
    }

    /** Sets the stored order's time to 15:20 on 5 March 2026 in this machine's zone. */
    private void placedAtTwentyPastThree(int index) {
        String afternoon = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new GregorianCalendar(2026, Calendar.MARCH, 5, 15, 20).getTime());
        // Orders are stored in the order they were placed, so index 11 is the twelfth, REQ0012.
        server.seed("business").getAsJsonArray("orders").get(index).getAsJsonObject().addProperty("created_at", afternoon);
    }

    @Test
    public void theHistoryListsTheRequestsAndOpensOne() throws Exception {
        // Twelve orders with quantities 1 to 12: the fifth is a payment, and only the twelfth has
        // a comment.
        for (int i = 1; i <= 12; i++) place(i == 5 ? "payment" : "request", i == 12 ? "Urgent" : "", 201, i, 120f);
        placedAtTwentyPastThree(11);
        Intent intent = new Intent().putExtra("SCREEN_TYPE", "products");
        CategoriesOrderHistoryActivity activity = Robolectric.buildActivity(CategoriesOrderHistoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerRequestHistory);
        waitFor(() -> shows(activity, "REQ0012"));
        // Newest first: REQ0012 heads the list with one comment and the edited time.
        assertEquals("REQ0012", text(activity, R.id.txtProductHistoryId));
        assertTrue(shows(list.getChildAt(0), "Comments (1)"));
        assertTrue(shows(list.getChildAt(0), "5 Mar 2026, 3:20 PM"));
        assertEquals(12, list.getAdapter().getItemCount());

        list.scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shows(activity, "REQ0001"));
        // Reaching the end made no further request: the server logged exactly one orders GET. The
        // payment order ORD0005 never shows in this list.
        assertEquals(1, server.log.stream().filter("GET /api/v1/orders"::equals).count());
        assertNull(row(list, "ORD0005"));

        // The detail intent carries the order id, the PRODUCT_ID extra 1 and the order type.
        row(list, "REQ0001").findViewById(R.id.llParent).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("REQ0001", detail.getStringExtra("ORDER_ID"));
        assertEquals(1, detail.getIntExtra("PRODUCT_ID", 0));
        assertEquals("request", detail.getStringExtra("order_type"));
    }

    @Test
    public void theHistoryTakesAPageThatArrivesWhileStoppedAndOutlivesASwipeAndARotation() throws Exception {
        place("request", "", 201, 1, 120f);
        Intent intent = new Intent().putExtra("SCREEN_TYPE", "products");
        ActivityController<CategoriesOrderHistoryActivity> controller;
        synchronized (server) { // the server answers once the screen has stopped
            // setup, pause and stop all happen while the server is held, so the page arrives after
            // the screen has stopped.
            controller = Robolectric.buildActivity(CategoriesOrderHistoryActivity.class, intent).setup().pause().stop();
        }
        RecyclerView list = controller.get().findViewById(R.id.recyclerRequestHistory);
        // Reaching two adapter items signals that the stopped screen took the page in.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        controller.restart().resume();
        assertTrue(shows(controller.get(), "REQ0001"));

        // A swipe and then a recreation must still show the order and leave exactly one fragment
        // in the manager.
        swipeRight(controller.get());
        controller.recreate();
        waitFor(() -> shows(controller.get(), "REQ0001"));
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aLinksHistoryKeepsItsListWhenALaterPageFailsAndAsksNoPagePastTheLast() throws Exception {
        placeOnLink(1, 12);
        Intent intent = new Intent().putExtra("SCREEN_TYPE", "payment_link").putExtra("PAYMENT_LINK_ID", 1);
        CategoriesOrderHistoryActivity activity = Robolectric.buildActivity(CategoriesOrderHistoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerRequestHistory);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // With the server stopped, the next page fails with a toast, yet rows already loaded such
        // as REQ0003 stay.
        server.stop();
        list.scrollBy(0, 100000);
        waitFor(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(activity, "REQ0003"));

        // Back online, the next scroll asks the failed page again, and nothing past the last page.
        server = ApiServer.start();
        // The new server needs the session and the twelve link orders again.
        signIn();
        placeOnLink(1, 12);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // The retried page arrives, bringing the adapter to 13 items.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        synchronized (server) { // a request would show the loading footer until answered
            // Scrolls up and back to the end after the last page; with the server held, a new
            // request would leave the footer showing, so a hidden footer means none was sent.
            list.scrollBy(0, -100000);
            list.scrollBy(0, 100);
            list.scrollBy(0, 100000);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(activity.findViewById(R.id.pbFooter).isShown());
        }
    }

    @Test
    public void theDetailShowsTheOrderWithItsProductsAndComments() throws Exception {
        // Three units at 90.5 give 271.5, shown below as ₹271.50.
        place("request", "Deliver before Friday", 202, 3, 90.5f);
        placedAtTwentyPastThree(0);
        // Appends a copy of the first line with a null price, so the order has one priced line and
        // one unpriced line.
        JsonArray lines = server.seed("business").getAsJsonArray("orders").get(0).getAsJsonObject().getAsJsonArray("product_order_items");
        JsonObject unpriced = lines.get(0).getAsJsonObject().deepCopy();
        unpriced.add("price", JsonNull.INSTANCE);
        lines.add(unpriced);
        Intent intent = new Intent().putExtra("SCREEN_TYPE", "products").putExtra("ORDER_ID", "REQ0001")
                .putExtra("PRODUCT_ID", 1).putExtra("order_type", "request");
        ProductHistoryDetailActivity activity = Robolectric.buildActivity(ProductHistoryDetailActivity.class, intent).setup().get();
        waitFor(() -> shows(activity, "Chilli seeds 50 g"));
        for (String shown : Arrays.asList("Request ID", "REQ0001", "Pending", "₹271.50", "Deliver before Friday", "Seeds and equipment", "× 3", "5 Mar 2026, 3:20 PM")) {
            assertTrue(shown, shows(activity, shown));
        }
        assertEquals("1", text(activity, R.id.txtItemCount));
        // The payment status block stays hidden for a request.
        assertFalse(activity.findViewById(R.id.llPaymentStatus).isShown());

        // A priced line's row, reused for the unpriced line, keeps no price.
        RecyclerView items = activity.findViewById(R.id.recyclerProductCategory);
        View row = items.getChildAt(0);
        // Binding position 1, the unpriced line, into the holder of row 0, which shows the priced
        // line, imitates view reuse; the price text must come out empty.
        items.getAdapter().bindViewHolder(items.getChildViewHolder(row), 1);
        assertEquals("", ((TextView) row.findViewById(R.id.txtPrice)).getText().toString());
    }
}
