package org.pjsip.pjsua2.app;

import android.view.TextureView;

/**
 * The local camera preview of a video call, shown in a TextureView while videoPreviewActive.
 */
public class VideoPreviewHandler {
    public boolean videoPreviewActive;
    private final SipCall call;
    private final TextureView surface;

    public VideoPreviewHandler(SipCall call, TextureView surface) {
        this.call = call;
        this.surface = surface;
    }

    /** Whether the preview is to be drawn now: active, the call sends video, the surface is ready. */
    public boolean isShowing() {
        return videoPreviewActive && call.isOutputVideo() && surface != null && surface.isAvailable();
    }
}
