// Stand-in for the mPaaS CDP analytics reports (Mdap): the analytics service is not here, reports are logged.
package com.mpaas.cdp.biz.misc;

import com.mpaas.cdp.util.AdLog;

import java.util.Map;

public class MdapUtil {
    public static void reportFilterFatigue(String spaceCode) {
        AdLog.d("mdap filterFatigue " + spaceCode);
    }

    public static void event(String event, String objectId, String spaceCode, Map<String, String> extra) {
        AdLog.d("mdap " + event + " object=" + objectId + " space=" + spaceCode + " " + extra);
    }
}
