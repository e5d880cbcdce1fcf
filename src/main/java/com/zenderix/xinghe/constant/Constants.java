package com.zenderix.xinghe.constant;

/**
 * 功能：常量（SharedPreferences 的键）
 */
public final class Constants {

    /**
     * True until the guide has been shown.
     */
    public static final String SPLASH_GUIDE = "splash_guide";

    /**
     * True until the main screen's help has been shown.
     */
    public static final String SPLASH_HELP = "splash_help";

    private Constants() {
    }
}
