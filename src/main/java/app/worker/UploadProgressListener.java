package app.worker;

import ak.callback.UploadListener;
import ak.event.EncryptProgressEvent;
import app.im.utils.EventBusHelper;

/**
 * Adds up the bytes sent of each part of an attachment and posts the whole send's progress
 * (percent of totalSize, as an "upload" EncryptProgressEvent of the message) when it changes.
 */
class UploadProgressListener implements UploadListener<String> {
    private final BaseSendMsgHandler handler;
    private final java.util.Map<String, Long> sent = new java.util.HashMap<>();

    UploadProgressListener(BaseSendMsgHandler handler) {
        this.handler = handler;
    }

    @Override
    public synchronized void onProgress(String key, long current, long total) {
        sent.put(key, current);
        long done = 0;
        for (long n : sent.values()) {
            done += n;
        }
        long all = Math.max(handler.totalSize, done);
        int percent = all == 0 ? 100 : (int) (done * 100 / all);
        if (percent != handler.progress) {
            handler.progress = percent;
            EventBusHelper.sendEvent(new EncryptProgressEvent("upload", percent, handler.chatMessage));
        }
    }
}
