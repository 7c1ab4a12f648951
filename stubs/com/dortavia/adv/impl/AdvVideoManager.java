// Stand-in for the com.dortavia.adv ad library (not the library): video ads.
package com.dortavia.adv.impl;

import android.app.Activity;

public class AdvVideoManager extends AdvBaseManager {

    public AdvVideoManager(Activity activity, int advId) {
        super(activity, advId);
    }
}
