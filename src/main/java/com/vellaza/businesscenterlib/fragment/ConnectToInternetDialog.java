/*
 * Shows a dialog with no title and a transparent window background that asks the user to connect
 * to the internet. onCreateView inflates the layout, sets up the window and then calls bindViews,
 * which wires the okay button and the close icon to the shared onClick; either one dismisses the
 * dialog, as does a touch outside.
 */
package com.vellaza.businesscenterlib.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationButton;

public class ConnectToInternetDialog extends DialogFragment implements View.OnClickListener {

    private ApplicationButton okayButton;
    private ImageView closeImage;


    public ConnectToInternetDialog() {
    }

    private void bindViews(View view) {

        okayButton = (ApplicationButton) view.findViewById(R.id.btnOkay);

        closeImage = (ImageView) view.findViewById(R.id.imgClose);

        okayButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both views lead to the same dismissal, and clicks from any other id are ignored.
        if (id == R.id.btnOkay || id == R.id.imgClose) {
            getDialog().dismiss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_connect_to_internet, container, false);

        // The no-title feature is requested here, before the dialog gets its content view, because
        // a window accepts feature requests only before that point.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        bindViews(view);

        return view;
    }
}
