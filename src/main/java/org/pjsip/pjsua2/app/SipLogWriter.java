/*
 * Passes each pjsip log entry's message to the app Logger under the tag "pjsip".
 */
package org.pjsip.pjsua2.app;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

import app.im.utils.Logger;

/**
 * Passes pjsip's log lines to the app's log.
 */
public class SipLogWriter extends LogWriter {
    private static final String TAG = "pjsip";

    @Override
    public void write(LogEntry entry) {
        // pjsip levels grow less severe as they rise, so levels 0 to 2 go out as warnings and the
        // rest as info.
        if (entry.getLevel() <= 2) {
            Logger.w(TAG, entry.getMsg());
        } else {
            Logger.i(TAG, entry.getMsg());
        }
    }
}
