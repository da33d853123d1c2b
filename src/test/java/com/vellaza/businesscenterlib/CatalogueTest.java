package com.vellaza.businesscenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.vellaza.businesscenterlib.activity.BusinessActivity;
import com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity;
import com.vellaza.businesscenterlib.activity.PaymentLinkListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The business center's tiles and the product catalogue with its cart bar. */
public class CatalogueTest extends BusinessTestSupport {

    private CategoriesListPaymentActivity openCatalogue() {
        CategoriesListPaymentActivity activity = Robolectric.buildActivity(CategoriesListPaymentActivity.class).setup().get();
        waitFor(() -> shows(activity, "Seeds and equipment"));
        return activity;
    }

    private static RecyclerView list(CategoriesListPaymentActivity activity) {
        return activity.findViewById(R.id.CategoryListPaymentRecycler);
    }

    private static void expand(CategoriesListPaymentActivity activity, String category) {
        tap(list(activity), row(list(activity), category));
    }

    @Test
    public void theTilesOpenPaymentLinksAndTheCatalogue() {
        BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class).setup().get();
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
        assertTrue(shows(activity, "Products (3)"));
        assertNull(row(list(activity), "Neem cake 5 kg"));

        expand(activity, "Fertilisers");
        assertTrue(shows(activity, "Neem cake 5 kg"));
        assertTrue(shows(activity, "₹250.00"));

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
        inRow(list, "Bio NPK 1 kg", R.id.btnAdd).performClick();
        inRow(list, "Bio NPK 1 kg", R.id.imgAdd).performClick();
        inRow(list, "Soil test kit", R.id.btnAdd).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.llRequestPayment).isShown());
        assertEquals(" (3)", text(activity, R.id.txtRequestCount));
        assertEquals(" (2)", text(activity, R.id.txtPaymentCount));
        assertEquals("₹500.00", text(activity, R.id.txtTotalAmount));

        inRow(list, "Bio NPK 1 kg", R.id.imgMinus).performClick();
        inRow(list, "Bio NPK 1 kg", R.id.imgMinus).performClick();
        inRow(list, "Soil test kit", R.id.imgMinus).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(inRow(list, "Bio NPK 1 kg", R.id.btnAdd).isShown());
        assertTrue(!activity.findViewById(R.id.llRequestPayment).isShown());
    }

    @Test
    public void noProductIsAddedPastTheAmountCap() {
        CategoriesListPaymentActivity activity = openCatalogue();
        expand(activity, "Seeds and equipment");
        RecyclerView list = list(activity);
        inRow(list, "Drip irrigation system", R.id.btnAdd).performClick();
        inRow(list, "Drip irrigation system", R.id.imgAdd).performClick();
        inRow(list, "Tomato seeds 100 g", R.id.btnAdd).performClick();
        inRow(list, "Drip irrigation system", R.id.imgAdd).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("Maximum amount reached", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((android.widget.TextView) inRow(list, "Drip irrigation system", R.id.txtCount)).getText().toString());
        assertEquals("₹900,120.00", text(activity, R.id.txtTotalAmount));
    }
}
