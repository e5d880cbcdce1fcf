// Stand-in for the mPaaS CDP ad (space object): its content, action, priority, validity window, crontab times,
// behaviours (fatigue rules with their counts) and extra info.
package com.mpaas.cdp.structure;

import java.util.List;
import java.util.Map;

public class SpaceObjectInfo {
    public String objectId;
    public int priority;
    public Map<String, String> bizExtInfo;
    public List<SpaceObjectBehavior> behaviors;
    public boolean timeSensitive;
    public long gmtStart;
    public long gmtEnd;
    /** Times it may show, each "minute hour day-of-month month day-of-week". */
    public List<String> crontabList;
    public String contentType;
    public String actionUrl;
    public String content;
    public String hrefUrl;
    public String shortImgUrl;

    public String getHrefUrl() {
        return hrefUrl;
    }

    public void setHrefUrl(String hrefUrl) {
        this.hrefUrl = hrefUrl;
    }

    public String getShortImgUrl() {
        return shortImgUrl;
    }

    /** The object's extra info under key, or null. */
    public static String bizExtInfo(SpaceObjectInfo spaceObjectInfo, String key) {
        return spaceObjectInfo == null || spaceObjectInfo.bizExtInfo == null ? null : spaceObjectInfo.bizExtInfo.get(key);
    }

    @Override
    public String toString() {
        return "SpaceObjectInfo{objectId=" + objectId + ", priority=" + priority + "}";
    }
}
