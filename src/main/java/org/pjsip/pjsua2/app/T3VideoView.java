/*
 * A frame holds a full-size SurfaceView with a name label docked at its bottom. Alongside it are a
 * VideoRenderer and the id of the video shown. setVideo records the id and the label together.
 */
package org.pjsip.pjsua2.app;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.tee3.avd.VideoRenderer;

/**
 * One member's video in a 3tee room: a surface for its renderer and the member's name below.
 */
public class T3VideoView extends FrameLayout {
    private final VideoRenderer render = new VideoRenderer();
    private final TextView nickTxt;
    private String videoId;

    public T3VideoView(Context context) {
        super(context);
        // Added first, because a FrameLayout draws later children on top and the label must
        // overlay the video.
        addView(new SurfaceView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nickTxt = new TextView(context);
        addView(nickTxt, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setVideo(String id, String name) {
        videoId = id;
        nickTxt.setText(name);
    }

    public String getVideoId() {
        return videoId;
    }

    public VideoRenderer getRender() {
        return render;
    }

    /**
     * Height is in pixels and text size in scaled pixels. The layout params are changed in place,
     * so requestLayout is needed for the new height to take effect.
     */
    public void setNickTxt(int heightPx, int textSp) {
        nickTxt.getLayoutParams().height = heightPx;
        nickTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        nickTxt.requestLayout();
    }
}
