// Stand-in for the com.dortavia.adv ad library (not the library): interstitial ads.
package com.dortavia.adv.impl;

import android.app.Activity;

public class AdvInterstitialManager extends AdvBaseManager {

    public AdvInterstitialManager(Activity activity, int advId) {
        super(activity, advId);
    }
}
