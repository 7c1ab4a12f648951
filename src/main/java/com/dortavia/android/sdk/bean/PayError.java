/*
 * An error code and message pair for a payment; it is Serializable, so it can travel as an Intent
 * or Bundle extra.
 */
package com.dortavia.android.sdk.bean;

import java.io.Serializable;

public class PayError implements Serializable {

    private int code;
    private String massage;

    public PayError(int code, String massage) {
        this.code = code;
        this.massage = massage;
    }

    public int getCode() {
        return code;
    }

    public String getMassage() {
        return massage;
    }
}
