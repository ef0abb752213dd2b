/*
 * Stand-in for the 3tee AVD video-room SDK (cn.tee3.avd; no registry serves it): 
 * a room's video: which member's camera goes to which renderer.
 */
package cn.tee3.avd;

public class MVideo {

    private final Room room;

    MVideo(Room room) {
        this.room = room;
    }

    public static MVideo getVideo(Room room) {
        return room == null ? null : room.video;
    }

    /** The member owning a video id; in this stand-in a member's video id is its user id. */
    public String getOwnerName(String videoId) {
        for (User u : room.members()) {
            if (u.getUserId().equals(videoId)) {
                return u.getUserName();
            }
        }
        return null;
    }

    public int attachRender(String videoId, VideoRenderer render) {
        if (render == null) {
            return AVDEngine.Err_Invalid_Param;
        }
        render.attachedUser = videoId;
        return 0;
    }

    public int detachRender(VideoRenderer render) {
        if (render != null) {
            render.attachedUser = null;
        }
        return 0;
    }
}
