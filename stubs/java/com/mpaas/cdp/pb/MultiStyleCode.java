// Stand-in for the mPaaS CDP wire codes of space styles.
package com.mpaas.cdp.pb;

public enum MultiStyleCode {
    SINGLE(0), BANNER(1), ANNOUNCEMENT(2);

    private final int value;

    MultiStyleCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
