package org.pjsip.pjsua2.app;

import org.pjsip.pjsua2.CallInfo;

/**
 * A call event for the call screen. Types: 1 audio control, 2 video control, 3 kicked, 4 call
 * state (callInfo), 5 peer offline, 6 server error, 7 timeout, 8 member entered, 9 member left,
 * 10 network unreachable, 11 media changed, 12 taken by another app, 13 peer has no desktop
 * support, 14 invite failed, 100 poll the members.
 */
public class AKSipCallEvent {
    private final int type;
    public String callId;
    public String eventSource;
    public CallInfo callInfo;
    public boolean value;
    public String description;

    public AKSipCallEvent(int type, String callId, String eventSource) {
        this.type = type;
        this.callId = callId;
        this.eventSource = eventSource;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AKSipCallEvent{type=" + type + ", callId=" + callId + ", source=" + eventSource + ", value=" + value + "}";
    }
}
