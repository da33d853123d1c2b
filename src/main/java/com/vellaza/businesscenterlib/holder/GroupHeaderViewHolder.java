/*
 * Binds the views of one group header row in an expandable list once, when the holder is created,
 * so an adapter can fill image, name, count and chevrons for each row without repeating the
 * lookups.
 */
package com.vellaza.businesscenterlib.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationTextView;

public class GroupHeaderViewHolder extends AbstractExpandableItemViewHolder {
    public ImageView productImage, chevronImage,downChevronImage;
    public ApplicationTextView nameText, countText;
    public RelativeLayout groupHeader;

    public GroupHeaderViewHolder(View itemView) {
        super(itemView);
        productImage = (ImageView) itemView.findViewById(R.id.imgProduct);
        chevronImage = (ImageView) itemView.findViewById(R.id.imgChecvron);
        downChevronImage = (ImageView) itemView.findViewById(R.id.imgDownChecvron);
        nameText = (ApplicationTextView) itemView.findViewById(R.id.txtName);
        countText = (ApplicationTextView) itemView.findViewById(R.id.txtCounts);
        groupHeader = (RelativeLayout) itemView.findViewById(R.id.rlGroupHeader);
    }

     /**
      * Writes straight into nameText, which is only set in the constructor, so the holder must be
      * fully built before this is called.
      */
     public void setName(String name) {
        nameText.setText(name);
    }
}
