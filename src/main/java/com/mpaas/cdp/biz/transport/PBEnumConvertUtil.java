/*
 * Maps protobuf enum codes from the transport layer to the names of the matching local Cdp enums,
 * so the rest of the code can work with strings. Each method reads the protobuf value's integer
 * with getValue() and scans the local enum's values() in declaration order. It returns the name of
 * the first constant with the same number. A null argument gives null, and an unmatched number
 * gives an empty string, except for behavior codes, which fall back to DELIVERY_PER_DAYS.
 */
package com.mpaas.cdp.biz.transport;

import com.mpaas.cdp.CdpAdPosition;
import com.mpaas.cdp.CdpBehaviorEum;
import com.mpaas.cdp.CdpContentEum;
import com.mpaas.cdp.CdpLocalRule;
import com.mpaas.cdp.CdpMultiStyleEum;
import com.mpaas.cdp.pb.AdPositionCode;
import com.mpaas.cdp.pb.ContentTypeCode;
import com.mpaas.cdp.pb.LocalRuleType;
import com.mpaas.cdp.pb.MultiStyleCode;
import com.mpaas.cdp.pb.SpaceBehaviorCode;

/**
 * pb枚举转换
 */
public class PBEnumConvertUtil {

    /**
     * 广告位code
     */
    public static String getLocation(AdPositionCode pdspaceCode) {
        if (pdspaceCode == null) {
            return null;
        }
        // Matching uses the local enum's code field, and the name is returned as declared, without
        // the upper-casing the other methods apply.
        int code = pdspaceCode.getValue();
        for (CdpAdPosition adp : CdpAdPosition.values()) {
            if (adp.code == code) {
                return adp.name();
            }
        }
        // An empty string marks a code that was given but has no local counterpart, which keeps it
        // apart from the null returned for a null input.
        return "";
    }

    /**
     * 处理多图等样式
     */
    public static String getMultiStyle(MultiStyleCode multiStyleCode) {
        if (null == multiStyleCode) {
            return null;
        }

        int styleValue = multiStyleCode.getValue();
        for (CdpMultiStyleEum cdpStyle : CdpMultiStyleEum.values()) {
            if (styleValue == cdpStyle.getValue()) {
                // Upper-casing makes the result independent of how the constant is spelled; a
                // constant already in upper case comes back unchanged.
                return cdpStyle.name().toUpperCase();
            }
        }
        return "";
    }

    public static String getRuleType(LocalRuleType localRuleType) {
        if (null == localRuleType) {
            return null;
        }
        int ruleType = localRuleType.getValue();
        for (CdpLocalRule cdpRule : CdpLocalRule.values()) {
            if (cdpRule.getValue() == ruleType) {
                return cdpRule.name().toUpperCase();
            }
        }
        return "";
    }

    public static String getContentType(ContentTypeCode conType) {
        if (null == conType) {
            return null;
        }
        int type = conType.getValue();
        for (CdpContentEum cEum : CdpContentEum.values()) {
            if (type == cEum.getValue()) {
                return cEum.name().toUpperCase();
            }
        }
        return "";
    }

    /**
     * 投放行为,未匹配时默认 DELIVERY_PER_DAYS
     */
    public static String getSpaceObjectBehavior(SpaceBehaviorCode spaceObjectBehavior) {
        if (null == spaceObjectBehavior) {
            return null;
        }
        for (CdpBehaviorEum cdpBehavior : CdpBehaviorEum.values()) {
            if (spaceObjectBehavior.getValue() == cdpBehavior.getValue()) {
                return cdpBehavior.name().toUpperCase();
            }
        }
        // An unmatched code returns the default constant's name, so this method gives either null
        // or a real constant name and never an empty string.
        return CdpBehaviorEum.DELIVERY_PER_DAYS.name().toUpperCase();
    }
}
