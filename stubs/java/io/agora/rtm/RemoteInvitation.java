// Stand-in for the Agora RTM SDK's incoming call invitation (io.agora.rtm.RemoteInvitation).
package io.agora.rtm;

public class RemoteInvitation {
    final LocalInvitation local;
    final RtmCallManager callee;

    RemoteInvitation(LocalInvitation local, RtmCallManager callee) {
        this.local = local;
        this.callee = callee;
    }

    public String getContent() {
        return local.getContent();
    }
}
