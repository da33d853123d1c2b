/*
 * Base fragment for payment screens that shows an order amount, an optional convenience fee and
 * their total. bindViews must run first: it looks up every view and calls setupListeners, which
 * starts with the fee breakdown hidden and wires the show and hide buttons. setAmount then stores
 * the base amount as text, which setConvenienceFee and resetAmounts parse, so those calls throw if
 * it was never set or is not numeric. updateTotals and resetAmounts save the fee-inclusive amount
 * in the preference store under "netamount" and refresh the displayed figures. Most public methods
 * return early when the fragment has no activity or that activity is finishing.
 */
package com.payumoney.sdkui.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.payumoney.core.storage.PreferenceStore;
import com.payumoney.sdkui.R;
import com.payumoney.sdkui.ui.utils.AmountFormatter;

public abstract class AmountFragment extends Fragment {

    /**
     * Base amount as passed to setAmount, kept as text and parsed where needed; null until
     * setAmount runs.
     */
    protected String amountText;

    /**
     * Amount shown as the total: the base plus the fee after updateTotals, the base alone after
     * resetAmounts.
     */
    protected double totalAmount;

    TextView subtotalView, totalAmountView, quickPayBalanceView, showButton, hideButton,
            convenienceFeeAmountView;

    LinearLayout rAmountLayout, convenienceFeeLayout;

    /**
     * Last fee passed to setConvenienceFee; stays 0.0 until then.
     */
    double convenienceFee;

    public void setConvenienceFee(double convenienceFee) {
        // Skips the work once the fragment is detached or its activity is closing, since the
        // context and resources used below come from that activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Persist the net amount including the convenience fee.
        double total = Double.parseDouble(amountText) + convenienceFee;
        // Sums the base amount from amountText and the fee, e.g. "100" and 2.5 save "102.5"; if
        // parsing throws, the fee field below is left unchanged.
        PreferenceStore.putString(getActivity().getBaseContext(), "netamount", total + "");
        this.convenienceFee = convenienceFee;
    }

    public void updateTotals(double netAmount, double convenienceFee) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Saves the base amount plus the fee, while the labels below are built from netAmount.
        setConvenienceFee(convenienceFee);
        totalAmount = netAmount + convenienceFee;
        showQuickPayBalance(totalAmount);
        // E.g. netAmount 100 and fee 2.5 give a total of 102.5, a fee line of 2.5 and a subtotal
        // of 100.
        totalAmountView.setText(getString(R.string.amount, AmountFormatter.format(totalAmount)));
        convenienceFeeAmountView.setText(getString(R.string.amount, AmountFormatter.format(convenienceFee)));
        subtotalView.setText(getString(R.string.amount, AmountFormatter.format(netAmount)));
    }


    /**
     * Must run before the other view methods, which dereference these views without null checks.
     */
    public void bindViews(View view) {
        quickPayBalanceView = (TextView) view.findViewById(R.id.quick_pay_balance);
        rAmountLayout = (LinearLayout) view.findViewById(R.id.r_amount_layout);
        convenienceFeeLayout = (LinearLayout) view.findViewById(R.id.l_convenience_fee);
        subtotalView = (TextView) view.findViewById(R.id.subtotal_amount);
        convenienceFeeAmountView = (TextView) view.findViewById(R.id.convenience_fee_amount);
        totalAmountView = (TextView) view.findViewById(R.id.total_amount);
        showButton = (TextView) view.findViewById(R.id.show_button);
        hideButton = (TextView) view.findViewById(R.id.hide_button);
        setupListeners();
    }

    protected void setViewAlpha(View view, float alpha) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        view.setAlpha(alpha);
    }

    public void showQuickPayBalance(double amount) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        quickPayBalanceView.setText(getString(R.string.quick_pay_amount, AmountFormatter.format(amount)));
    }

    public double getConvenienceFee() {
        return convenienceFee;
    }

    public void setAmount(String amount) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        amountText = amount;
        // amountText is assigned first, so non-numeric text is kept even though parsing it throws
        // here.
        quickPayBalanceView.setText(getString(R.string.quick_pay_amount, AmountFormatter.format(Double.valueOf(amount))));
        quickPayBalanceView.setVisibility(View.VISIBLE);
    }

    public void setupListeners() {
        // The fee breakdown starts collapsed; the show button expands it.
        convenienceFeeLayout.setVisibility(View.GONE);

        showButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                convenienceFeeLayout.setVisibility(View.VISIBLE);
                // Expanding gives the amount row a white background, which hideConvenienceFee
                // clears again.
                rAmountLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.payumoney_white));
                showButton.setVisibility(View.GONE);
            }

        });

        hideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideConvenienceFee();
            }

        });
    }

    public void hideConvenienceFee() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        convenienceFeeLayout.setVisibility(View.GONE);
        // Clearing the background undoes the white set when the breakdown was expanded.
        rAmountLayout.setBackground(null);
        showButton.setVisibility(View.VISIBLE);
    }


    public void resetAmounts() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Drops any fee: the total falls back to the base amount and the breakdown is collapsed.
        totalAmount = Double.parseDouble(amountText);
        showQuickPayBalance(Double.parseDouble(amountText));
        showButton.setVisibility(View.VISIBLE);
        rAmountLayout.setBackground(null);

        convenienceFeeLayout.setVisibility(View.GONE);

        // Re-runs the full update with a zero fee, so the stored net amount and all three labels
        // show the base amount, e.g. "100" saves "100.0".
        updateTotals(totalAmount, 0.0);
    }


    public void showShowButton() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Restores the show button only while the breakdown is collapsed, since an open breakdown
        // keeps it hidden.
        if (convenienceFeeLayout.getVisibility() != View.VISIBLE) {
            showButton.setVisibility(View.VISIBLE);
        }
    }


}
