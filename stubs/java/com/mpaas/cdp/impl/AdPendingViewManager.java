// Stand-in for the mPaaS CDP pending ad views. No ad views are made here, so none wait.
package com.mpaas.cdp.impl;

import com.mpaas.cdp.util.AdLog;

public class AdPendingViewManager {
    public static final AdPendingViewManager API = new AdPendingViewManager();

    public void remove(String spaceCode) {
        AdLog.d("AdPendingViewManager remove " + spaceCode + ": no pending views here");
    }
}
