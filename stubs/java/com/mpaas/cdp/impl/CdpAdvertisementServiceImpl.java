// Stand-in for the mPaaS CDP service. It shows no ads here, so there is none to remove.
package com.mpaas.cdp.impl;

import android.app.Activity;

import com.mpaas.cdp.util.AdLog;

public class CdpAdvertisementServiceImpl {
    private static final CdpAdvertisementServiceImpl INSTANCE = new CdpAdvertisementServiceImpl();

    public static CdpAdvertisementServiceImpl getInstance() {
        return INSTANCE;
    }

    public void removeADbySpaceCode(Activity activity, String spaceCode) {
        AdLog.d("removeADbySpaceCode " + spaceCode + ": no ad shown here");
    }
}
