/*
 * Shows a small untitled confirmation dialog over the payment category list. Choosing to leave
 * finishes the hosting CategoriesListPaymentActivity, while the stay button or the close icon only
 * dismisses the dialog. onCreateView inflates the layout and styles the window, then setupViews
 * wires the three controls to the single onClick handler, which tells them apart by view id.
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

import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity;
import com.vellaza.language.widget.ApplicationButton;

public class LeaveConfirmDialog extends DialogFragment implements View.OnClickListener {

    private ImageView closeImage;
    private ApplicationButton leaveButton;
    private ApplicationButton stayButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the dialog's layout
        View v = inflater.inflate(R.layout.fragment_stay_leave_confirm_dailog, container, false);
        // The window is changed here, before the view is returned. The DialogFragment sets the
        // content only after onCreateView, and a no-title request must come before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap outside the dialog cancels it, which leaves the user where they were, as stay
        // does.
        getDialog().setCanceledOnTouchOutside(true);
        setupViews(v);
        return v;
    }

    private void setupViews(View view){
        leaveButton = (ApplicationButton) view.findViewById(R.id.btnLeave);
        // The leave button gets a three-colour state background and the stay button a one-colour
        // one.
        StateListDrawable leaveButtonDrawable = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_three),
                getResources().getColor(R.color.background_secondary), getResources().getColor(R.color.background_primary));
        leaveButton.setBackground(leaveButtonDrawable);

        stayButton = (ApplicationButton) view.findViewById(R.id.btnStay);
        StateListDrawable stayButtonDrawable = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        stayButton.setBackground(stayButtonDrawable);

        closeImage = (ImageView) view.findViewById(R.id.imgClose);

        leaveButton.setOnClickListener(this);
        stayButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Leaving finishes the host activity, which also takes this dialog away; the cast requires
        // the host to be a CategoriesListPaymentActivity.
        if (id == R.id.btnLeave) {
            ((CategoriesListPaymentActivity)getActivity()).finish();
        } else if (id == R.id.btnStay || id == R.id.imgClose) {
            getDialog().dismiss();
        }
    }
}
