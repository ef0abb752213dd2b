/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * an incoming instant message.
 */
package org.pjsip.pjsua2;

/**
 * Lacks the rdata member that pjsua2's OnInstantMessageParam has, which holds the received SIP
 * message.
 */
public class OnInstantMessageParam {
    private String fromUri = "";
    private String toUri = "";
    private String contactUri = "";
    private String contentType = "";
    private String msgBody = "";

    public String getFromUri() {
        return fromUri;
    }

    public void setFromUri(String value) {
        fromUri = value;
    }

    public String getToUri() {
        return toUri;
    }

    public void setToUri(String value) {
        toUri = value;
    }

    public String getContactUri() {
        return contactUri;
    }

    public void setContactUri(String value) {
        contactUri = value;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String value) {
        contentType = value;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String value) {
        msgBody = value;
    }
}
