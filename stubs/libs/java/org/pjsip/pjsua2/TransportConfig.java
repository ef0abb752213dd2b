/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * settings of a SIP transport.
 */
package org.pjsip.pjsua2;

public class TransportConfig {
    private long port = 0;
    private String boundAddress = "";

    public long getPort() {
        return port;
    }

    public void setPort(long value) {
        port = value;
    }

    public String getBoundAddress() {
        return boundAddress;
    }

    public void setBoundAddress(String value) {
        boundAddress = value;
    }
}
