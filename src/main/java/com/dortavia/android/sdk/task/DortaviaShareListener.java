/*
 * Callback pair that reports whether a share finished or failed, with no payload either way.
 */
package com.dortavia.android.sdk.task;

public interface DortaviaShareListener {

    void onSuccesses();

    void onFailed();

}
