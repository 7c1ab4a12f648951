/*
 * A Serializable holder of one payment's details. money, productName, SKU, userId and orderId have
 * getters and setters, while revenue and priceCurrencyCode have setters only, so they leave the
 * object only through serialization.
 */
package com.dortavia.android.sdk.task;

import android.text.TextUtils;

import java.io.Serializable;

public class PayInfo implements Serializable {

    private String money;
    private String productName;
    private String SKU;
    private String userId;
    private String orderId;
    private double revenue;
    private String priceCurrencyCode;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * True when any of money, productName, SKU, orderId or userId is null or "". revenue and
     * priceCurrencyCode are not checked, so an object with only those two unset is not empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(money) || TextUtils.isEmpty(productName) || TextUtils.isEmpty(SKU)
                || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(userId);
    }
}
