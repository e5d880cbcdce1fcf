// Stand-in for the mPaaS CDP local rule of a space (for example PRELOAD).
package com.mpaas.cdp.structure;

public class SpaceRuleInfo {
    public String ruleType;
    public String ruleValue;
}
