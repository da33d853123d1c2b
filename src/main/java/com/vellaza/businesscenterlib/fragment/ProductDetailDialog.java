/*
 * Presents one product full screen: its name, prices, description, an image pager with page dots
 * and chevrons, and a quantity control that changes the cart kept by the host
 * CategoriesListPaymentActivity. The product arrives as a parcelable argument read in onCreate, so
 * it must be set before the dialog is shown. onCreateDialog builds a plain white full-screen
 * window, and onCreateView inflates the layout that setupViews fills from the product. onClick
 * edits the product's count and reports each one-unit step through updateCartTotal.
 */
package com.vellaza.businesscenterlib.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity;
import com.vellaza.businesscenterlib.adapter.DocumentPagerAdapter;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import me.relex.circleindicator.CircleIndicator;

public class ProductDetailDialog extends DialogFragment implements View.OnClickListener {

    private ViewPager imagePager;

    private ImageView chevronRightImage;
    private ImageView chevronLeftImage;
    private ImageView closeImage;
    private ImageView minusImage;
    private ImageView addImage;
    private ImageView defaultImage;

    private ApplicationTextView productNameText;
    private ApplicationTextView productPriceText;
    private ApplicationTextView productDetailText;
    private ApplicationTextView countText;
    private ApplicationTextView discountPriceText;

    private ApplicationButton addButton;

    private RelativeLayout parentLayout;
    private RelativeLayout imageChevronLayout;

    private LinearLayout priceLayout;
    private LinearLayout discountPriceLayout;
    private LinearLayout countLayout;

    /**
     * The product read from the arguments; onClick writes every quantity change back into it
     * through setProduct_count.
     */
    private Product product;

    CircleIndicator pageIndicator;
    private DocumentPagerAdapter imageAdapter;
    /**
     * Working copy of the count inside onClick; it is reloaded from the product, or reset to 1,
     * before each change, so the product's count stays the real value.
     */
    int quantity = 0;

    public ProductDetailDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog starts with an empty full-size RelativeLayout as content, which the
        // DialogFragment then replaces with the view returned from onCreateView.
        RelativeLayout rlRootLayout = new RelativeLayout(getActivity());
        rlRootLayout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog mDialog = new Dialog(getActivity());
        // The title feature must be dropped before setContentView, as window features are fixed
        // once content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rlRootLayout);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The window fills the whole screen on white, unlike the transparent LeaveConfirmDialog.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return mDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            // The product comes from the "PRODUCT" key, and its id is logged as a
            // ProductDetailPopUp analytics event each time the fragment is created.
            product = extras.getParcelable("PRODUCT");
            AnalyticsLogger.logEvent(getActivity(), "ProductDetailPopUp", String.valueOf(product.getId()), null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the dialog's layout
        View v = inflater.inflate(R.layout.fragment_popup_products, container, false);
        // A tap outside closes the dialog without touching the cart.
        getDialog().setCanceledOnTouchOutside(true);
        setupViews(v);
        return v;
    }

    private void setupViews(View view) {
        pageIndicator = (CircleIndicator) view.findViewById(R.id.pagerCircleIndicator);
        parentLayout = (RelativeLayout) view.findViewById(R.id.rlParentLayout);
        imageChevronLayout = (RelativeLayout) view.findViewById(R.id.rlImageChevron);
        productNameText = (ApplicationTextView) view.findViewById(R.id.txtProductName);
        productPriceText = (ApplicationTextView) view.findViewById(R.id.txtProductPrice);
        priceLayout = (LinearLayout) view.findViewById(R.id.llPriceLayout);
        discountPriceLayout = (LinearLayout) view.findViewById(R.id.llDiscountPriceLayout);
        discountPriceText = (ApplicationTextView) view.findViewById(R.id.txtDiscountPrice);
        productDetailText = (ApplicationTextView) view.findViewById(R.id.txtProductDetail);
        defaultImage = (ImageView) view.findViewById(R.id.imgDefaultImage);
        countText = (ApplicationTextView) view.findViewById(R.id.txtCount);
        countLayout = (LinearLayout) view.findViewById(R.id.llCount);
        productNameText.setText(product.getName());

        // A price shows only when present and non-zero; a null or 0.0 price hides the whole price
        // row rather than showing a formatted zero.
        if (product.getPrice() != null && product.getPrice() != 0f) {
            priceLayout.setVisibility(View.VISIBLE);
            productPriceText.setText(CurrencyFormatter.format(product.getPrice()));
        } else {
            priceLayout.setVisibility(View.GONE);
        }
        // The display price follows the same rule in its own row, so both rows, one or neither may
        // be visible.
        if (product.getDisplay_price() != null && product.getDisplay_price() != 0f) {
            discountPriceLayout.setVisibility(View.VISIBLE);
            discountPriceText.setText(CurrencyFormatter.format(product.getDisplay_price()));
        } else {
            discountPriceLayout.setVisibility(View.GONE);
        }

        // A null or empty description hides the text view so it leaves no blank space.
        if (product.getDescription() != null && !product.getDescription().equals("")) {
            productDetailText.setVisibility(View.VISIBLE);
            productDetailText.setText(product.getDescription());
        } else {
            productDetailText.setVisibility(View.GONE);
        }

        imagePager = (ViewPager) view.findViewById(R.id.viewpagerImage);
        // With at least one image the pager replaces the default picture. The dots and chevrons
        // appear only from two images up; a single image shows the pager alone with no navigation.
        if (product.getDocumentList() != null && product.getDocumentList().size() > 0) {
            imagePager.setVisibility(View.VISIBLE);
            defaultImage.setVisibility(View.GONE);
            if (product.getDocumentList().size() > 1) {
                pageIndicator.setVisibility(View.VISIBLE);
                imageChevronLayout.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.GONE);
                imageChevronLayout.setVisibility(View.GONE);
            }
            imageAdapter = new DocumentPagerAdapter(getChildFragmentManager(), product.getDocumentList());
            imagePager.setAdapter(imageAdapter);
            pageIndicator.setViewPager(imagePager);

        } else {
            imagePager.setVisibility(View.GONE);
            defaultImage.setVisibility(View.VISIBLE);
        }

        chevronRightImage = (ImageView) view.findViewById(R.id.imgChevronRight);
        chevronRightImage.setOnClickListener(this);
        chevronLeftImage = (ImageView) view.findViewById(R.id.imgChevronLeft);
        // The left chevron starts hidden because the pager opens on its first page.
        chevronLeftImage.setVisibility(View.GONE);
        chevronLeftImage.setOnClickListener(this);
        closeImage = (ImageView) view.findViewById(R.id.imgClose);
        closeImage.setOnClickListener(this);
        minusImage = (ImageView) view.findViewById(R.id.imgMinus);
        minusImage.setOnClickListener(this);
        addImage = (ImageView) view.findViewById(R.id.imgAdd);
        addImage.setOnClickListener(this);
        addButton = (ApplicationButton) view.findViewById(R.id.btnAdd);
        StateListDrawable stateDrawable = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        addButton.setBackground(stateDrawable);
        addButton.setOnClickListener(this);
        // A product already in the cart opens on the counter showing its count; otherwise only the
        // add button shows.
        if(product.getProduct_count()> 0) {
            addButton.setVisibility(View.GONE);
            countLayout.setVisibility(View.VISIBLE);
            countText.setText("" + product.getProduct_count());
        } else {
            addButton.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.GONE);
        }

        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // After each page change the left chevron is hidden on page 0 and the right one on
                // the last page; with three images, page 2 hides the right chevron and page 1
                // shows both.
                if (imagePager.getCurrentItem() == 0) {
                    chevronLeftImage.setVisibility(View.GONE);
                } else {
                    chevronLeftImage.setVisibility(View.VISIBLE);
                }

                // The right chevron is only adjusted with more than one image; with one image the
                // whole chevron layout is already hidden.
                if (product.getDocumentList() != null && product.getDocumentList().size() > 1) {
                    if (imagePager.getCurrentItem() == product.getDocumentList().size() - 1) {
                        chevronRightImage.setVisibility(View.GONE);
                    } else {
                        chevronRightImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

    }


    /**
     * Reports a one-unit change to the host: addItem or removeItem with the unit price, then
     * refreshAdapter so the host's list shows the new count. The host must be a
     * CategoriesListPaymentActivity.
     */
    public void updateCartTotal(boolean isIncrement, Float price) {
        if (isIncrement) {
            ((CategoriesListPaymentActivity) getActivity()).addItem(price);
        } else {
            ((CategoriesListPaymentActivity) getActivity()).removeItem(price);
        }
        ((CategoriesListPaymentActivity) getActivity()).refreshAdapter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Minus: a count of 1 or less drops to 0 and swaps the counter back to the add button; a
        // count of 3 becomes 2 and stays on the counter.
        if (id == R.id.imgMinus) {
            quantity = product.getProduct_count();
            if (quantity <= 1) {
                quantity = 0;
                product.setProduct_count(quantity);
                addButton.setVisibility(View.VISIBLE);
                countLayout.setVisibility(View.GONE);
            } else {
                quantity = quantity - 1;
                product.setProduct_count(quantity);
                countText.setText("" + quantity);
            }
            // The host's total loses one unit price in both branches, including the drop to zero.
            updateCartTotal(false, product.getPrice());
        } else if (id == R.id.imgAdd) {
            // A unit is added only while the host's sumPrice for this unit price is at most
            // 1000000. If it returns 1000050, the count stays as it is and a toast says the
            // maximum is reached.
            if (((CategoriesListPaymentActivity) getActivity()).sumPrice(product.getPrice()) <= 1000000) {
                quantity = product.getProduct_count();
                quantity = quantity + 1;
                product.setProduct_count(quantity);
                countText.setText("" + quantity);
                updateCartTotal(true, product.getPrice());
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.maximum_amount_reached), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btnAdd) {
            // The first add sets the count to exactly 1 and switches from the add button to the
            // counter, under the same limit as the plus icon.
            if (((CategoriesListPaymentActivity) getActivity()).sumPrice(product.getPrice()) <= 1000000) {
                addButton.setVisibility(View.GONE);
                countLayout.setVisibility(View.VISIBLE);
                quantity = 1;
                product.setProduct_count(quantity);
                countText.setText("" + quantity);
                updateCartTotal(true, product.getPrice());
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.maximum_amount_reached), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.imgClose) {
            // Closing dismisses the dialog and leaves the count as it stands.
            getDialog().dismiss();
        } else {
            // The remaining ids are the chevrons; any other id returns without moving the pager.
            int nextPage = 0;
            if (id == R.id.imgChevronLeft) {
                int index = imagePager.getCurrentItem();
                // Already on the first page, so the left chevron does nothing.
                if (index <= 0) {
                    return;
                }
                nextPage = index - 1;
            } else if (id == R.id.imgChevronRight) {
                int index = imagePager.getCurrentItem();
                // Stepping past the last page needs no check here, as ViewPager's setCurrentItem
                // limits the index to its adapter's last page.
                nextPage = index + 1;
            } else {
                return;
            }
            // Moving the pager fires onPageSelected, which then updates both chevrons.
            imagePager.setCurrentItem(nextPage);
        }
    }
}
