/*
 * Stand-in for the 3tee AVD video-room SDK (cn.tee3.avd; no registry serves it): 
 * the engine. init() checks its server URL and keys and reports the result to the listener;
 * scheduleRoom() books a room (kept in this process) and reports its id.
 */
package cn.tee3.avd;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AVDEngine {

    public enum Option {
        eo_camera_mode_frontback, eo_camera_capability_default, eo_video_codec_priority, eo_data_channel_tcp_priority
    }

    public interface Listener {
        void onInitResult(int result);

        void onUninitResult(int reason);

        void onScheduleRoomResult(int result, String roomId);

        void onGetRoomResult(int result, RoomInfo room);

        void onFindRoomsResult(int result, List<RoomInfo> rooms);

        void onCancelRoomResult(int result, String roomId);
    }

    /** Error codes as the SDK names them. */
    public static final int Err_Not_Initialized = 1001;
    public static final int Err_Invalid_Param = 1002;

    private static final AVDEngine INSTANCE = new AVDEngine();
    static final Map<String, RoomInfo> rooms = new ConcurrentHashMap<>();

    private final Map<Option, String> options = new ConcurrentHashMap<>();
    private volatile Listener listener;
    private volatile boolean initialised;
    private String dumpFile;
    private String logLevel;
    private String logFile;

    public static AVDEngine instance() {
        return INSTANCE;
    }

    public void setDumpFile(String file) {
        dumpFile = file;
    }

    public void setLogParams(String level, String file) {
        logLevel = level;
        logFile = file;
    }

    /** Returns 0 when the request is taken; the outcome comes through onInitResult. */
    public int init(Context context, Listener listener, String url, String accessKey, String secretKey) {
        if (listener == null) {
            return Err_Invalid_Param;
        }
        this.listener = listener;
        boolean ok = url != null && !url.trim().isEmpty() && !url.startsWith("null")
                && accessKey != null && !accessKey.isEmpty() && secretKey != null && !secretKey.isEmpty();
        Avd.worker.execute(() -> {
            initialised = ok;
            listener.onInitResult(ok ? 0 : Err_Invalid_Param);
        });
        return 0;
    }

    public boolean isWorking() {
        return initialised;
    }

    public void setOption(Option option, String value) {
        options.put(option, value);
    }

    public String getOption(Option option) {
        return options.get(option);
    }

    public int scheduleRoom(RoomInfo info) {
        Listener l = listener;
        if (!initialised || l == null) {
            return Err_Not_Initialized;
        }
        String id = info.getRoomId() == null || info.getRoomId().isEmpty() ? UUID.randomUUID().toString() : info.getRoomId();
        info.setRoomId(id);
        rooms.put(id, info);
        Avd.worker.execute(() -> l.onScheduleRoomResult(0, id));
        return 0;
    }
}
