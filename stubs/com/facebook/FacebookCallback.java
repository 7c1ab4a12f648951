// Stand-in for Facebook's sign-in (not Facebook's SDK): a sign-in's outcome.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
