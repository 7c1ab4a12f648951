/*
 * A Serializable record of a signed-in user. userName, avatar and platform have setters only, so
 * they leave the object only through serialization or the JSON from toString.
 */
package com.dortavia.android.sdk.task;

import com.google.gson.Gson;

import java.io.Serializable;

public class YCUser implements Serializable {

    private String sign;
    private String userName;
    private String avatar;
    private String platform;
    private String userId;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The user as JSON: YCPlayLoginUtils stores this text and reads it back with Gson.
     */
    @Override
    public String toString() {
        // Gson by default omits null fields, so an unset field is absent from the text rather than
        // written as null.
        return new Gson().toJson(this);
    }
}
