/*
 * Stand-in for the 3tee AVD video-room SDK (cn.tee3.avd; no registry serves it): 
 * a room handle. Handles of one room id share its member list within this process; joining
 * tells the other handles' MUserManager listeners, and destoryRoom (sic) leaves.
 */
package cn.tee3.avd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Room {

    public enum Option {
        ro_media_use_dtls
    }

    public interface JoinResultListener {
        void onJoinResult(int result);
    }

    static final Map<String, List<Room>> handles = new ConcurrentHashMap<>();

    private final String roomId;
    private final Map<Option, String> options = new ConcurrentHashMap<>();
    volatile User self;
    final MUserManager userManager = new MUserManager(this);
    final MVideo video = new MVideo(this);

    private Room(String roomId) {
        this.roomId = roomId;
    }

    public static Room obtain(String roomId) {
        if (roomId == null || roomId.isEmpty()) {
            return null;
        }
        Room r = new Room(roomId);
        handles.computeIfAbsent(roomId, k -> new CopyOnWriteArrayList<>()).add(r);
        return r;
    }

    /** Leaves the room (the SDK's spelling). */
    public static void destoryRoom(Room room) {
        if (room == null) {
            return;
        }
        List<Room> list = handles.get(room.roomId);
        if (list != null) {
            list.remove(room);
        }
        User me = room.self;
        room.self = null;
        if (me != null) {
            for (Room other : room.others()) {
                Avd.worker.execute(() -> other.userManager.userLeft(me));
            }
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public int setOption(Option option, String value) {
        options.put(option, value);
        return 0;
    }

    public int join(User user, String password, JoinResultListener listener) {
        if (!AVDEngine.instance().isWorking()) {
            return AVDEngine.Err_Not_Initialized;
        }
        Avd.worker.execute(() -> {
            RoomInfo info = AVDEngine.rooms.get(roomId);
            List<Room> others = others();
            long members = others.stream().filter(r -> r.self != null).count();
            if (info != null && info.getMaxAttendee() > 0 && members >= info.getMaxAttendee()) {
                if (listener != null) {
                    listener.onJoinResult(AVDEngine.Err_Invalid_Param);
                }
                return;
            }
            self = user;
            for (Room other : others) {
                if (other.self != null) {
                    userManager.userJoined(other.self);
                    other.userManager.userJoined(user);
                }
            }
            if (listener != null) {
                listener.onJoinResult(0);
            }
        });
        return 0;
    }

    /** The members now in the room, this handle's own user included. */
    public List<User> members() {
        List<User> out = new ArrayList<>();
        List<Room> list = handles.get(roomId);
        if (list != null) {
            for (Room r : list) {
                if (r.self != null) {
                    out.add(r.self);
                }
            }
        }
        return out;
    }

    private List<Room> others() {
        List<Room> out = new ArrayList<>();
        List<Room> list = handles.get(roomId);
        if (list != null) {
            for (Room r : list) {
                if (r != this) {
                    out.add(r);
                }
            }
        }
        return out;
    }
}
