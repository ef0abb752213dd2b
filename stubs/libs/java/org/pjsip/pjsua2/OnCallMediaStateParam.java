/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a call media change.
 */
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
    private String e = "";

    public String getE() {
        return e;
    }

    public void setE(String value) {
        e = value;
    }
}
