/*
 * Saves the previewed video's attachment when the save button is tapped. An invalid source path
 * gives the not-downloaded toast; otherwise FileUtils.saveAttachToAkeychatFolder saves it, the
 * result is added to the media store, and the saved path is shown in a toast.
 */
package app.im.ui.activity;

import app.im.StringRes;
import app.im.utils.FileUtils;
import app.im.utils.Logger;

import android.view.View;

/**
 * 保存按钮的响应
 */
class VideoSaveClickListener implements View.OnClickListener {
    final VideoPreviewActivity activity;

    VideoSaveClickListener(VideoPreviewActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (!FileUtils.checkPathValid(activity.message.getAttachment().getSrcUri())) {
            activity.getIBaseActivity().showToast(activity.getString(StringRes.video_undownload));
            Logger.i("VideoPreviewActivity", "undownload");
            return;
        }
        String path = null;
        // If the save throws, path stays null, so no media store entry is added and no toast is
        // shown.
        try {
            path = FileUtils.saveAttachToAkeychatFolder(activity.message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path != null) {
            FileUtils.insertIntoMediaStore(activity.context, true, false, path, System.currentTimeMillis
                    ());
            activity.getIBaseActivity().showToast(activity.getString(StringRes.video_save_success) + path);
        }
    }
}
