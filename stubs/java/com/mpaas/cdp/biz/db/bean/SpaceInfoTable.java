// Stand-in for the mPaaS CDP table row of an ad space: the space with its lists stored as JSON text.
package com.mpaas.cdp.biz.db.bean;

public class SpaceInfoTable {
    public String appId;
    public long reqRpcTime;
    public int rotationTime;
    public int height;
    public String location;
    public String spaceCode;
    public long modifyTime;
    public int displayMaxCount;
    public boolean close;
    public String viewId;
    public String h5ViewId;
    public String multiStyle;
    public String spaceObjectList;
    public String localRuleList;
    public String extInfo;

    @Override
    public String toString() {
        return "SpaceInfoTable{spaceCode=" + spaceCode + ", objects=" + spaceObjectList + "}";
    }
}
