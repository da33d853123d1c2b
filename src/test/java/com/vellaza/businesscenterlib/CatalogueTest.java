/*
 * Exercises the business center's tiles and the product catalogue in
 * CategoriesListPaymentActivity. openCatalogue waits for the categories to load, and expand opens
 * a category with a dispatched touch so its product rows appear. The add, plus and minus buttons
 * on those rows, or on the product detail dialog, change one shared cart that is shown in the
 * request bar. Other tests cover search, the amount cap, back presses with a cart, and the empty,
 * refused-session and offline answers.
 */
package com.vellaza.businesscenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.businesscenterlib.activity.BusinessActivity;
import com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity;
import com.vellaza.businesscenterlib.activity.PaymentLinkListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The business center's tiles and the product catalogue with its cart bar. */
public class CatalogueTest extends BusinessTestSupport {

    /**
     * Seeing "Seeds and equipment" is taken as the sign that the categories have loaded.
     */
    private CategoriesListPaymentActivity openCatalogue() {
        CategoriesListPaymentActivity activity = Robolectric.buildActivity(CategoriesListPaymentActivity.class).setup().get();
        waitFor(() -> shows(activity, "Seeds and equipment"));
        return activity;
    }

    private static RecyclerView list(CategoriesListPaymentActivity activity) {
        return activity.findViewById(R.id.CategoryListPaymentRecycler);
    }

    private static void expand(CategoriesListPaymentActivity activity, String category) {
        // Categories open only through the dispatched touch from tap; performClick is not used
        // here. The category row must be on screen, because row returns null otherwise.
        tap(list(activity), row(list(activity), category));
    }

    @Test
    public void theTilesOpenPaymentLinksAndTheCatalogue() {
        BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        // The categories tile starts the catalogue and finishes BusinessActivity, so a fresh one
        // is built for the payment tile.
        business.findViewById(R.id.llBusinessCategories).performClick();
        assertEquals(CategoriesListPaymentActivity.class.getName(), shadowOf(business).getNextStartedActivity().getComponent().getClassName());
        assertTrue(business.isFinishing());

        business = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        business.findViewById(R.id.llBusinessPayment).performClick();
        assertEquals(PaymentLinkListActivity.class.getName(), shadowOf(business).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoriesLoadExpandAndAreSearchedByProductName() {
        CategoriesListPaymentActivity activity = openCatalogue();
        assertTrue(shows(activity, "Fertilisers"));
        // The category shows its product count, but its product rows stay absent until it is
        // expanded.
        assertTrue(shows(activity, "Products (3)"));
        assertNull(row(list(activity), "Neem cake 5 kg"));

        expand(activity, "Fertilisers");
        assertTrue(shows(activity, "Neem cake 5 kg"));
        assertTrue(shows(activity, "₹250.00"));

        // Calls the search listener directly with upper-case text. Lower-case "seeds" products
        // match, while "Drip irrigation system", from the same category, is dropped and the
        // Fertilisers category row is hidden.
        activity.onQueryTextChange("SEEDS");
        waitFor(() -> shows(activity, "Tomato seeds 100 g"));
        assertTrue(shows(activity, "Chilli seeds 50 g"));
        assertNull(row(list(activity), "Fertilisers"));
        assertNull(row(list(activity), "Drip irrigation system"));
    }

    @Test
    public void addingAndRemovingProductsKeepsTheBarTotals() {
        CategoriesListPaymentActivity activity = openCatalogue();
        expand(activity, "Fertilisers");
        RecyclerView list = list(activity);
        // Adds two Bio NPK units (add, then plus) and one soil test kit.
        inRow(list, "Bio NPK 1 kg", R.id.btnAdd).performClick();
        inRow(list, "Bio NPK 1 kg", R.id.imgAdd).performClick();
        inRow(list, "Soil test kit", R.id.btnAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Three units give a request count of 3, a payment count of 2 and a ₹500.00 total. That
        // total equals two Bio NPK units alone in the detail test, so the soil test kit adds
        // nothing to it.
        assertTrue(activity.findViewById(R.id.llRequestPayment).isShown());
        assertEquals(" (3)", text(activity, R.id.txtRequestCount));
        assertEquals(" (2)", text(activity, R.id.txtPaymentCount));
        assertEquals("₹500.00", text(activity, R.id.txtTotalAmount));

        // Minus on each added unit brings both products back to zero: the add button shows again
        // and the bar hides.
        inRow(list, "Bio NPK 1 kg", R.id.imgMinus).performClick();
        inRow(list, "Bio NPK 1 kg", R.id.imgMinus).performClick();
        inRow(list, "Soil test kit", R.id.imgMinus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inRow(list, "Bio NPK 1 kg", R.id.btnAdd).isShown());
        assertFalse(activity.findViewById(R.id.llRequestPayment).isShown());
    }

    @Test
    public void noProductIsAddedPastTheAmountCap() {
        CategoriesListPaymentActivity activity = openCatalogue();
        expand(activity, "Seeds and equipment");
        RecyclerView list = list(activity);
        inRow(list, "Drip irrigation system", R.id.btnAdd).performClick();
        inRow(list, "Drip irrigation system", R.id.imgAdd).performClick();
        inRow(list, "Tomato seeds 100 g", R.id.btnAdd).performClick();
        // Two drip systems and one tomato pack are accepted; the third drip add would pass the cap
        // and is refused with a toast, so its count stays 2.
        inRow(list, "Drip irrigation system", R.id.imgAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Maximum amount reached", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) inRow(list, "Drip irrigation system", R.id.txtCount)).getText().toString());
        assertEquals("₹900,120.00", text(activity, R.id.txtTotalAmount));
    }

    @Test
    public void theProductDetailShowsItsImagesAndAddsToTheCart() {
        CategoriesListPaymentActivity activity = openCatalogue();
        expand(activity, "Fertilisers");
        inRow(list(activity), "Bio NPK 1 kg", R.id.llItemLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Popup Fragment");
        View view = detail.getView();
        assertTrue(shows(view, "Liquid bio-fertiliser"));
        assertTrue(shows(view, "₹300.00"));
        assertTrue(view.findViewById(R.id.pagerCircleIndicator).isShown());
        ViewPager pager = view.findViewById(R.id.viewpagerImage);
        // Two images: the right chevron moves the pager to index 1, and the child fragment at
        // index 1 is then tapped to open the slideshow at "2 of 2".
        assertEquals(2, pager.getAdapter().getCount());
        view.findViewById(R.id.imgChevronRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        Fragment image = detail.getChildFragmentManager().getFragments().get(1);
        image.getView().findViewById(R.id.imgProductImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment slideshow = (DialogFragment) image.getChildFragmentManager().findFragmentByTag("slideshow");
        assertTrue(shows(slideshow.getView(), "2 of 2"));
        slideshow.dismiss();

        // Adding twice from the dialog must update the dialog's count, the bar and the product's
        // list row alike.
        view.findViewById(R.id.btnAdd).performClick();
        view.findViewById(R.id.imgAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) view.findViewById(R.id.txtCount)).getText().toString());
        assertEquals(" (2)", text(activity, R.id.txtRequestCount));
        assertEquals("₹500.00", text(activity, R.id.txtTotalAmount));
        assertEquals("2", ((TextView) inRow(list(activity), "Bio NPK 1 kg", R.id.txtCount)).getText().toString());
    }

    @Test
    public void leavingWithProductsInTheCartAsksFirst() {
        CategoriesListPaymentActivity activity = openCatalogue();
        // With an empty cart, back goes straight to BusinessActivity.
        activity.onBackPressed();
        assertEquals(BusinessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = openCatalogue();
        expand(activity, "Seeds and equipment");
        inRow(list(activity), "Tomato seeds 100 g", R.id.btnAdd).performClick();
        // With an item in the cart, the first back press only hides the expanded products. The
        // second shows the confirmation, where Stay keeps the screen and Leave finishes it.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(row(list(activity), "Tomato seeds 100 g"));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Popup Fragment");
        ask.getView().findViewById(R.id.btnStay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Popup Fragment");
        ask.getView().findViewById(R.id.btnLeave).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyCatalogueARefusedSessionAndNoConnectionShowAsTheScreenHandlesThem() {
        // The array is emptied in place so the server's own seeded data has no categories.
        JsonArray categories = server.seed("business").getAsJsonArray("product_categories");
        while (categories.size() > 0) categories.remove(0);
        CategoriesListPaymentActivity empty = Robolectric.buildActivity(CategoriesListPaymentActivity.class).setup().get();
        waitFor(() -> shows(empty, "Nothing to show"));
        // Here the empty view's button opens BusinessActivity.
        empty.findViewById(R.id.btnAllForms).performClick();
        assertEquals(BusinessActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        // Removing token-b from the server's tokens makes it refuse the session: the screen
        // finishes and the user is logged out.
        server.seed("users").getAsJsonObject("tokens").remove("token-b");
        CategoriesListPaymentActivity refused = Robolectric.buildActivity(CategoriesListPaymentActivity.class).setup().get();
        waitFor(refused::isFinishing);
        assertFalse(new SessionManager(refused).isLoggedIn());

        server.stop();
        Robolectric.buildActivity(CategoriesListPaymentActivity.class).setup();
        // Offline, this screen reports through a toast rather than on-screen text.
        waitFor(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
    }
}
