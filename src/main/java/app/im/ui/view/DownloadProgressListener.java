package app.im.ui.view;

import ak.event.DownloadEvents;
import app.im.utils.EventBusHelper;
import app.worker.FileReceiveListener;

class DownloadProgressListener implements FileReceiveListener {
    final DownloadTask owner;
    long lastReceived;

    DownloadProgressListener(DownloadTask task) {
        owner = task;
    }

    @Override
    public boolean onRecvProgress(long recv, long total, String name) {
        // Saved because onRecvResult receives no sizes.
        lastReceived = recv;

        EventBusHelper.sendEvent(DownloadEvents.getDownloadProgressEvent(owner.downloadId, total, recv, DownloadEvents.DOWNLOADING));
        return true;
    }

    @Override
    public void onRecvResult(boolean suc, String name) {
        // Reports the last progress count as both total and received. The finished event is sent
        // only when suc is true.
        if (suc) {
            EventBusHelper.sendEvent(DownloadEvents.getDownloadProgressEvent(owner.downloadId, lastReceived, lastReceived, DownloadEvents.DOWNLOAD_FINISHED));
        }
    }

    @Override
    public void receiveFileName(String path) {

    }
}
