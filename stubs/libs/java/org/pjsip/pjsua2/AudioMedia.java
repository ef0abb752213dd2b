/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * an audio port; it keeps the ports it transmits to.
 */
package org.pjsip.pjsua2;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AudioMedia extends Media {

    private final Set<AudioMedia> sinks = new CopyOnWriteArraySet<>();

    public void startTransmit(AudioMedia sink) {
        sinks.add(sink);
    }

    public void stopTransmit(AudioMedia sink) {
        sinks.remove(sink);
    }

    /** Whether this port transmits to the sink (stand-in helper). */
    public boolean isTransmittingTo(AudioMedia sink) {
        return sinks.contains(sink);
    }

    public static AudioMedia typecastFromMedia(Media media) {
        return (AudioMedia) media;
    }
}
