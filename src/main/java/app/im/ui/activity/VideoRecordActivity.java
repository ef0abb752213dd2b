/*
 * Starts the camera app's video capture, then copies the result into the account's videos folder
 * under a millisecond timestamp name and saves a thumbnail beside it. A missing result, an
 * unresolved path or a failed copy ends the screen with RESULT_CANCELED.
 */
package app.im.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import app.im.utils.FileSaver;
import app.im.utils.FileUtils;
import app.im.utils.Logger;

/**
 * Records a video with the camera app and hands it back to the chat: "video_path_key" (the video
 * in the account's folder) and "video_thumb_key" (its first frame as a picture, or null).
 */
public class VideoRecordActivity extends SwipeBackActivity {
    private static final int CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen already has a capture running; launching again would open a second
        // camera.
        if (savedInstanceState != null) return;
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), CAPTURE);
        } catch (android.content.ActivityNotFoundException e) {
            getIBaseActivity().showToast(getString(app.im.R.string.no_app_to_open));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is null when the user cancelled, no data came back, or the URI maps to no file
        // path.
        String source = resultCode == RESULT_OK && data != null ? FileUtils.getPath(this, data.getData()) : null;
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String video = FileUtils.getUserRootPath() + "videos/" + System.currentTimeMillis() + ".mp4";
        if (!FileUtils.copyFile(new File(source), video)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String thumb = null;
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(video, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame != null) {
            // The thumbnail is named after the video, so "123.mp4" gets "123.mp4.jpg".
            thumb = video + ".jpg";
            try {
                FileSaver.saveImage(frame, thumb);
            } catch (java.io.IOException e) {
                Logger.w("VideoRecordActivity", "no thumbnail: " + e);
                // A failed thumbnail still returns the video, with a null thumbnail.
                thumb = null;
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("video_path_key", video).putExtra("video_thumb_key", thumb));
        finish();
    }
}
