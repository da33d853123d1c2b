/*
 * Mutable static retry settings; maxRetries has no initializer, so it reads 0 until assigned.
 */
package com.fendaza.adarshbiochemp.retry;

public class RetryConfig {

    public static int initialDelay = 500;
    public static int maxDelay = 1000;
    public static int maxRetries;
}
