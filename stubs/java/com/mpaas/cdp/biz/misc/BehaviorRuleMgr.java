// Stand-in for the mPaaS CDP behaviour records: an ad's behaviours come with it from the server, with the
// counts of what the user did so far.
package com.mpaas.cdp.biz.misc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mpaas.cdp.structure.SpaceObjectInfo;

public class BehaviorRuleMgr {
    private static final BehaviorRuleMgr INSTANCE = new BehaviorRuleMgr();

    public static BehaviorRuleMgr getInstance() {
        return INSTANCE;
    }

    /** The records of the ad in the space, null when it has none. */
    public JSONArray queryBehavior(String spaceCode, SpaceObjectInfo spaceObjectInfo) {
        return spaceObjectInfo == null || spaceObjectInfo.behaviors == null ? null : (JSONArray) JSON.toJSON(spaceObjectInfo.behaviors);
    }
}
