/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * the library's entry. It keeps the library state (created, initialised, started), the
 * transports, the video codec parameters and the threads known to it, and writes log lines to
 * the LogWriter of its EpConfig.
 */
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Endpoint {

    private static volatile Endpoint instance;
    private static volatile LogConfig logConfig;

    private boolean created;
    private boolean initialised;
    private boolean started;
    private final List<pjsip_transport_type_e> transports = new ArrayList<>();
    private final Map<String, VidCodecParam> videoCodecs = new LinkedHashMap<>();
    private final Set<Thread> threads = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final VidDevManager vidDevManager = new VidDevManager();
    private final AudDevManager audDevManager = new AudDevManager();

    /**
     * A second Endpoint silently replaces the first here, whereas pjsua2's constructor fails with
     * PJ_EEXISTS when an instance already exists.
     */
    public Endpoint() {
        instance = this;
    }

    public static Endpoint instance() {
        return instance;
    }

    public synchronized void libCreate() {
        if (created) {
            throw new IllegalStateException("pjsua already created (PJ_EEXISTS)");
        }
        created = true;
        threads.add(Thread.currentThread());
        videoCodecs.clear();
        videoCodecs.put("H264/97", new VidCodecParam());
        videoCodecs.put("VP8/96", new VidCodecParam());
    }

    public synchronized void libInit(EpConfig cfg) {
        if (!created || initialised) {
            throw new IllegalStateException("libInit: invalid state (PJ_EINVALIDOP)");
        }
        logConfig = cfg.getLogConfig();
        initialised = true;
        log(4, "pjsua initialised, user agent " + cfg.getUaConfig().getUserAgent());
    }

    public synchronized int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) {
        if (!initialised) {
            throw new IllegalStateException("transportCreate before libInit (PJ_EINVALIDOP)");
        }
        transports.add(type);
        log(4, "transport " + type + " created, id " + (transports.size() - 1));
        return transports.size() - 1;
    }

    public synchronized void libStart() {
        if (!initialised) {
            throw new IllegalStateException("libStart before libInit (PJ_EINVALIDOP)");
        }
        started = true;
        log(4, "pjsua started");
    }

    /** Ends every call and registration of the library. */
    public void libDestroy() {
        synchronized (this) {
            if (!created) {
                return;
            }
            created = initialised = started = false;
            transports.clear();
        }
        for (Account a : new ArrayList<>(SipNetwork.registered.values())) {
            a.shutdown();
        }
        SipNetwork.drain(2000);
        log(4, "pjsua destroyed");
        logConfig = null;
    }

    /**
     * Only the static instance is cleared here, whereas deleting a pjsua2 Endpoint also runs
     * libDestroy.
     */
    public void delete() {
        if (instance == this) {
            instance = null;
        }
    }

    synchronized boolean isStarted() {
        return started;
    }

    public boolean libIsThreadRegistered() {
        return threads.contains(Thread.currentThread()) || Thread.currentThread() == SipNetwork.workerThread;
    }

    public void libRegisterThread(String name) {
        if (!created) {
            throw new IllegalStateException("libRegisterThread before libCreate");
        }
        threads.add(Thread.currentThread());
    }

    public synchronized CodecInfoVector videoCodecEnum() {
        CodecInfoVector v = new CodecInfoVector();
        for (String id : videoCodecs.keySet()) {
            CodecInfo info = new CodecInfo();
            info.setCodecId(id);
            v.add(info);
        }
        return v;
    }

    public synchronized VidCodecParam getVideoCodecParam(String codecId) {
        VidCodecParam p = videoCodecs.get(codecId);
        if (p == null) {
            throw new IllegalArgumentException("no codec " + codecId + " (PJ_ENOTFOUND)");
        }
        return p;
    }

    public synchronized void setVideoCodecParam(String codecId, VidCodecParam param) {
        if (!videoCodecs.containsKey(codecId)) {
            throw new IllegalArgumentException("no codec " + codecId + " (PJ_ENOTFOUND)");
        }
        videoCodecs.put(codecId, param);
    }

    public VidDevManager vidDevManager() {
        return vidDevManager;
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    /** Writes one line to the configured LogWriter when its level is enabled. */
    static void log(int level, String msg) {
        LogConfig cfg = logConfig;
        if (cfg == null || cfg.getWriter() == null || level > cfg.getLevel()) {
            return;
        }
        LogEntry e = new LogEntry();
        e.setLevel(level);
        e.setMsg(msg);
        e.setThreadName(Thread.currentThread().getName());
        cfg.getWriter().write(e);
    }
}
