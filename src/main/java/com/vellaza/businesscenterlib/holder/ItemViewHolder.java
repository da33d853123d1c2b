/*
 * Holds the child-row views of an expandable list and binds one of two layouts, chosen by the
 * deeplink flag at construction. A product row looks up its image, name, price and discount views
 * and the add, minus and count controls, and styles the add button. A deeplink row binds only a
 * nested RecyclerView. The fields of the other layout stay null, so callers must check the same
 * flag before using them.
 */
package com.vellaza.businesscenterlib.holder;

import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

public class ItemViewHolder extends AbstractExpandableItemViewHolder {
     public ImageView productImage, addImage, minusImage;
     public LinearLayout discountPriceLayout, itemLayout, priceLayout, countLayout;
     public ApplicationTextView discountPrice, productName, productPrice, countText;
     public RelativeLayout childHeader;
     public ApplicationButton addButton;
    public RecyclerView deeplinkRecycler;

     /**
      * deeplink must match the inflated layout: the product branch calls setBackground on
      * addButton, so an itemView without btnAdd would throw a NullPointerException there.
      */
     public ItemViewHolder(View itemView,boolean deeplink) {
        super(itemView);
        if(!deeplink) {
            productImage = (ImageView) itemView.findViewById(R.id.imgProduct);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.llPriceLayout);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llItemLayout);
            discountPriceLayout = (LinearLayout) itemView.findViewById(R.id.llDiscountPriceLayout);
            discountPrice = (ApplicationTextView) itemView.findViewById(R.id.txtDiscountPrice);
            productName = (ApplicationTextView) itemView.findViewById(R.id.txtProductName);
            productPrice = (ApplicationTextView) itemView.findViewById(R.id.txtProductPrice);
            addButton = (ApplicationButton) itemView.findViewById(R.id.btnAdd);
            // The add button's state-list background is built in code from the primary color
            // resource, once per holder rather than on every bind.
            StateListDrawable background = ButtonBackgroundFactory.createBackground(itemView.getContext().getResources().getColor(R.color.primary_color_one));
            addButton.setBackground(background);
            addImage = (ImageView) itemView.findViewById(R.id.imgAdd);
            minusImage = (ImageView) itemView.findViewById(R.id.imgMinus);
            countText = (ApplicationTextView) itemView.findViewById(R.id.txtCount);
            countLayout = (LinearLayout) itemView.findViewById(R.id.llCount);
            childHeader = (RelativeLayout) itemView.findViewById(R.id.rlChildHeader);
        }
        else {

            // Only this nested list is bound for deeplink rows, and every other field stays null.
            deeplinkRecycler = (RecyclerView) itemView.findViewById(R.id.deeplinkRecycler) ;

        }
    }
}
