// Stand-in for the mPaaS CDP ad helper. Showing ads is the CDP's service, which is not here: an ad waiting
// for its page is only logged when it would be shown.
package com.mpaas.cdp.impl;

import com.mpaas.cdp.util.AdLog;

public class AdHelper {
    public static void resumePending(String session) {
        AdLog.d("AdHelper resumePending " + session + ": no ad views here");
    }
}
