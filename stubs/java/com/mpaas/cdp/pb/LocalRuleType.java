// Stand-in for the mPaaS CDP wire codes of local rules.
package com.mpaas.cdp.pb;

public enum LocalRuleType {
    PRELOAD(1);

    private final int value;

    LocalRuleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
