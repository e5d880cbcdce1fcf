package com.zenderix.xinghe.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;

/**
 * Native events for the H5 pages.
 */
public class H5ServiceUtils {

    /**
     * Fires the named event (e.g. "userLogin", "userLoginOut") on every open H5 page, with no data; nothing
     * happens while the container is not started.
     */
    public static void strikeEventBus(String event) {
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        if (h5Service == null) {
            return;
        }
        for (H5Page page : h5Service.getPages()) {
            page.getBridge().sendDataWarpToWeb(event, null, null);
        }
    }
}
