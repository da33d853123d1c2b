package com.vellaza.baselib.util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Amounts in rupees, e.g. 1250.5 gives "₹1,250.50", with the grouping of the app's locale.
 */
public class CurrencyFormatter {
    private static NumberFormat formatter;

    public static synchronized String format(double amount) {
        if (formatter == null) {
            formatter = NumberFormat.getNumberInstance(Locale.getDefault());
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
        }
        return "\u20B9" + formatter.format(amount);
    }

    /**
     * Drops the formatter so the next amount uses the locale set since.
     */
    public static synchronized void reset() {
        formatter = null;
    }
}
