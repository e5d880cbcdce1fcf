// Stand-in for the mPaaS CDP ad positions and their codes.
package com.mpaas.cdp;

public enum CdpAdPosition {
    TOP(1), CENTER(2), BOTTOM(3), FLOAT(4);

    public final int code;

    CdpAdPosition(int code) {
        this.code = code;
    }
}
