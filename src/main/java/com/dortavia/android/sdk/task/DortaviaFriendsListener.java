/*
 * Callback pair that receives either a list of friend strings or a failure.
 */
package com.dortavia.android.sdk.task;

import java.util.List;

public interface DortaviaFriendsListener {

    void onSuccesses(List<String> friends);

    void onFailed();

}
