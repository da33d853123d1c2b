/*
 * Asks the user to confirm deleting a product in a dialog with no title. On confirmation, it hands
 * the product list and position from its arguments to the hosting CategoriesSummaryActivity.
 * onCreate reads the arguments, and onCreateView sets up the window and binds the three clickable
 * views. onClick then either only dismisses, or removes the product and then dismisses.
 */
package com.vellaza.businesscenterlib.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.CategoriesSummaryActivity;
import com.vellaza.language.widget.ApplicationButton;

import java.util.List;

public class DeleteProductDialog extends DialogFragment implements View.OnClickListener {


    private ApplicationButton cancelButton;
    private ApplicationButton confirmButton;
    private ImageView closeImage;
    /**
     * Filled in onCreate from the arguments under PRODUCTS, POSITION and GROUP_POSITION.
     */
    List<Product> products;
    int position;
    int groupPosition;

    public DeleteProductDialog() {
    }

    private void bindViews(View view) {

        cancelButton = (ApplicationButton) view.findViewById(R.id.btnCancel);
        // The cancel button gets a state-list background built from three colours, while the
        // confirm button below gets one built from a single colour.
        StateListDrawable cancelButtonDrawable = ButtonBackgroundFactory.createBackground(
                getResources().getColor(R.color.primary_color_three),
                getResources().getColor(R.color.background_secondary),
                getResources().getColor(R.color.background_primary));
        cancelButton.setBackground(cancelButtonDrawable);

        confirmButton = (ApplicationButton) view.findViewById(R.id.btnConfirm);
        StateListDrawable confirmButtonDrawable = ButtonBackgroundFactory.createBackground(
                getResources().getColor(R.color.primary_color_one));
        confirmButton.setBackground(confirmButtonDrawable);

        closeImage = (ImageView) view.findViewById(R.id.imgClose);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel and the close icon only dismiss, so nothing is removed.
        if (id == R.id.btnCancel || id == R.id.imgClose) {
            getDialog().dismiss();
        } else if (id == R.id.btnConfirm) {
            // The cast requires the dialog to be shown from a CategoriesSummaryActivity. The list
            // and position from the arguments go to removeProduct unchanged, and the dialog is
            // dismissed only after that call returns.
            CategoriesSummaryActivity activity = ((CategoriesSummaryActivity) (getActivity()));
            activity.removeProduct(products, position);
            getDialog().dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be set before the dialog is created, since getArguments is read
        // without a null check.
        Bundle bundle = getArguments();
        products = bundle.getParcelableArrayList("PRODUCTS");
        position = bundle.getInt("POSITION");
        groupPosition = bundle.getInt("GROUP_POSITION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_dailog_child_delete, container, false);

        // The no-title feature must be requested before the dialog gets its content view, which is
        // why it is done here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        bindViews(view);

        return view;
    }
}
