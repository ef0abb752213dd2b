/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it).
 * Not a pjsua2 class: the stand-in's in-process SIP "network". Registered accounts are found by
 * user@host; every state change and callback runs in order on one worker thread, as pjsip runs
 * its callbacks on its own thread.
 */
package org.pjsip.pjsua2;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class SipNetwork {

    static final Map<String, Account> registered = new ConcurrentHashMap<>();
    /** Incoming legs not yet taken by a Call object, by call id. */
    static final Map<Integer, Call> pending = new ConcurrentHashMap<>();
    static final AtomicInteger nextCallId = new AtomicInteger(1000);
    static volatile Thread workerThread;
    static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "pjsua-worker");
        t.setDaemon(true);
        workerThread = t;
        return t;
    });

    private SipNetwork() {
    }

    static void post(Runnable r) {
        worker.execute(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                Endpoint.log(1, "callback failed: " + e);
                e.printStackTrace();
            }
        });
    }

    /** Waits until every change posted so far has run (used by the stand-in's callers in tests). */
    static boolean drain(long millis) {
        if (Thread.currentThread() == workerThread) {
            return true;
        }
        CountDownLatch done = new CountDownLatch(1);
        worker.execute(done::countDown);
        try {
            return done.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** "Nick <sip:alice_x@host:5060;transport=tcp>" -> "alice_x@host". */
    static String address(String uri) {
        if (uri == null) {
            return "";
        }
        String s = uri.trim();
        int i = s.indexOf("sip:");
        if (i >= 0) {
            s = s.substring(i + 4);
        }
        int end = s.length();
        for (char c : new char[]{'>', ';', ' '}) {
            int k = s.indexOf(c);
            if (k >= 0 && k < end) {
                end = k;
            }
        }
        s = s.substring(0, end);
        int at = s.indexOf('@');
        int colon = s.indexOf(':', at + 1);
        if (colon >= 0) {
            s = s.substring(0, colon);
        }
        return s.toLowerCase(Locale.ROOT);
    }
}
