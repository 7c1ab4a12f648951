// Stand-in for Wappier's Wizzo SDK (not Wappier's): it logs the campaign it is given.
package com.wappier.wizzosdk;

import android.util.Log;

public class Wizzo {

    private static final Wizzo instance = new Wizzo();

    public static Wizzo getInstance() {
        return instance;
    }

    public void setCampaign(String campaign) {
        Log.i("Wizzo", "setCampaign " + campaign);
    }
}
