/*
 * Stand-in for the PayUmoney SDK's PayumoneyError (not served here): an error answer of the payment flow.
 */
package com.payumoney.core.response;

public class PayumoneyError {
    private final String transactionResponse;

    public PayumoneyError(String transactionResponse) {
        this.transactionResponse = transactionResponse;
    }

    public String getTransactionResponse() {
        return transactionResponse;
    }
}
