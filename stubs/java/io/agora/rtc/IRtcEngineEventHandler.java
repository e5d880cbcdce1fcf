// Stand-in for the Agora RTC SDK's event handler (io.agora.rtc.IRtcEngineEventHandler): the events the app handles.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }
}
