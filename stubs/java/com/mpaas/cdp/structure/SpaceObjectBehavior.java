// Stand-in for the mPaaS CDP behaviour of an ad: the rule and what the user did so far.
package com.mpaas.cdp.structure;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class SpaceObjectBehavior {
    public String behavior;
    public boolean closedByUser;
    public boolean jumpedByUser;
    public int showTimes;
    public int hadShowedTimes;
    public long behaviorUpdateTime;

    /** Null for no records. */
    public static List<SpaceObjectBehavior> formArrays(JSONArray records) {
        return records == null ? null : records.toJavaList(SpaceObjectBehavior.class);
    }
}
