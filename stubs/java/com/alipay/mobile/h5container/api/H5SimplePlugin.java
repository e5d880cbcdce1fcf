// Stand-in for the mPaaS simple plugin: a page makes one of each registered plugin, asks it for its actions
// (onPrepare), hands it the bridge calls of those actions (handleEvent) and releases it with the page.
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {
    public void onPrepare(H5EventFilter filter) {
    }

    /** True when the plugin took the event. */
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public void onRelease() {
    }
}
