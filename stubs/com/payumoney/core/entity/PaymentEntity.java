/*
 * Stand-in for the PayUmoney SDK's PaymentEntity (not served here), named by ResultCallback.
 */
package com.payumoney.core.entity;

public class PaymentEntity {
}
