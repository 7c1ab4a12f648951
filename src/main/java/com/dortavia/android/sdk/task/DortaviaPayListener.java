/*
 * Callback pair for payments: the PayInfo on success, or a PayError.
 */
package com.dortavia.android.sdk.task;

import com.dortavia.android.sdk.bean.PayError;

public interface DortaviaPayListener {

    void onSuccesses(PayInfo payInfo);

    void onFailed(PayError error);

}
