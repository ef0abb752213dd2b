/*
 * One shared instance reads video-room options from the private preferences file "n2m_setting".
 * init must be given a Context first; until then each getter returns its built-in default.
 */
package org.pjsip.pjsua2.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Video-room (3tee) settings kept in the app's preferences: capture resolution, codec priority and
 * the data channel's transport.
 */
public class N2MSetting {
    private static final N2MSetting INSTANCE = new N2MSetting();
    private SharedPreferences prefs;

    public static N2MSetting getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("n2m_setting", Context.MODE_PRIVATE);
    }

    /**
     * Before init, prefs is null and def is returned.
     */
    private String get(String key, String def) {
        return prefs == null ? def : prefs.getString(key, def);
    }

    public String getVideoResolutionOption() {
        return get("video_resolution", "640x480");
    }

    public String getVideoCodecOption() {
        return get("video_codec", "h264");
    }

    public String getDataChannelNetOption() {
        // Stored and returned as a string, not a boolean.
        return get("data_channel_tcp", "false");
    }
}
