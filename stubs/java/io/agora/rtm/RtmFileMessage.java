// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmFileMessage: a type in the client listener; this stand-in sends none.
package io.agora.rtm;

public class RtmFileMessage {
}
