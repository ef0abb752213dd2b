package org.pjsip.pjsua2.app;

/**
 * One member of a call: user name, nick, whether it placed the call, whether it is in the room
 * and whether its microphone is on.
 */
public class CallParty {
    public String name;
    public String nick;
    private boolean caller;
    private boolean inRoom;
    private boolean outAudio = true;

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public boolean isCaller() {
        return caller;
    }

    public void setCaller(boolean caller) {
        this.caller = caller;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public boolean isOutAudio() {
        return outAudio;
    }

    public void setOutAudio(boolean outAudio) {
        this.outAudio = outAudio;
    }
}
