// Stand-in for the mPaaS CDP constants: the names of styles, behaviours, content types and rules, as the
// enums' names give them.
package com.mpaas.cdp;

public class CdpConstant {
    public static final String MULTI_STYLE_BANNER = "BANNER";
    public static final String MULTI_STYLE_ANNOUNCEMENT = "ANNOUNCEMENT";
    public static final String BEHAVIOR_ALWAYS = "ALWAYS";
    public static final String BEHAVIOR_CLOSE_AFTER_MOMENT = "CLOSE_AFTER_MOMENT";
    public static final String BEHAVIOR_CLOSE_AFTER_SHUT = "CLOSE_AFTER_SHUT";
    public static final String BEHAVIOR_CLOSE_AFTER_TIMES = "CLOSE_AFTER_TIMES";
    public static final String BEHAVIOR_CLOSE_AFTER_CLICK = "CLOSE_AFTER_CLICK";
    public static final String BEHAVIOR_CLOSE_AFTER_CLOSE = "CLOSE_AFTER_CLOSE";
    public static final String BEHAVIOR_CLOSE_EVERYDAY_TIMES = "CLOSE_EVERYDAY_TIMES";
    public static final String BEHAVIOR_CLOSE_EVERYDAY_CLICK = "CLOSE_EVERYDAY_CLICK";
    public static final String BEHAVIOR_CLOSE_EVERYDAY_CLOSE = "CLOSE_EVERYDAY_CLOSE";
    public static final String CONTENT_TYPE_PIC = "PIC";
    public static final String CONTENT_TYPE_LOTTIE = "LOTTIE";
    public static final String SPACE_RULE_PRELOAD = "PRELOAD";
}
