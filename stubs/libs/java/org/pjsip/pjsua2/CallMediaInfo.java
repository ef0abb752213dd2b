/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * one media of a call.
 */
package org.pjsip.pjsua2;

public class CallMediaInfo {
    private long index = 0;
    private pjmedia_type type = pjmedia_type.PJMEDIA_TYPE_NONE;
    private pjsua_call_media_status status = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
    private int videoIncomingWindowId = -1;

    public long getIndex() {
        return index;
    }

    public void setIndex(long value) {
        index = value;
    }

    public pjmedia_type getType() {
        return type;
    }

    public void setType(pjmedia_type value) {
        type = value;
    }

    public pjsua_call_media_status getStatus() {
        return status;
    }

    public void setStatus(pjsua_call_media_status value) {
        status = value;
    }

    public int getVideoIncomingWindowId() {
        return videoIncomingWindowId;
    }

    public void setVideoIncomingWindowId(int value) {
        videoIncomingWindowId = value;
    }
}
