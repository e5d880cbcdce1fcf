// Stand-in for the mPaaS CDP local rules: whether a space has a rule, and an ad's lowest app version (its
// extra info MIN_VERSION) against the app's version.
package com.mpaas.cdp.biz.misc;

import android.content.Context;

import com.mpaas.cdp.api.MCdpApi;
import com.mpaas.cdp.structure.SpaceObjectInfo;
import com.mpaas.cdp.structure.SpaceRuleInfo;

import java.util.List;

public class SpaceLocalRuleHelper {
    public static boolean hasRule(List<SpaceRuleInfo> rules, String ruleType) {
        if (rules != null) {
            for (SpaceRuleInfo rule : rules) {
                if (rule != null && ruleType.equalsIgnoreCase(rule.ruleType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** False when the app's version is below the ad's lowest version. */
    public static boolean versionRuleCheck(SpaceObjectInfo spaceObjectInfo) {
        String min = SpaceObjectInfo.bizExtInfo(spaceObjectInfo, "MIN_VERSION");
        if (min == null) {
            return true;
        }
        try {
            Context context = MCdpApi.API.api().getApplicationContext();
            String[] have = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.split("\\.");
            String[] want = min.split("\\.");
            for (int i = 0; i < Math.max(have.length, want.length); i++) {
                int h = i < have.length ? Integer.parseInt(have[i].trim()) : 0;
                int w = i < want.length ? Integer.parseInt(want[i].trim()) : 0;
                if (h != w) {
                    return h > w;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
