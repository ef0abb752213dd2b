/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a video codec's parameters.
 */
package org.pjsip.pjsua2;

public class VidCodecParam {
    private MediaFormatVideo encFmt = new MediaFormatVideo();
    private MediaFormatVideo decFmt = new MediaFormatVideo();
    private boolean ignoreFmtp = false;
    private CodecFmtpVector decFmtp = new CodecFmtpVector();
    private CodecFmtpVector encFmtp = new CodecFmtpVector();

    public MediaFormatVideo getEncFmt() {
        return encFmt;
    }

    /**
     * Keeps the object passed, as setDecFmt does, so later edits to it show here; pjsua2's SWIG
     * setter copies it.
     */
    public void setEncFmt(MediaFormatVideo value) {
        encFmt = value;
    }

    public MediaFormatVideo getDecFmt() {
        return decFmt;
    }

    public void setDecFmt(MediaFormatVideo value) {
        decFmt = value;
    }

    public boolean isIgnoreFmtp() {
        return ignoreFmtp;
    }

    public void setIgnoreFmtp(boolean value) {
        ignoreFmtp = value;
    }

    public CodecFmtpVector getDecFmtp() {
        return decFmtp;
    }

    public void setDecFmtp(CodecFmtpVector value) {
        decFmtp = value;
    }

    public CodecFmtpVector getEncFmtp() {
        return encFmtp;
    }

    public void setEncFmtp(CodecFmtpVector value) {
        encFmtp = value;
    }
}
