/*
 * Exercises the payment link screens against the test server: the list with its live filter,
 * search, empty and unreachable states; a link's detail with its images, files and interlinks; and
 * the summary reached from the detail's Request or Pay button. openLink starts the detail for a
 * link id and waits for its content, and openSummary clicks one of that detail's buttons and
 * builds the summary from the intent it fires. Server state is changed through its seeds before a
 * screen loads. Orders are then read from the "business" seed by index, so indexes follow the
 * order in which a test posted them.
 */
package com.vellaza.businesscenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vellaza.businesscenterlib.activity.PaymentLinkListActivity;
import com.vellaza.businesscenterlib.activity.PaymentLinkSummaryActivity;
import com.vellaza.businesscenterlib.activity.PaymentLinksDetailAcivity;
import com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Payment links: the list and its search, a link's detail with its files, and a request placed on a link. */
public class PaymentLinkTest extends BusinessTestSupport {

    /**
     * Waits for clPaymentLink to be shown; the failed-load case in the empty-list test builds its
     * detail directly, without this wait.
     */
    private static PaymentLinksDetailAcivity openLink(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentLinksDetailAcivity.class).putExtra("id", id);
        PaymentLinksDetailAcivity detail = Robolectric.buildActivity(PaymentLinksDetailAcivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.clPaymentLink).isShown());
        return detail;
    }

    /** The summary screen as the detail's Request or Pay button opens it. */
    private static PaymentLinkSummaryActivity openSummary(int id, int button) {
        // Each call opens a new detail, so a summary always starts from freshly loaded link data.
        PaymentLinksDetailAcivity detail = openLink(id);
        detail.findViewById(button).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(PaymentLinkSummaryActivity.class, next).setup().get();
    }

    @Test
    public void listShowsLiveLinksSearchedByNameEachOpeningItsDetail() {
        PaymentLinkListActivity list = Robolectric.buildActivity(PaymentLinkListActivity.class).setup().get();
        waitFor(() -> shows(list, "Annual supply contract"));
        RecyclerView links = list.findViewById(R.id.OneTimePaymet_Recyclerview);
        // Prices are shown in rupees with grouping and two decimals, so 1500 appears as ₹1,500.00.
        assertTrue(shows(list, "₹1,500.00"));
        assertTrue(shows(list, "Clinic visit"));
        // The list leaves this link out; the empty-list test shows that links with is_live false
        // are not listed.
        assertFalse(shows(list, "Withdrawn offer"));

        // An upper-case query still matches "Clinic visit", so search ignores case; the wait ends
        // once the other link's row has gone.
        list.onQueryTextChange("CLINIC");
        waitFor(() -> row(links, "Annual supply contract") == null);
        row(links, "Clinic visit").findViewById(R.id.llParent).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PaymentLinksDetailAcivity.class.getName(), next.getComponent().getClassName());
        // The list hands the link's id, 2 here, to the detail as the "id" extra.
        assertEquals(2, next.getIntExtra("id", 0));
    }

    @Test
    public void aRequestTheServerRefusesEndsTheSession() {
        PaymentLinkSummaryActivity summary = openSummary(2, R.id.btnRequest);
        // Without token-b the server refuses the user, and the summary finishes.
        server.seed("users").getAsJsonObject("tokens").remove("token-b");
        summary.findViewById(R.id.btnRequest).performClick();
        waitFor(summary::isFinishing);
    }

    @Test
    public void anEmptyListSaysSoAndAnUnreachableServerSaysNoInternet() {
        // Marking every link as not live empties the list without removing any data.
        server.seed("payments").getAsJsonArray("payment_links").forEach(link -> link.getAsJsonObject().addProperty("is_live", false));
        PaymentLinkListActivity empty = Robolectric.buildActivity(PaymentLinkListActivity.class).setup().get();
        waitFor(() -> shows(empty, "Nothing to show"));
        assertTrue(shows(empty, "Back"));

        // With the server stopped, the next load fails to connect and is reported with the same
        // toast as having no network.
        server.stop();
        Robolectric.buildActivity(PaymentLinkListActivity.class).setup();
        waitFor(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));

        // A link's detail that could not load still opens that link's order history.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentLinksDetailAcivity.class).putExtra("id", 4);
        // The detail cannot load with the server stopped, yet its history menu still passes 4 on
        // as PAYMENT_LINK_ID.
        PaymentLinksDetailAcivity detail = Robolectric.buildActivity(PaymentLinksDetailAcivity.class, intent).setup().get();
        shadowOf(detail).clickMenuItem(R.id.business_category_history);
        assertEquals(4, shadowOf(detail).getNextStartedActivity().getIntExtra("PAYMENT_LINK_ID", 0));
    }

    @Test
    public void aSignedOutUserIsSentBackToTheStart() {
        // The token is gone before the list loads, so the list finishes as soon as the server
        // refuses it.
        server.seed("users").getAsJsonObject("tokens").remove("token-b");
        PaymentLinkListActivity list = Robolectric.buildActivity(PaymentLinkListActivity.class).setup().get();
        waitFor(list::isFinishing);
    }

    @Test
    public void detailShowsFilesImagesAndInterlinksAndDownloadsAPdf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so that saving into the public Downloads folder goes
        // ahead without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PaymentLinksDetailAcivity detail = openLink(1);
        assertTrue(shows(detail, "Twelve monthly deliveries"));
        assertTrue(shows(detail, "₹1,500.00"));
        assertTrue(shows(detail, "Dosage chart"));
        // Link 1 has two gallery images and two attached files.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recycler_image_galary)).getAdapter().getItemCount());
        assertTrue(shows(detail, "See also"));
        assertTrue(shows(detail, "Clinic visit"));
        RecyclerView files = detail.findViewById(R.id.recycler_file);
        assertEquals(2, files.getAdapter().getItemCount());

        // Tapping a file opens a choice dialog, and its item 0 starts the download.
        row(files, "price-list.pdf").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        // The PDF is saved in a folder of the app's under the public Downloads directory.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AdarshBiochem/price-list.pdf");
        // The toast marks the end of the download; the file then starts with the PDF signature
        // %PDF, so real content was written.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));

        // Another type goes to the DownloadManager, whose completion becomes a notification.
        row(files, "dosage-chart.txt").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // A non-PDF file goes through DownloadManager, with exactly one request queued.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor queued = downloads.query(new DownloadManager.Query());
        // The cursor holds the queued download, whose id goes back in the completion broadcast.
        queued.moveToFirst();
        // The notification names the finished file even when another file is selected meanwhile.
        row(files, "price-list.pdf").performClick();
        // Completion arrives after another file was tapped; the notification title must still be
        // dosage-chart.txt, so it follows the finished download and not the latest selection.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
        // Idling lets the receiver run and post the notification.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("dosage-chart.txt", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());

        // The link layout starts an activity with the file's server address in the target_url
        // extra.
        detail.findViewById(R.id.llLinkLayout).performClick();
        assertEquals("http://localhost:8765/files/dosage-chart.txt", shadowOf(detail).getNextStartedActivity().getStringExtra("target_url"));
    }

    @Test
    public void aRequestOnALinkShowsThankYouAndItsOrder() {
        PaymentLinkSummaryActivity summary = openSummary(1, R.id.btnRequest);
        // In the request summary, the Request button's text is white.
        assertEquals(Color.WHITE, ((TextView) summary.findViewById(R.id.btnRequest)).getCurrentTextColor());
        ((EditText) summary.findViewById(R.id.edtComments)).setText("Deliver on Mondays");
        ((EditText) summary.findViewById(R.id.edtBillingAddress)).setText("12 Market Road, Pune");
        summary.findViewById(R.id.btnRequest).performClick();
        waitFor(() -> shows(summary, "Your request has been sent successfully"));

        JsonObject order = server.seed("business").getAsJsonArray("orders").get(0).getAsJsonObject();
        // The posted order carries the link's id, tying it to link 1.
        assertEquals(1, order.get("payment_link_id").getAsInt());
        assertEquals("12 Market Road, Pune", order.get("billing_address").getAsString());
        summary.findViewById(R.id.btnViewOrder).performClick();
        Intent next = shadowOf(summary).getNextStartedActivity();
        // The view-order intent marks SCREEN_TYPE as payment_link; the order detail built from it
        // shows the typed comment and the order's display id.
        assertEquals("payment_link", next.getStringExtra("SCREEN_TYPE"));
        ProductHistoryDetailActivity detail = Robolectric.buildActivity(ProductHistoryDetailActivity.class, next).setup().get();
        waitFor(() -> shows(detail, "Deliver on Mondays"));
        assertTrue(shows(detail, order.get("display_id").getAsString()));
    }

    @Test
    public void aRequestMadeOfflineIsSavedToBeSentLater() {
        PaymentLinkSummaryActivity summary = openSummary(2, R.id.btnRequest);
        ConnectivityManager connectivity = (ConnectivityManager) summary.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request is stored, and the zero order count confirms that
        // nothing was posted.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        summary.findViewById(R.id.btnRequest).performClick();
        waitFor(() -> shows(summary, "Saved offline"));
        assertEquals(0, server.seed("business").getAsJsonArray("orders").size());
    }

    @Test
    public void buyNowIsRefusedAboveTheCapAndOrdersBelowIt() {
        // Link 3's amount is past the cap: Buy now shows the toast, and the server log records no
        // order POST for that link.
        PaymentLinkSummaryActivity capped = openSummary(3, R.id.btnPayment);
        capped.findViewById(R.id.btnBuyNow).performClick();
        assertEquals("Maximum amount reached", ShadowToast.getTextOfLatestToast());
        assertFalse(server.log.contains("POST /api/v1/payment_links/3/orders"));

        PaymentLinkSummaryActivity summary = openSummary(1, R.id.btnPayment);
        summary.findViewById(R.id.btnBuyNow).performClick();
        // The expected toast text ends in a space and must match exactly; it appears after the
        // order has been posted.
        waitFor(() -> "Payment not enabled ".equals(ShadowToast.getTextOfLatestToast()));
        // Index 0 is this first successful Buy now, with type payment and a total of 1500.
        JsonObject order = server.seed("business").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("payment", order.get("order_type").getAsString());
        assertEquals(1500.0, order.get("total_amount").getAsDouble(), 0);

        // A link without a price is ordered as one of price 0.
        openSummary(2, R.id.btnPayment).findViewById(R.id.btnBuyNow).performClick();
        // Waits for the second order, from link 2, which has no price and so is posted with total
        // 0.
        waitFor(() -> server.seed("business").getAsJsonArray("orders").size() == 2);
        assertEquals(0.0, server.seed("business").getAsJsonArray("orders").get(1).getAsJsonObject().get("total_amount").getAsDouble(), 0);
    }
}
