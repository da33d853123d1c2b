package com.vellaza.businesscenterlib.holder2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.e.a.a.a.d.b_2;
import com.vellaza.businesscenterlib.BusinessCenterResources;
import com.vellaza.language.widget.ApplicationTextView;

/**
 * Holds the views of a group header row; every id must exist in the inflated layout, or the
 * matching field is null.
 */
public class GroupHeaderViewHolder extends b_2 {
    public ImageView productImage, chevronImage,downChevronImage;
    public ApplicationTextView nameText, countText;
    public RelativeLayout groupHeader;

    /**
     * Looks up each child view once, so binding does not have to search the layout again.
     */
    public GroupHeaderViewHolder(View itemView) {
        super(itemView);
        productImage = (ImageView) itemView.findViewById(BusinessCenterResources.Id.imgProduct);
        chevronImage = (ImageView) itemView.findViewById(BusinessCenterResources.Id.imgChecvron);
        downChevronImage = (ImageView) itemView.findViewById(BusinessCenterResources.Id.imgDownChecvron);
        nameText = (ApplicationTextView) itemView.findViewById(BusinessCenterResources.Id.txtName);
        countText = (ApplicationTextView) itemView.findViewById(BusinessCenterResources.Id.txtCounts);
        groupHeader = (RelativeLayout) itemView.findViewById(BusinessCenterResources.Id.rlGroupHeader);
    }

     public void setName(String name) {
        nameText.setText(name);
    }
}
