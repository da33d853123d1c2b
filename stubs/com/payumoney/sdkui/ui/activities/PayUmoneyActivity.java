/*
 * Stand-in for the PayUmoney SDK's payment screen (not served here): shows the amount through the SDK's
 * AmountFragment and a Pay button. Pay answers with the transaction: failed (unpaid) unless a test has set
 * PayUmoneyFlowManager.paid.
 */
package com.payumoney.sdkui.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.R;
import com.payumoney.sdkui.ui.fragment.AmountFragment;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Pay copies txnid, amount and hash from the request into a four-field JSON and finishes with
 * RESULT_OK whether or not the payment succeeded. The SDK's screen, by contrast, takes the payment
 * through PayUmoney's gateway before it answers.
 */
public class PayUmoneyActivity extends AppCompatActivity {
    public static final String EXTRA_PARAMS = "payment_params";
    public static final String EXTRA_THEME = "payment_theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra(EXTRA_THEME, 0));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payumoney_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.payumoney_container, new PaymentAmountFragment()).commit();
        }
    }

    @SuppressWarnings("unchecked")
    Map<String, String> params() {
        return (Map<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
    }

    void pay() throws JSONException {
        boolean paid = PayUmoneyFlowManager.paid;
        JSONObject payuResponse = new JSONObject()
                .put("txnid", params().get("txnid"))
                .put("amount", params().get("amount"))
                .put("hash", params().get("hash"))
                .put("status", paid ? "success" : "failure");
        TransactionResponse response = new TransactionResponse(paid ? TransactionResponse.TransactionStatus.SUCCESSFUL
                : TransactionResponse.TransactionStatus.FAILED, payuResponse.toString());
        setResult(RESULT_OK, new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, response));
        finish();
    }

    public static class PaymentAmountFragment extends AmountFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.payumoney_amount, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            bindViews(view);
            setAmount(((PayUmoneyActivity) getActivity()).params().get("amount"));
            resetAmounts();
            view.findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((PayUmoneyActivity) getActivity()).pay();
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }
}
