/*
 * Stand-in for Huawei's HMS push agent (no registry serves it; push needs Huawei's services and a
 * Huawei device). Nothing connects here: getToken reports a failure code at once.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;

public final class HMSAgent {

    /** The result code for "no HMS services on this device". */
    public static final int NO_HMS = -1005;

    private HMSAgent() {
    }

    public interface ConnectHandler {
        void onConnect(int rst);
    }

    public interface GetTokenHandler {
        void onResult(int rtnCode);
    }

    public static boolean init(Activity activity) {
        return false;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(NO_HMS);
        }
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            handler.onResult(NO_HMS);
        }
    }
}
