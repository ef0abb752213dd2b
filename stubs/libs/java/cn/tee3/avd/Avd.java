/*
 * Stand-in for the 3tee AVD video-room SDK (cn.tee3.avd; no registry serves it): 
 * not an SDK class: the thread on which the stand-in runs its callbacks, in order.
 */
package cn.tee3.avd;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Avd {

    static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "avd-worker");
        t.setDaemon(true);
        return t;
    });

    private Avd() {
    }
}
