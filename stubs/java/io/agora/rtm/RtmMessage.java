// Stand-in for the Agora RTM SDK's peer message (io.agora.rtm.RtmMessage); this stand-in sends none.
package io.agora.rtm;

public class RtmMessage {
    private String text;

    public String getText() {
        return text;
    }
}
