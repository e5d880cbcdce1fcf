// Stand-in for the mPaaS CDP ad space: where it is, how it shows, its ads (objects), rules and extra info.
package com.mpaas.cdp.structure;

import java.util.List;
import java.util.Map;

public class SpaceInfo {
    public String appId;
    public long reqRpcTime;
    public int rotationTime;
    public int height;
    public String location;
    public String spaceCode;
    public long modifyTime;
    public int displayMaxCount;
    public boolean close;
    public String androidViewId;
    public String h5ViewId;
    public String multiStyle;
    public List<SpaceObjectInfo> spaceObjectList;
    public List<SpaceRuleInfo> localRuleList;
    public Map<String, String> extInfo;

    /** The object's extra info under key, or null. */
    public static String spaceObjectInfoExtInfo(SpaceObjectInfo spaceObjectInfo, String key) {
        return SpaceObjectInfo.bizExtInfo(spaceObjectInfo, key);
    }

    @Override
    public String toString() {
        return "SpaceInfo{spaceCode=" + spaceCode + ", multiStyle=" + multiStyle + ", displayMaxCount="
                + displayMaxCount + ", objects=" + spaceObjectList + "}";
    }
}
