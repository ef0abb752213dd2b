/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * the handle of a video window.
 */
package org.pjsip.pjsua2;

public class VideoWindowHandle {
    private WindowHandle handle = new WindowHandle();

    public WindowHandle getHandle() {
        return handle;
    }

    public void setHandle(WindowHandle value) {
        handle = value;
    }
}
