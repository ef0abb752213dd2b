/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a recorder port.
 */
package org.pjsip.pjsua2;

public class AudioMediaRecorder extends AudioMedia {

    private String file;

    public void createRecorder(String file) {
        this.file = file;
    }

    public void delete() {
        file = null;
    }
}
