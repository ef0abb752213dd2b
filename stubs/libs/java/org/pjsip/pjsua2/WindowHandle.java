/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a native window (an Android Surface here).
 */
package org.pjsip.pjsua2;

public class WindowHandle {
    private Object window = null;

    public Object getWindow() {
        return window;
    }

    public void setWindow(Object value) {
        window = value;
    }
}
