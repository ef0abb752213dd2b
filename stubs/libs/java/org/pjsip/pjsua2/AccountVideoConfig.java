/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * the video part of an account's settings.
 */
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    private boolean autoShowIncoming = false;
    private boolean autoTransmitOutgoing = false;
    private int defaultCaptureDevice = -1;
    private int defaultRenderDevice = -2;

    public boolean isAutoShowIncoming() {
        return autoShowIncoming;
    }

    public void setAutoShowIncoming(boolean value) {
        autoShowIncoming = value;
    }

    public boolean isAutoTransmitOutgoing() {
        return autoTransmitOutgoing;
    }

    public void setAutoTransmitOutgoing(boolean value) {
        autoTransmitOutgoing = value;
    }

    public int getDefaultCaptureDevice() {
        return defaultCaptureDevice;
    }

    public void setDefaultCaptureDevice(int value) {
        defaultCaptureDevice = value;
    }

    public int getDefaultRenderDevice() {
        return defaultRenderDevice;
    }

    public void setDefaultRenderDevice(int value) {
        defaultRenderDevice = value;
    }
}
