/*
 * Listener for receiving a file: its name, progress returning a boolean, and the result with a
 * path.
 */
package app.worker;

public interface FileReceiveListener {
    void receiveFileName(String name);
    boolean onRecvProgress(long sum, long total, String name);
    void onRecvResult(boolean ret, String filepath);
}
