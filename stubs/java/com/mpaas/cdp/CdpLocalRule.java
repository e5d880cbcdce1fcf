// Stand-in for the mPaaS CDP local rules of a space and their codes.
package com.mpaas.cdp;

public enum CdpLocalRule {
    PRELOAD(1);

    private final int value;

    CdpLocalRule(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
