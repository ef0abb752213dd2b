/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a video format.
 */
package org.pjsip.pjsua2;

public class MediaFormatVideo {
    private long width = 0;
    private long height = 0;
    private int fpsNum = 15;
    private int fpsDenum = 1;

    public long getWidth() {
        return width;
    }

    public void setWidth(long value) {
        width = value;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long value) {
        height = value;
    }

    public int getFpsNum() {
        return fpsNum;
    }

    public void setFpsNum(int value) {
        fpsNum = value;
    }

    public int getFpsDenum() {
        return fpsDenum;
    }

    public void setFpsDenum(int value) {
        fpsDenum = value;
    }
}
