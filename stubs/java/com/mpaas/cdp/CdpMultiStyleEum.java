// Stand-in for the mPaaS CDP space styles and their codes.
package com.mpaas.cdp;

public enum CdpMultiStyleEum {
    SINGLE(0), BANNER(1), ANNOUNCEMENT(2);

    private final int value;

    CdpMultiStyleEum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
