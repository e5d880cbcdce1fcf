// Stand-in for the Agora RTM SDK's call manager (io.agora.rtm.RtmCallManager): invitations between the clients of
// this process (see RtmClient). A callee that is not online makes the invitation fail; an invitation is answered
// once: accepted, refused or cancelled. Each side hears of it through its own RtmCallEventListener.
package io.agora.rtm;

import java.util.function.Consumer;

public class RtmCallManager {
    private static final int ERR_NOT_LOGGED_IN = 102, ERR_INVALID_INVITATION = 103, ERR_ALREADY_ANSWERED = 104;
    private static final int FAILURE_PEER_OFFLINE = 4;

    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        if (client.userId() == null) {
            RtmClient.fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (invitation == null || invitation.state != LocalInvitation.State.IDLE) {
            RtmClient.fail(callback, ERR_INVALID_INVITATION, "invitation already sent");
            return;
        }
        invitation.caller = this;
        // A SENT invitation stays so until it is answered or cancelled in this stub, while in the
        // Agora SDK an unanswered invitation expires and fails.
        invitation.state = LocalInvitation.State.SENT;
        RtmClient callee = RtmClient.online(invitation.calleeId);
        RtmClient.post(() -> {
            if (callback != null) callback.onSuccess(null);
        });
        if (callee == null) {
            invitation.state = LocalInvitation.State.FAILED;
            tell(this, l -> l.onLocalInvitationFailure(invitation, FAILURE_PEER_OFFLINE));
            return;
        }
        RemoteInvitation remote = new RemoteInvitation(invitation, callee.getRtmCallManager());
        invitation.remote = remote;
        tell(remote.callee, l -> l.onRemoteInvitationReceived(remote));
        tell(this, l -> l.onLocalInvitationReceivedByPeer(invitation));
    }

    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        if (!answer(invitation, LocalInvitation.State.CANCELED, callback)) return;
        tell(this, l -> l.onLocalInvitationCanceled(invitation));
        tell(invitation.remote.callee, l -> l.onRemoteInvitationCanceled(invitation.remote));
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        if (invitation == null || !answer(invitation.local, LocalInvitation.State.ACCEPTED, callback)) return;
        tell(this, l -> l.onRemoteInvitationAccepted(invitation));
        // The response is always null in this stub, while the SDK passes the response the callee
        // set on the remote invitation before answering it.
        tell(invitation.local.caller, l -> l.onLocalInvitationAccepted(invitation.local, null));
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        if (invitation == null || !answer(invitation.local, LocalInvitation.State.REFUSED, callback)) return;
        tell(this, l -> l.onRemoteInvitationRefused(invitation));
        tell(invitation.local.caller, l -> l.onLocalInvitationRefused(invitation.local, null));
    }

    /** Moves a delivered invitation from SENT to its answer; false (and the callback told) when it had one. */
    private boolean answer(LocalInvitation invitation, LocalInvitation.State to, ResultCallback<Void> callback) {
        synchronized (RtmCallManager.class) {
            if (invitation == null || invitation.remote == null || invitation.state != LocalInvitation.State.SENT) {
                RtmClient.fail(callback, ERR_ALREADY_ANSWERED, "no invitation waiting for an answer");
                return false;
            }
            invitation.state = to;
        }
        RtmClient.post(() -> {
            if (callback != null) callback.onSuccess(null);
        });
        return true;
    }

    private static void tell(RtmCallManager manager, Consumer<RtmCallEventListener> event) {
        RtmClient.post(() -> {
            if (manager.listener != null) event.accept(manager.listener);
        });
    }
}
