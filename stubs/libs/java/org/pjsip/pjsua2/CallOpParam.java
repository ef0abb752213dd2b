/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * parameters of a call operation.
 */
package org.pjsip.pjsua2;

public class CallOpParam {
    private pjsip_status_code statusCode = pjsip_status_code.PJSIP_SC_NULL;
    private String reason = "";
    private CallSetting opt = new CallSetting();

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(pjsip_status_code value) {
        statusCode = value;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String value) {
        reason = value;
    }

    public CallSetting getOpt() {
        return opt;
    }

    public void setOpt(CallSetting value) {
        opt = value;
    }

    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }
}
