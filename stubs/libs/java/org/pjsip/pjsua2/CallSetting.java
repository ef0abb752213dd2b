/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * the media counts of a call.
 */
package org.pjsip.pjsua2;

public class CallSetting {
    private long audioCount = 1;
    private long videoCount = 1;

    public long getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(long value) {
        audioCount = value;
    }

    public long getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(long value) {
        videoCount = value;
    }

    public CallSetting() {
    }

    public CallSetting(boolean useDefaultValues) {
    }
}
