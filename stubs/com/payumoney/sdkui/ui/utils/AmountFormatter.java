/*
 * Stand-in for the PayUmoney SDK's amount formatting (not served here): amounts with two decimals.
 */
package com.payumoney.sdkui.ui.utils;

import java.util.Locale;

public class AmountFormatter {
    public static String format(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
