/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a window showing a call's incoming video; keeps the surface it draws into.
 */
package org.pjsip.pjsua2;

public class VideoWindow {

    private final int id;
    private VideoWindowHandle handle;

    public VideoWindow(int id) {
        this.id = id;
    }

    public void setWindow(VideoWindowHandle handle) {
        this.handle = handle;
    }

    /** The surface last set, or null (stand-in helper). */
    public Object getSurface() {
        return handle == null ? null : handle.getHandle().getWindow();
    }

    public int getId() {
        return id;
    }
}
