package org.pjsip.pjsua2.app;

/**
 * What a call-log message records: who called whom, for how long (seconds), the kind of call
 * ("audio_p2p" / "video_p2p") and how it ended ("accepted", "timeout", "cancel", "reject").
 */
public class AKCallInfo {
    private String caller;
    private String callee;
    private long length;
    private String callType;
    private String callStatus;

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }
}
