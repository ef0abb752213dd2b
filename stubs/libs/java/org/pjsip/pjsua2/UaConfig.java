/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * user agent settings.
 */
package org.pjsip.pjsua2;

public class UaConfig {
    private String userAgent = "";
    private StringVector stunServer = new StringVector();
    private long maxCalls = 4;

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String value) {
        userAgent = value;
    }

    public StringVector getStunServer() {
        return stunServer;
    }

    public void setStunServer(StringVector value) {
        stunServer = value;
    }

    public long getMaxCalls() {
        return maxCalls;
    }

    public void setMaxCalls(long value) {
        maxCalls = value;
    }
}
