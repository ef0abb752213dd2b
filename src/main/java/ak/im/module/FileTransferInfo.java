package ak.im.module;

/**
 * One row of the file transfer list: the transfer's id (its message's unique id), the file's name,
 * how far it has come (percent, bytes) and its state (0 transferring or waiting, 1 finished).
 */
public class FileTransferInfo {
    public String fileId;
    public String fileName;
    public int progress;
    public int state;
    public long downloadedSize;
    public long fileSize;
}
