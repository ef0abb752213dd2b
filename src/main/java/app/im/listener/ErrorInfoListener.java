package app.im.listener;

/**
 * Receives a main error code with its message.
 */
public interface ErrorInfoListener {
    void setErrorInfo(int mainerrorCode, String errorMsg);
}
