/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * log settings; the endpoint writes its log lines to the writer set here.
 */
package org.pjsip.pjsua2;

public class LogConfig {

    private long level = 5;
    private long consoleLevel = 4;
    private LogWriter writer;
    private long decor = pj_log_decoration.PJ_LOG_HAS_TIME.swigValue() | pj_log_decoration.PJ_LOG_HAS_MICRO_SEC.swigValue()
            | pj_log_decoration.PJ_LOG_HAS_SENDER.swigValue() | pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()
            | pj_log_decoration.PJ_LOG_HAS_CR.swigValue();

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public long getConsoleLevel() {
        return consoleLevel;
    }

    public void setConsoleLevel(long consoleLevel) {
        this.consoleLevel = consoleLevel;
    }

    public LogWriter getWriter() {
        return writer;
    }

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }

    public long getDecor() {
        return decor;
    }

    public void setDecor(long decor) {
        this.decor = decor;
    }
}
