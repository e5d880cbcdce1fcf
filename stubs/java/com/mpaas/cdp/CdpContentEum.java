// Stand-in for the mPaaS CDP content types and their codes; pictures are PIC and GIF.
package com.mpaas.cdp;

public enum CdpContentEum {
    TEXT(0), PIC(1), GIF(2), LOTTIE(3);

    private final int value;

    CdpContentEum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static boolean isPicture(String contentType) {
        return PIC.name().equalsIgnoreCase(contentType) || GIF.name().equalsIgnoreCase(contentType);
    }
}
