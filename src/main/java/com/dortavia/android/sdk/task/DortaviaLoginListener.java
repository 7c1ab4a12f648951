package com.dortavia.android.sdk.task;

/**
 * Callback pair for login or bind: a YCUser on success, or a failure.
 */
public interface DortaviaLoginListener {

    void onSuccesses(YCUser user);

    void onFailed();

}
