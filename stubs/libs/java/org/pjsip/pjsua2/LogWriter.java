/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * receives the library's log lines.
 */
package org.pjsip.pjsua2;

public class LogWriter {

    public void write(LogEntry entry) {
    }

    public void delete() {
    }
}
