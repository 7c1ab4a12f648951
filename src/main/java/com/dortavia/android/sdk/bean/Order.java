/*
 * Carries an order id; nothing here assigns it, so it stays null unless set from outside.
 */
package com.dortavia.android.sdk.bean;

public class Order {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
