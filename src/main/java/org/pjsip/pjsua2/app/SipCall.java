package org.pjsip.pjsua2.app;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asim.protobuf.Akeychat;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.VideoWindow;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsua_call_media_status;

import java.util.ArrayList;
import java.util.List;

import app.im.AppBroadcaster;

/**
 * One SIP call (one-to-one or into an MCU conference) with the app's data around it: the peer's
 * user name, the invite, security modes, the conference members, and the local media state
 * (mute, loudspeaker, camera). pjsip's state and media callbacks go to VoIpManager.observer.
 */
public class SipCall extends Call {
    /** Seconds an invite waits for an answer (also the reply timeout of the VoIP IQs). */
    public static int INVITE_TIMEOUT = 60;

    public String akeyCallId;
    public String subject;
    public String simpleGroupName;
    public boolean isConference;
    public boolean isVideo;
    public ArrayList<CallParty> callees = new ArrayList<>();
    public VideoWindow vidWin;

    private String callUsername;
    private String calleeUsername;
    private String caller;
    private boolean isCaller;
    private boolean isCallee;
    private Akeychat.VoipInviteRequest inviteRequest;
    private String callerSecMode;
    private String calleeSecMode;
    private long callConnectTime;
    private boolean callValid = true;
    /** Set by the call screen before it asks VoIpManager to start the timer. */
    private boolean startTimer;
    /** Set by VoIpManager's timer on its first tick. */
    private boolean timerStarted;
    private boolean localMute;
    private boolean loudspeaker;
    private Boolean outputVideo;
    private AudioMedia callAudio;

    public SipCall(SipAccount account, int callId) {
        super(account, callId);
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        if (getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            stopMedia();
        }
        SipCallObserver observer = VoIpManager.observer;
        if (observer != null) {
            observer.notifyCallState(this);
        }
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        CallInfo info = getInfo();
        int state = 0;
        for (int i = 0; i < info.getMedia().size(); i++) {
            CallMediaInfo media = info.getMedia().get(i);
            if (media.getStatus() != pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                continue;
            }
            state = media.getStatus().swigValue();
            if (media.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO) {
                callAudio = AudioMedia.typecastFromMedia(getMedia(media.getIndex()));
                connectAudio();
            } else if (media.getType() == pjmedia_type.PJMEDIA_TYPE_VIDEO) {
                vidWin = new VideoWindow(media.getVideoIncomingWindowId());
            }
        }
        SipCallObserver observer = VoIpManager.observer;
        if (observer != null) {
            observer.notifyCallMediaState(this, state);
        }
    }

    /** Microphone to the call unless muted; the call to the speaker. */
    private void connectAudio() {
        Endpoint ep = Endpoint.instance();
        if (ep == null || callAudio == null) {
            return;
        }
        AudioMedia mic = ep.audDevManager().getCaptureDevMedia();
        if (localMute) {
            mic.stopTransmit(callAudio);
        } else {
            mic.startTransmit(callAudio);
        }
        callAudio.startTransmit(ep.audDevManager().getPlaybackDevMedia());
    }

    /** Disconnects the call's audio and drops its video window. */
    public void stopMedia() {
        Endpoint ep = Endpoint.instance();
        if (ep != null && callAudio != null) {
            ep.audDevManager().getCaptureDevMedia().stopTransmit(callAudio);
            callAudio.stopTransmit(ep.audDevManager().getPlaybackDevMedia());
        }
        callAudio = null;
        vidWin = null;
    }

    public boolean isConnected() {
        return isActive() && getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
    }

    /** The calling user's name: set as such, or (a conference made by setCaller) the caller. */
    public String getCallUsername() {
        return callUsername != null ? callUsername : caller;
    }

    public void setCallUsername(String callUsername) {
        this.callUsername = callUsername;
    }

    public String getCalleeUsername() {
        return calleeUsername;
    }

    public void setCalleeUsername(String calleeUsername) {
        this.calleeUsername = calleeUsername;
    }

    /** The caller's user name; for an incoming SIP call not yet matched, its remote URI. */
    public String getCaller() {
        if (caller == null && isActive()) {
            return getInfo().getRemoteUri();
        }
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setCaller(boolean isCaller) {
        this.isCaller = isCaller;
    }

    public boolean isCaller() {
        return isCaller;
    }

    public boolean isCallee() {
        return isCallee;
    }

    public void setCallee(boolean isCallee) {
        this.isCallee = isCallee;
    }

    public Akeychat.VoipInviteRequest getInviteRequest() {
        return inviteRequest;
    }

    public void setInviteRequest(Akeychat.VoipInviteRequest inviteRequest) {
        this.inviteRequest = inviteRequest;
    }

    public String getCallerSecMode() {
        return callerSecMode;
    }

    public void setCallerSecMode(String callerSecMode) {
        this.callerSecMode = callerSecMode;
    }

    public void setCalleeSecMode(String calleeSecMode) {
        this.calleeSecMode = calleeSecMode;
    }

    public long getCallConnectTime() {
        return callConnectTime;
    }

    public void setCallConnectTime(long callConnectTime) {
        this.callConnectTime = callConnectTime;
    }

    public boolean isCallValid() {
        return callValid;
    }

    public void setCallValid(boolean callValid) {
        this.callValid = callValid;
    }

    public boolean isStartTimer() {
        return startTimer;
    }

    public void setStartTimer(boolean startTimer) {
        this.startTimer = startTimer;
    }

    public boolean isTimerStarted() {
        return timerStarted;
    }

    public void setTimerStarted(boolean timerStarted) {
        this.timerStarted = timerStarted;
    }

    public boolean isLocalMute() {
        return localMute;
    }

    /** Stops (true) or resumes sending the microphone into the call. */
    public void setMuteMode(boolean mute) {
        localMute = mute;
        connectAudio();
    }

    public boolean isLoudspeaker() {
        return loudspeaker;
    }

    public void setLoudspeaker(boolean loudspeaker) {
        this.loudspeaker = loudspeaker;
    }

    /** Routes the call's sound to the loudspeaker (true) or the earpiece. */
    public void setLoudspeakerMode(boolean on) {
        loudspeaker = on;
        Context context = AppBroadcaster.get();
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setSpeakerphoneOn(on);
        }
    }

    public boolean isOutputVideo() {
        return outputVideo != null ? outputVideo : isVideo;
    }

    /** Turns the local camera's video into the call on or off. */
    public void setOutputVideoMode(boolean on) {
        outputVideo = on;
    }

    /** The members now in the conference room. */
    public ArrayList<CallParty> getCallPartyInConference() {
        ArrayList<CallParty> in = new ArrayList<>();
        for (CallParty p : callees) {
            if (p.isInRoom()) {
                in.add(p);
            }
        }
        return in;
    }

    public CallParty getCallParty(String name) {
        for (CallParty p : callees) {
            if (p.name != null && p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    public void removeMember(String name) {
        CallParty p = getCallParty(name);
        if (p != null) {
            callees.remove(p);
        }
    }

    public boolean isUserInCallList(String name) {
        return getCallParty(name) != null;
    }

    /**
     * Marks who is in the room from the server's member list; with addMissing, members the call
     * did not know yet are added.
     */
    public void refreshConferenceStatus(List<String> members, boolean addMissing) {
        for (CallParty p : callees) {
            p.setInRoom(members.contains(p.name));
        }
        if (addMissing) {
            for (String m : members) {
                if (getCallParty(m) == null) {
                    CallParty p = new CallParty();
                    p.name = m;
                    p.nick = m;
                    p.setInRoom(true);
                    callees.add(p);
                }
            }
        }
    }

    /** Joins the accepted conference: dials its room on the MCU. */
    public void callConferenceAccept() {
        VoIpManager.getInstance().makeVideoConferenceCall(akeyCallId, this, isOutputVideo());
    }

    /** The call's description for control messages (no nicks). */
    public JSONObject callInfoToJsonObjWithoutNick() {
        JSONObject o = new JSONObject();
        o.put("callId", akeyCallId);
        o.put("caller", getCaller());
        o.put("subject", subject);
        o.put("conference", isConference);
        o.put("video", isVideo);
        JSONArray array = new JSONArray(callees.size());
        for (CallParty p : callees) {
            JSONObject c = new JSONObject();
            c.put("name", p.name);
            array.add(c);
        }
        o.put("callees", array);
        return o;
    }
}
