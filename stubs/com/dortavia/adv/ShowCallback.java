// Stand-in for the com.dortavia.adv ad library (not the library): an ad's show callback.
package com.dortavia.adv;

import com.dortavia.adv.data.AdvBean;

public interface ShowCallback {

    void onShowSuccess(AdvBean advBean);

    void onError(int errorCode);

    void onClick();
}
