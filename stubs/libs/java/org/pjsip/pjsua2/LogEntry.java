/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * one log line.
 */
package org.pjsip.pjsua2;

public class LogEntry {
    private int level = 0;
    private String msg = "";
    private String threadName = "";

    public int getLevel() {
        return level;
    }

    public void setLevel(int value) {
        level = value;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String value) {
        msg = value;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String value) {
        threadName = value;
    }
}
