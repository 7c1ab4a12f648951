// Stand-in for the com.dortavia.adv ad library (not the library): a plain banner with the word Ad.
package com.dortavia.adv.impl;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdvBannerManager extends AdvBaseManager {

    private TextView banner;

    public AdvBannerManager(Activity activity, int advId) {
        super(activity, advId);
    }

    public View getView() {
        if (banner == null) {
            banner = new TextView(activity);
            banner.setText("Ad");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.BLACK);
            banner.setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
        }
        return banner;
    }
}
