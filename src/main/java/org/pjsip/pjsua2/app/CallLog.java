/*
 * Builds a finished call's record from a SipCall, choosing which side the local user takes from
 * whether the call is marked as callee.
 */
package org.pjsip.pjsua2.app;

/**
 * The record of a finished one-to-one call: caller, callee, duration (seconds) and whether it
 * had video.
 */
public class CallLog {
    private String caller;
    private String callee;
    private long duration;
    private boolean video;

    public CallLog() {
    }

    public CallLog(SipCall call) {
        // Example: isCallee false, calleeUsername "a", callUsername "b" gives caller "a" and
        // callee "b"; with isCallee true the two names swap places.
        boolean outgoing = !call.isCallee();
        String me = call.getCalleeUsername();
        caller = outgoing ? me : call.getCallUsername();
        callee = outgoing ? call.getCallUsername() : me;
        // Copied as is from the call's connect time, with no conversion here.
        duration = call.getCallConnectTime();
        video = call.isVideo;
    }

    public String getCaller() {
        return caller;
    }

    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isVideo() {
        return video;
    }
}
