// Stand-in for the mPaaS CDP wire codes of content types.
package com.mpaas.cdp.pb;

public enum ContentTypeCode {
    TEXT(0), PIC(1), GIF(2), LOTTIE(3);

    private final int value;

    ContentTypeCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
