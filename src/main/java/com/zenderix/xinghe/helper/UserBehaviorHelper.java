/*
 * Process-wide static flags for live-room and chat-room state; resetLiveStatus clears only the
 * live-room fields, leaving chatRoomIng, which DelayIntentDispatcher reads, unchanged.
 */
package com.zenderix.xinghe.helper;

/**
 * 功能：直播房间状态信息变量
 */

public class UserBehaviorHelper {
    public static volatile boolean isLiveRoomIng;
    public static volatile boolean isLiveRoomMaster;
    public static volatile String liveRoomId = "";
    public static boolean liveRoomHide;
    public static volatile boolean chatRoomIng;


    public static void resetLiveStatus() {
        isLiveRoomIng = false;
        isLiveRoomMaster = false;
        liveRoomId = null;
        liveRoomHide = false;
    }


}
