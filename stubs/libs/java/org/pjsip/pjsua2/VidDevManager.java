/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * video devices; keeps each capture device's orientation.
 */
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VidDevManager {

    private final Map<Integer, pjmedia_orient> orients = new ConcurrentHashMap<>();

    public void setCaptureOrient(int devId, pjmedia_orient orient, boolean keep) {
        orients.put(devId, orient);
    }

    public pjmedia_orient getCaptureOrient(int devId) {
        pjmedia_orient o = orients.get(devId);
        return o == null ? pjmedia_orient.PJMEDIA_ORIENT_UNKNOWN : o;
    }
}
