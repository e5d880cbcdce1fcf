// Stand-in for the Agora RTM SDK's outgoing call invitation (io.agora.rtm.LocalInvitation).
package io.agora.rtm;

public class LocalInvitation {
    enum State { IDLE, SENT, ACCEPTED, REFUSED, CANCELED, FAILED }

    final String calleeId;
    private String content;
    State state = State.IDLE;
    RtmCallManager caller;
    RemoteInvitation remote;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
