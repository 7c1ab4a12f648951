/*
 * Builds each server endpoint by appending its path to a base address that is read again on every
 * call, so setting dortavia.api at run time, as the tests do, changes all later URLs.
 */
package com.dortavia.android.sdk.api;

public class DortaviaApi {

    /**
     * The server's base address, from the system property dortavia.api.
     */
    private static String base() {
        return System.getProperty("dortavia.api", "http://localhost:8080/");
    }

    public static String getLogin() {
        return base() + "login";
    }

    public static String getSign() {
        return base() + "sign";
    }

    public static String getOrder() {
        return base() + "order";
    }

    public static String getOrderGooglePay(String orderId) {
        return base() + "order/" + orderId + "/googlepay";
    }
}
