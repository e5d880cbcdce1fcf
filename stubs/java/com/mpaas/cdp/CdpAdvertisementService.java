// Stand-in for the mPaaS CDP (ad) service interface: an app may register one to take over ad actions.
package com.mpaas.cdp;

import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.cdp.structure.SpaceObjectInfo;

public interface CdpAdvertisementService {
    interface ActionExecutor {
        boolean interceptAction(SpaceInfo spaceInfo, SpaceObjectInfo spaceObjectInfo, String action);

        int executeAction(SpaceInfo spaceInfo, SpaceObjectInfo spaceObjectInfo, String action);
    }

    ActionExecutor getActionExecutor();
}
