/*
 * A callback pair that receives an HTTP status code and the body text; subclasses implement both.
 */
package com.dortavia.android.sdk.api;

public abstract class RawResponseHandler {

    public abstract void onSuccess(int statusCode, String content);

    public abstract void onFailure(int statusCode, String content);
}
