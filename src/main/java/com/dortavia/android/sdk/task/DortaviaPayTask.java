/*
 * Opens the payment screen with the PayInfo attached, then turns its success or error local
 * broadcast into a DortaviaPayListener call.
 */
package com.dortavia.android.sdk.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.dortavia.android.sdk.bean.PayError;
import com.dortavia.android.sdk.ui.DortaviaPayActivity;

public class DortaviaPayTask {

    public static void pay(@NonNull Context context, @NonNull PayInfo payInfo, @NonNull final DortaviaPayListener listener) {
        // Incomplete PayInfo fails at once with code 1003, and no screen is opened.
        if (payInfo.isEmpty()) {
           listener.onFailed(new PayError(1003,"数据不完全"));
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DortaviaPayActivity.PAY_ACTION_SUCCESS);
        intentFilter.addAction(DortaviaPayActivity.PAY_ACTION_ERROR);
        // Registered before the activity starts so the result broadcast cannot be missed; the
        // receiver removes itself after the first result, so each pay call yields at most one
        // callback.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DortaviaPayActivity.PAY_ACTION_SUCCESS.equals(intent.getAction())) {
                    listener.onSuccesses((PayInfo) intent.getSerializableExtra("info"));
                } else {
                    // Any action other than success is read as an error carrying a PayError in the
                    // "error" extra.
                    listener.onFailed((PayError) intent.getSerializableExtra("error"));
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }, intentFilter);
        context.startActivity(new Intent(context, DortaviaPayActivity.class).putExtra("payInfo", payInfo));
    }
}
