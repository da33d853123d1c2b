package com.vellaza.businesscenterlib.holder2;

import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.e.a.a.a.d.b_2;
import com.vellaza.baselib.utils.ButtonBackgroundFactory;
import com.vellaza.businesscenterlib.BusinessCenterResources;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

/**
 * Holds the views of an item row; which fields are set depends on the deeplink flag.
 */
public class ItemViewHolder extends b_2 {
     public ImageView productImage, addImage, minusImage;
     public LinearLayout discountPriceLayout, itemLayout, priceLayout, countLayout;
     public ApplicationTextView discountPrice, productName, productPrice, countText;
     public RelativeLayout childHeader;
     public ApplicationButton addButton;
    public RecyclerView deeplinkRecycler;

     /**
      * When deeplink is true, only deeplinkRecycler is set and every other field stays null, so
      * callers must branch on the same flag.
      */
     public ItemViewHolder(View itemView,boolean deeplink) {
        super(itemView);
        if(!deeplink) {
            productImage = (ImageView) itemView.findViewById(BusinessCenterResources.Id.imgProduct);
            priceLayout = (LinearLayout) itemView.findViewById(BusinessCenterResources.Id.llPriceLayout);
            itemLayout = (LinearLayout) itemView.findViewById(BusinessCenterResources.Id.llItemLayout);
            discountPriceLayout = (LinearLayout) itemView.findViewById(BusinessCenterResources.Id.llDiscountPriceLayout);
            discountPrice = (ApplicationTextView) itemView.findViewById(BusinessCenterResources.Id.txtDiscountPrice);
            productName = (ApplicationTextView) itemView.findViewById(BusinessCenterResources.Id.txtProductName);
            productPrice = (ApplicationTextView) itemView.findViewById(BusinessCenterResources.Id.txtProductPrice);
            addButton = (ApplicationButton) itemView.findViewById(BusinessCenterResources.Id.btnAdd);
            // The add button gets its state background from primary_color_one at creation time, so
            // a later change to that color is not picked up.
            StateListDrawable background = ButtonBackgroundFactory.createStateListDrawable(itemView.getContext().getResources().getColor(BusinessCenterResources.Color2.primary_color_one));
            addButton.setBackground(background);
            addImage = (ImageView) itemView.findViewById(BusinessCenterResources.Id.imgAdd);
            minusImage = (ImageView) itemView.findViewById(BusinessCenterResources.Id.imgMinus);
            countText = (ApplicationTextView) itemView.findViewById(BusinessCenterResources.Id.txtCount);
            countLayout = (LinearLayout) itemView.findViewById(BusinessCenterResources.Id.llCount);
            childHeader = (RelativeLayout) itemView.findViewById(BusinessCenterResources.Id.rlChildHeader);
        }
        else {

            // A deeplink row only needs its nested list.
            deeplinkRecycler = (RecyclerView) itemView.findViewById(BusinessCenterResources.Id.deeplinkRecycler) ;

        }
    }
}
