// Stand-in for the com.dortavia.adv ad library (not the library): no ad network; showing an ad
// logs it and reports onShowSuccess, or onError once the manager is destroyed.
package com.dortavia.adv.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dortavia.adv.ShowCallback;
import com.dortavia.adv.data.AdvBean;

public class AdvBaseManager {

    static final String TAG = "Adv";
    protected final Activity activity;
    private boolean destroyed;

    public AdvBaseManager(Activity activity, int advId) {
        this.activity = activity;
        Log.i(TAG, getClass().getSimpleName() + " " + advId);
    }

    public void showAdv(ShowCallback callback) {
        Log.i(TAG, "showAdv " + getClass().getSimpleName());
        if (destroyed) {
            callback.onError(1);
        } else {
            callback.onShowSuccess(new AdvBean());
        }
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy " + getClass().getSimpleName());
        destroyed = true;
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onResult " + getClass().getSimpleName() + " " + requestCode + " " + resultCode);
    }
}
