// Stand-in for the mPaaS CDP delivery behaviours (fatigue rules) and their codes.
package com.mpaas.cdp;

public enum CdpBehaviorEum {
    ALWAYS(1), CLOSE_AFTER_MOMENT(2), CLOSE_AFTER_TIMES(3), CLOSE_AFTER_CLICK(4), CLOSE_AFTER_CLOSE(5),
    CLOSE_AFTER_JUMP(6), CLOSE_AFTER_SHUT(7), CLOSE_EVERYDAY_TIMES(8), CLOSE_EVERYDAY_CLICK(9),
    CLOSE_EVERYDAY_CLOSE(10), CLOSE_MULTIDAYS_TIMES(11), CLOSE_MULTIDAYS_CLICK(12),
    CLOSE_MULTIDAYS_CLOSE(13), CLOSE_EVERYWEEK_TIMES(14), CLOSE_EVERYWEEK_CLICK(15),
    CLOSE_EVERYMONTH_TIMES(16), CLOSE_EVERYMONTH_CLICK(17), DELIVERY_PER_DAYS(18);

    private final int value;

    CdpBehaviorEum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
