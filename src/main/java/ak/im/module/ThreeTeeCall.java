/*
 * Holds the state of one 3tee call: its identifiers, flags, window mode, status, joined Room and a
 * list of CallParty members. The member list drives most behaviour: getCalleeUsername,
 * isUserInCallParties, setUserJoinRoom and removeUser all find members by exact name, and
 * callInfoToJsonObjWithoutNick writes the list out with the call fields. The video comes from the
 * Room, so getVideo answers only after setRoom.
 */
package ak.im.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.pjsip.pjsua2.app.CallParty;

import java.util.ArrayList;

import cn.tee3.avd.MVideo;
import cn.tee3.avd.Room;

/**
 * A video call in a 3tee room (one-to-one or a conference): its room, caller, members and who of
 * them is in the room, its window mode and status, and how long it has been connected.
 */
public class ThreeTeeCall {
    public static final int WINDOW_MODE_DEFAULT = 0;
    public static final int WINDOW_MODE_LARGE = 1;
    /**
     * status starts at 0, which is neither of these values, until setStatus runs.
     */
    public static final int STATUS_INVITING = 1;
    public static final int STATUS_INVITED = 2;

    /**
     * Public with no setter; getSubject and the JSON description read it.
     */
    public String subject;
    /** Seconds the call lasted, for the call log. */
    public long length;

    private String roomId;
    private String caller;
    private String callUsername;
    private String calleeUsername;
    private boolean isCaller;
    private boolean p2p;
    private boolean video = true;
    private boolean calleeEnterRoom;
    private String simpleName;
    private int windowMode = WINDOW_MODE_DEFAULT;
    private int status;
    private long connectedTime;
    private Room room;
    /**
     * Starts empty; setList swaps in the caller's own list, which must not be null since every
     * member method walks it.
     */
    private ArrayList<CallParty> list = new ArrayList<>();

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getCallUsername() {
        return callUsername;
    }

    public void setCallUsername(String callUsername) {
        this.callUsername = callUsername;
    }

    /** The other party of a one-to-one call: the first member who is not the caller. */
    public String getCalleeUsername() {
        // A name set with setCalleeUsername wins; otherwise the first party not marked caller is
        // taken, and if there is none the result is null.
        if (calleeUsername == null) {
            for (CallParty p : list) {
                if (!p.isCaller()) {
                    return p.name;
                }
            }
        }
        return calleeUsername;
    }

    public void setCalleeUsername(String calleeUsername) {
        this.calleeUsername = calleeUsername;
    }

    public boolean isCaller() {
        return isCaller;
    }

    public void setIsCaller(boolean isCaller) {
        this.isCaller = isCaller;
    }

    public boolean isP2P() {
        return p2p;
    }

    public void setP2P(boolean p2p) {
        this.p2p = p2p;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isCalleeEnterRoom() {
        return calleeEnterRoom;
    }

    public void setCalleeEnterRoom(boolean calleeEnterRoom) {
        this.calleeEnterRoom = calleeEnterRoom;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getSubject() {
        return subject;
    }

    public int getWindowMode() {
        return windowMode;
    }

    public void setWindowMode(int windowMode) {
        this.windowMode = windowMode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
        // length takes the same value, so both agree after each call here; length, being public,
        // can still be written apart.
        this.length = connectedTime;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    /** The room's video, once a room is joined. */
    public MVideo getVideo() {
        return room == null ? null : MVideo.getVideo(room);
    }

    public ArrayList<CallParty> getList() {
        return list;
    }

    public void setList(ArrayList<CallParty> list) {
        this.list = list;
    }

    public boolean isUserInCallParties(String name) {
        for (CallParty p : list) {
            // Exact, case-sensitive match; a null name matches no member.
            if (p.name != null && p.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Marks a member as in the room or gone; an unknown member entering is added. */
    public void setUserJoinRoom(String name, boolean in) {
        for (CallParty p : list) {
            // Only the first member with the name is updated, should names repeat.
            if (p.name != null && p.name.equals(name)) {
                p.setInRoom(in);
                return;
            }
        }
        // A leaving name that is not listed changes nothing; an entering one is added with its
        // name also used as its nick.
        if (in) {
            CallParty p = new CallParty();
            p.name = name;
            p.nick = name;
            p.setInRoom(true);
            list.add(p);
        }
    }

    public void removeUser(String name) {
        for (int i = 0; i < list.size(); i++) {
            // Returns right after the first removal, so the index loop never skips an element; a
            // null name removes nothing.
            if (name != null && name.equals(list.get(i).name)) {
                list.remove(i);
                return;
            }
        }
    }

    /** The call's description for control messages (no nicks). */
    public JSONObject callInfoToJsonObjWithoutNick() {
        JSONObject o = new JSONObject();
        o.put("callId", roomId);
        o.put("caller", caller);
        o.put("subject", subject);
        // conference is the opposite of p2p.
        o.put("conference", !p2p);
        o.put("video", video);
        JSONArray array = new JSONArray(list.size());
        // callees lists every party, the caller too when it is in the list, each as an object
        // holding only its name.
        for (CallParty p : list) {
            JSONObject c = new JSONObject();
            c.put("name", p.name);
            array.add(c);
        }
        o.put("callees", array);
        return o;
    }
}
