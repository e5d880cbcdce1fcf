// Stand-in for the mPaaS CDP wire codes of ad positions.
package com.mpaas.cdp.pb;

public enum AdPositionCode {
    TOP(1), CENTER(2), BOTTOM(3), FLOAT(4);

    private final int value;

    AdPositionCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
