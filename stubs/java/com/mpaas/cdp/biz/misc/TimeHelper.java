// Stand-in for the mPaaS CDP server time helper: the spaces to check again once server time is known.
package com.mpaas.cdp.biz.misc;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TimeHelper {
    private static final TimeHelper INSTANCE = new TimeHelper();
    private final Set<String> pendingSpaceCodes = new CopyOnWriteArraySet<>();

    public static TimeHelper getInstance() {
        return INSTANCE;
    }

    public void addPendingSpaceCode(String spaceCode) {
        pendingSpaceCodes.add(spaceCode);
    }
}
