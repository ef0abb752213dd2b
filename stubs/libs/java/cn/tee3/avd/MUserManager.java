/*
 * Stand-in for the 3tee AVD video-room SDK (cn.tee3.avd; no registry serves it): 
 * a room's member notifications.
 */
package cn.tee3.avd;

public class MUserManager {

    public interface Listener {
        void onUserUpdateNotify(User user);

        void onUserJoinNotify(User user);

        void onUserLeaveNotify(User user);

        void onUserDataNotify(String notify, String data);

        void onUserStatusNotify(int status, String userId);
    }

    private final Room room;
    private volatile Listener listener;

    MUserManager(Room room) {
        this.room = room;
    }

    public static MUserManager getUserManager(Room room) {
        return room == null ? null : room.userManager;
    }

    public int setListener(Listener listener) {
        this.listener = listener;
        return 0;
    }

    void userJoined(User user) {
        Listener l = listener;
        if (l != null) {
            l.onUserJoinNotify(user);
        }
    }

    void userLeft(User user) {
        Listener l = listener;
        if (l != null) {
            l.onUserLeaveNotify(user);
        }
    }
}
