package org.pjsip.pjsua2.app;

import ak.event.EventFactory;
import app.im.StringRes;
import ak.im.module.Group;
import ak.im.module.User;
import ak.im.module.Server;
import ak.im.module.ThreeTeeCall;
import ak.im.modules.display_name.DisplayNameUtils;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.ServerManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.service.VoipFgService;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import app.im.utils.ActivityNavigator;
import app.im.utils.ServiceUtils;
import ak.rx.BaseObserver;
import android.content.Context;
import android.text.TextUtils;
import cn.tee3.avd.MUserManager;
import cn.tee3.avd.Room;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asim.protobuf.Akeychat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.packet.Message;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_status_code;

public class VoIpManager {
    private static String TAG = "VoIpManager";

    private Context mContext;

    private WaitingCallerPartInfo mWaitingCall;

    public void hungUpNewSipCall(final String sessionId, final boolean isInviteTimeout, final boolean isDecline) {
        final String reason = sessionId != null ? sessionId : "";
        stopRecord();
        Observable.just(reason)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onNext(String disconnectCause) {
                        ServiceUtils.stopService(mContext, VoipFgService.class);
                        stopRingtone();
                        final SipCall call = getmCurrentCall();
                        if (call != null) {
                            try {
                                // pjsip only accepts calls from threads registered with it, so
                                // this main-thread callback registers before touching the call.
                                makeSureCurrentThreadIsRegisteredInPjSip();
                                Logger.i(TAG, "check current call");
                                boolean hasMedia = call.hasMedia();
                                boolean validAndMediaActive = call.isCallValid() && hasMedia;
                                // Only a valid call that has media and is not being declined is
                                // hung up with status REQUEST_TERMINATED. Only then are its media
                                // stopped and the pjsua2 object deleted.
                                if (validAndMediaActive && !isDecline) {
                                    CallOpParam prm = new CallOpParam();
                                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED);
                                    call.hangup(prm);
                                    call.stopMedia();
                                    call.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Logger.w(TAG, "call is null should be caller,is invite timeout? " + isInviteTimeout);
                        }
                    }
                });
        if (isDecline) {
            // reject the incoming invite
             Akeychat.VoipInviteRequest voipInviteRequest = getmCurrentCall().getInviteRequest();
             final String peerJid = voipInviteRequest.getPeerJid();
             final String voipSessionId = voipInviteRequest.getVoipSessionId();
             sendVoIPInviteAck(peerJid, voipInviteRequest.getType(),
                     voipSessionId, getMySipUsername(), Akeychat.VoipInviteAckType.VoipReject)
                     .subscribeOn(Schedulers.io())
                     .subscribe(new BaseObserver<Akeychat.VoipInviteAckResponse>() {
                         @Override
                         public void onError(Throwable e) {
                             Logger.w(TAG,"sendVoIPInviteAck peerJid:" + peerJid + " error");
                             ActivityNavigator.logException(e);
                             ServiceUtils.stopService(mContext, VoipFgService.class);
                             setCurrentCall(null);
                             stopRingtone();
                             clearVoIPPushWaitingTask();
                             // Each failure path (transport error, null response, non-zero return
                             // code) repeats the same teardown and then posts event 4
                             // "call-end-notify". A zero return code leaves the current call and
                             // ringtone as they are here.
                             EventBusHelper.sendEvent(new AKSipCallEvent(
                                     4, null,
                                     "call-end-notify"
                             ));
                         }

                         @Override
                         public void onNext(Akeychat.VoipInviteAckResponse response) {
                             if (response == null) {
                                 Logger.w(TAG, "sendVoIPInviteAck peerJid:" + peerJid + " response is none");
                                 ServiceUtils.stopService(mContext, VoipFgService.class);
                                 setCurrentCall(null);
                                 stopRingtone();
                                 clearVoIPPushWaitingTask();
                                 EventBusHelper.sendEvent(new AKSipCallEvent(
                                         4, null,
                                         "call-end-notify"
                                 ));
                             }
                             else if (response != null && response.getResult().getReturnCode() != 0) {
                                 // send error
                                 Logger.w(TAG, "sendVoIPInviteAck peerJid:" + peerJid +
                                         " returncode:" + response.getResult().getReturnCode() +
                                         " description:" + response.getResult().getDescription());
                                 ServiceUtils.stopService(mContext, VoipFgService.class);
                                 setCurrentCall(null);
                                 stopRingtone();
                                 clearVoIPPushWaitingTask();
                                 EventBusHelper.sendEvent(new AKSipCallEvent(
                                         4, null,
                                         "call-end-notify"
                                 ));
                             }
                         }

                         @Override
                         public void onComplete() {

                         }
                     });

        }
        else {
            if (getmCurrentCall() == null && mWaitingCall == null) {
                Logger.w(TAG,"no call to end");
                return;
            }
            // The session id comes from the current call if there is one, otherwise from the
            // waiting call. The guard above ensures at least one exists.
            String akeyCallId = getmCurrentCall() != null ? getmCurrentCall().akeyCallId : mWaitingCall.id;
            final String voipSessionId = akeyCallId;
            sendVoIPEnd(voipSessionId)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<Akeychat.VoipEndResponse>() {
                        @Override
                        public void onError(Throwable e) {
                            Logger.w(TAG,"voip end sessionid:" + voipSessionId + " error");
                            ActivityNavigator.logException(e);
                            ServiceUtils.stopService(mContext, VoipFgService.class);
                            setCurrentCall(null);
                            stopRingtone();
                            clearVoIPPushWaitingTask();
                            EventBusHelper.sendEvent(new AKSipCallEvent(
                                    4, null,
                                    "call-end-notify"
                            ));
                        }

                        @Override
                        public void onNext(Akeychat.VoipEndResponse response) {
                            if (response == null) {
                                Logger.w(TAG, "voip end sessionid:" + voipSessionId + " response is none");
                                ServiceUtils.stopService(mContext, VoipFgService.class);
                                setCurrentCall(null);
                                stopRingtone();
                                clearVoIPPushWaitingTask();
                                EventBusHelper.sendEvent(new AKSipCallEvent(
                                        4, null,
                                        "call-end-notify"
                                ));
                            }
                            else if (response != null && response.getResult().getReturnCode() != 0) {
                                // send error
                                Logger.w(TAG, "voip end sessionid:" + voipSessionId +
                                        " returncode:" + response.getResult().getReturnCode() +
                                        " description:" + response.getResult().getDescription());
                                ServiceUtils.stopService(mContext, VoipFgService.class);
                                setCurrentCall(null);
                                stopRingtone();
                                clearVoIPPushWaitingTask();
                                EventBusHelper.sendEvent(new AKSipCallEvent(
                                        4, null,
                                        "call-end-notify"
                                ));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    public void hungUpSipCall(final String sessionId, final boolean isInviteTimeOut, final boolean isDecline) {
        final String reason = sessionId != null ? sessionId : "";
        stopRecord();
        Observable.just(reason)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onNext(String disconnectCause) {
                        ServiceUtils.stopService(mContext, VoipFgService.class);
                        stopRingtone();
                        final SipCall call = getmCurrentCall();
                        if (call != null) {
                            try {
                                makeSureCurrentThreadIsRegisteredInPjSip();
                                Logger.i(TAG, "check current call");
                                call.hasMedia();
                                if (call.isCallValid()) {
                                    CallOpParam prm = new CallOpParam();
                                    // SIP status DECLINE (603) rejects an offered call.
                                    // REQUEST_TERMINATED (487) cancels or ends one.
                                    if (isDecline) {
                                        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                                    } else {
                                        prm.setStatusCode(pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED);
                                    }
                                    call.hangup(prm);
                                }
                                // Media are stopped and the call is deleted whether or not it was
                                // still valid.
                                call.stopMedia();

                                call.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (call.isConference) {
                                // For a conference the server is told the member left. The same
                                // teardown runs again once that request completes or fails.
                                updateAudioConferenceStatus("leave")
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new BaseObserver<String>() {
                                            @Override
                                            public void onError(Throwable e) {
                                                e.printStackTrace();
                                                setCurrentCall(null);
                                                stopRingtone();
                                                clearVoIPPushWaitingTask();
                                            }

                                            @Override
                                            public void onNext(String response) {
                                                Logger.i(TAG, "check hang up result is:" + response);
                                            }

                                            @Override
                                            public void onComplete() {
                                                setCurrentCall(null);
                                                stopRingtone();
                                                clearVoIPPushWaitingTask();
                                            }
                                        });
                                Logger.w(TAG,"is conference hangup return from here");
                            } else {
                                Logger.w(TAG, "voip p2p call can not enter this branch");
                            }
                        } else {
                            Logger.w(TAG, "voip p2p call can not enter this branch");
                        }

                        // This runs right away, before the asynchronous "leave" request finishes,
                        // so the current call is already cleared when that request's callbacks
                        // fire.
                        setCurrentCall(null);
                        clearVoIPPushWaitingTask();
                    }
                });

    }

    public void init(Context context){
        // The context is stored first because the teardown paths use it to stop the foreground
        // service.
        this.mContext = context;
        initPJSIP(context);

    }

    public void inviteNewMemberIntoSipCallConference(final ArrayList<String> allCallNames,
                                                     final String groupName/* if empty group this field is empty*/) {
        final SipCall call = getmCurrentCall();
        final ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();
        // Both calls are captured when the method is called. The zero timer moves the work onto
        // the io scheduler before the invite is built.
        Observable.timer(0L, TimeUnit.SECONDS, Schedulers.io())
                .flatMap(new Function<Long, Observable<Akeychat.McuInviteResponse>>() {
                    @Override
                    public Observable<Akeychat.McuInviteResponse> apply(Long aLong) throws Exception {
                        ArrayList<String> callNames = new ArrayList<>();
                        ArrayList<CallParty> calleeList = null;
                        String caller = null;
                        Akeychat.McuType type = null;
                        String sessionId = null;
                        // A SIP call takes priority over a ThreeTee call here, while the response
                        // handler below checks the ThreeTee call first. One of the two must be
                        // present, or calleeList stays null.
                        if (call != null) {
                            sessionId = call.akeyCallId;
                            calleeList = call.callees;
                            caller = call.getCallUsername();
                            type = call.isVideo ? Akeychat.McuType.VideoMcu : Akeychat.McuType.AudioMcu;
                        }
                        else if (threeTeeCall != null){
                            calleeList = threeTeeCall.getList();
                            caller = threeTeeCall.getCaller();
                            type = threeTeeCall.isVideo() ? Akeychat.McuType.VideoMcu : Akeychat.McuType.AudioMcu;
                            sessionId = threeTeeCall.getRoomId();
                        }
                        // The invite list is the existing callees without the caller, then every
                        // requested name not already in it. For example, callees [a (caller), b]
                        // and requested [b, c] give [b, c].
                        for (CallParty party : calleeList) {
                            if (party.name.equals(caller)) {
                                continue;
                            }
                            callNames.add(party.name);
                        }
                        for (String name : allCallNames) {
                            if (!callNames.contains(name)) {
                                callNames.add(name);
                            }
                        }
                        return sendMCUInvite(sessionId, callNames, allCallNames, type);
                    }
                }).subscribe(new BaseObserver<Akeychat.McuInviteResponse>() {
                    @Override
                    public void onNext(Akeychat.McuInviteResponse response) {
                        JSONObject object = new JSONObject();
                        String callId = null;
                        String caller = null;
                        String subject = null;
                        boolean isVideo = false;
                        if (threeTeeCall != null) {
                            callId = threeTeeCall.getRoomId();
                            caller = threeTeeCall.getCaller();
                            subject = threeTeeCall.subject;
                            isVideo = threeTeeCall.isVideo();
                        } else if (call != null){
                            callId = call.akeyCallId;
                            caller = call.getCallUsername();
                            subject = call.subject;
                            isVideo = call.isVideo;
                        }
                        object.put("callId", callId);
                        object.put("caller", caller);
                        object.put("subject", subject);
                        object.put("conference", true);
                        object.put("video", isVideo);
                        object.put("area", ServerManager.getInstance().getServer().getNetworkArea());

                        ArrayList<CallParty> callees = null;
                        if (threeTeeCall != null) {
                            callees = threeTeeCall.getList();
                        } else if (call != null) {
                            callees = call.callees;
                        }
                        else {
                            Logger.w(TAG,"illegal state,null call pls check");
                            return;
                        }
                        int calleesCount = callees.size();
                        // The capacity is an upper bound: every existing callee plus every
                        // requested name.
                        JSONArray calleeJsonArray = new JSONArray(calleesCount + allCallNames.size());
                        for (CallParty callee : callees) {
                            JSONObject calleeObj = new JSONObject();
                            calleeObj.put("name", callee.name);
                            calleeObj.put("nick", callee.nick);
                            calleeJsonArray.add(calleeObj);
                        }

                        boolean isGroup = !TextUtils.isEmpty(groupName);
                        Group group = null;
                        if (isGroup) {
                            group = GroupManager.getInstance().getGroupBySimpleName(groupName);
                        }

                        // Members already in the call are left out of the callees array and are
                        // not added again. They still receive the control message in the loop
                        // below.
                        for (String member : allCallNames) {
                            if (threeTeeCall != null && threeTeeCall.isUserInCallParties(member)) {
                                Logger.w(TAG, "user:"+member+" had in call parties");
                                continue;
                            } else if (call != null && call.isUserInCallList(member)) {
                                Logger.w(TAG, "user:"+member+" had in call-pj parties");
                                continue;
                            }

                            // add member to call object
                            JSONObject calleeJsonObj = new JSONObject();
                            String nick;
                            // In a group call the nick comes from the group membership. Otherwise
                            // it comes from the user record.
                            if (isGroup){
                                nick = DisplayNameUtils.getGroupUserDisplayNameWithoutOrgGroupIgnorRemark(group.getMemberByName(member));
                                calleeJsonObj.put("name", member);
                                calleeJsonObj.put("nick", nick);
                            } else {
                                User userInfo = UserManager.getInstance().getUserInfoByName(member);
                                nick = userInfo.getNickName();
                                calleeJsonObj.put("name", userInfo.getName());
                                calleeJsonObj.put("nick", nick);
                            }
                            calleeJsonArray.add(calleeJsonObj);

                            CallParty calleeParty = new CallParty();
                            calleeParty.setCaller(false);
                            calleeParty.setNick(nick);
                            calleeParty.setName(member);
                            // New members are appended to the live call's party list, so a later
                            // invite skips them.
                            if (threeTeeCall != null) {
                                threeTeeCall.getList().add(calleeParty);
                            } else if (call != null) {
                                call.callees.add(calleeParty);
                            }
                        }
                        object.put("callees", calleeJsonArray);
                        // Every requested member gets a "voip_call" control message carrying the
                        // whole call description, including existing callees.
                        for (String member : allCallNames) {
                            String jid;
                            if (isGroup) {
                                jid = group.getMemberByName(member).getJID();
                            } else {
                                User userInfo = UserManager.getInstance().getUserInfoByName(member);
                                jid = userInfo.getJID();
                            }

                            final Message message = createVoipCtrlMessage(jid);
                            MessageManager.addProperty(message, "message.prop.ctrl.msgtype", "voip_call");
                            message.setBody(object.toJSONString());

                            sendVoIPCtrlMessage(jid, message);
                        }
                    }
                });
    }

    public boolean isDeletedUser(User user) {
        boolean isDeleted = false;
        if (user == null) {
            return isDeleted;
        }

        SipCall call = getmCurrentCall();
        if (call == null) {
            return isDeleted;
        }

        String caller = call.getCallUsername();
        String callee = call.getCalleeUsername();
        String name = user.getName();

        // Only a one-to-one SIP call counts. The user matches if they are its caller or callee. A
        // conference, no current call, or a null user always gives false.
        if (!call.isConference) {
            if (name.equals(caller) || name.equals(callee)) {
                isDeleted = true;
            }
        }

        return isDeleted;
    }

    public boolean isSupportVideoMcu() {
        Server server = ServerManager.getInstance().getServer();
        // Without a server, video MCU is reported as unsupported.
        if (server == null) {
            Logger.w(TAG, "null server");
            return false;
        }
        return server.isVideoMcu();
    }

    public boolean isThreeTeeVideoServer() {
        // Calling equals on the literal keeps a null provider from throwing.
        return "three".equals(ServerManager.getInstance().getServer().getVideoProvider());
    }

    public void joinConference(String roomId, final Room.JoinResultListener joinResultListener, final WeakReference<ThreeTeeCallActivity> activityRef) {
        final ThreeTeeCall call = getCurrentThreeTeeCall();
        if (call == null ) return;
        User me = UserManager.getInstance().getUserMe();

        Room room;
        // The room is obtained once per call and stored on it, so a repeated join reuses the same
        // room.
        if (call.getRoom() != null) {
            room = call.getRoom();
        } else {
            room = Room.obtain(roomId);
            call.setRoom(room);
        }

        if (room == null) {
            Logger.w(VoIpManager.class.getName(),"joinConference room is  null. RoomId="+roomId);
            return;
        }

        MUserManager userManager = MUserManager.getUserManager(room);
        // The listener is installed before join so that join and leave notifications for this room
        // are not missed.
        userManager.setListener(new MUserManager.Listener() {
            @Override
            public void onUserUpdateNotify(final cn.tee3.avd.User user) {

            }

            @Override
            public void onUserJoinNotify(final cn.tee3.avd.User user) {
                ThreeTeeCall currentThreeTeeCall = getCurrentThreeTeeCall();
                Logger.i(TAG, "user join:" + user.getUserName());
                if (currentThreeTeeCall != null) {
                    final String userName = user.getUserName();
                    currentThreeTeeCall.setUserJoinRoom(userName, true);
                    User userInfoByName = UserManager.getInstance().getUserInfoByName(userName);
                    // Unknown users fall back to their raw user name for display.
                    final String nickName = userInfoByName != null ? DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(userInfoByName) : userName;
                    if (currentThreeTeeCall.isP2P()) {
                        // Only the caller of a one-to-one call waits for the callee. When the
                        // callee enters, the invite timeout is cancelled. Conferences instead show
                        // a toast with the member's display name.
                        if (currentThreeTeeCall.isCaller() && userName.equals(call.getCalleeUsername())) {
                            call.setCalleeEnterRoom(true);
                            activityRef.get().cancelInviteTimeoutTask();
                        }
                    } else {
                        EventBusHelper.sendEvent(EventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.x_enter_conf), nickName)));
                    }
                } else {
                    Logger.w(TAG, "null call in join");
                }
            }

            @Override
            public void onUserLeaveNotify(final cn.tee3.avd.User user) {
                Logger.i(TAG, "user leave:" + user.getUserName());
                ThreeTeeCall call = getCurrentThreeTeeCall();
                if (call != null) {
                    final String userName = user.getUserName();
                    call.setUserJoinRoom(userName, false);
                    User userInfoByName = UserManager.getInstance().getUserInfoByName(userName);
                    final String nickName = userInfoByName != null ? DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(userInfoByName) : userName;

                    if (!call.isP2P()) {
                        EventBusHelper.sendEvent(EventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.x_exit_conf), nickName)));
                    } else {
                        // In a one-to-one call, the caller sends the accepted-call record with the
                        // call length when the callee leaves. Any leave in a one-to-one call then
                        // stops the video call through the activity.
                        if (call.isCaller() && call.getCalleeUsername().equals(user.getUserName())) {
                            // callee left the p2p call: send the call record message
                            AKCallInfo info = getInstance().generateAKCallInfoByThreeTeeCall();
                            if (info != null) {
                                info.setCallStatus("accepted");
                                info.setLength(call.length);
                                getInstance().sendSipCallMessage(info);
                            }
                        }
                        activityRef.get().isWantToHungUp = true;
                        activityRef.get().forceStopVideoCall();
                    }
                } else {
                    Logger.w(TAG, "null call in leave");
                }
            }

            @Override
            public void onUserDataNotify(final String notify, final String data) {

            }

            @Override
            public void onUserStatusNotify(int statType, final String status) {

            }
        });

        String user_id = me.getName();
        // DTLS for media is set on the room before joining.
        room.setOption(Room.Option.ro_media_use_dtls, "true");
        // The local user name serves as both id and display name in the room.
        cn.tee3.avd.User user = new cn.tee3.avd.User(user_id, user_id, "");

        Logger.i(TAG,"start join room");
        room.join(user, null, joinResultListener);
    }

    void kickMemberFormSipConference(final String name) {
        String jid = StringUtils.getJidByName(name);
        final Message message = createVoipCtrlMessage(jid);
        MessageManager.addProperty(message, "message.prop.ctrl.msgtype", "voip_kick");
        SipCall currentCall = getmCurrentCall();
        ThreeTeeCall currentThreeTeeCall = getCurrentThreeTeeCall();
        JSON json = null;
        if (currentCall != null) {
            json = currentCall.callInfoToJsonObjWithoutNick();
        } else if (currentThreeTeeCall != null) {
            // The kicked member is removed from the ThreeTee call before serialising, so the body
            // no longer lists them. A SIP call is serialised as it stands.
            currentThreeTeeCall.removeUser(name);
            json = currentThreeTeeCall.callInfoToJsonObjWithoutNick();
        }
        else {
            Logger.w(TAG, "illegal state");
            return;
        }
        message.setBody(json.toJSONString());
        sendVoIPCtrlMessage(jid, message);
    }

    void kickMemberOnSipConferenceStop(final String name) {
        String jid = StringUtils.getJidByName(name);
        final Message message = createVoipCtrlMessage(jid);
        MessageManager.addProperty(message, "message.prop.ctrl.msgtype", "voip_kick");
        SipCall currentCall = getmCurrentCall();
        if (currentCall != null) {
            JSONObject json = currentCall.callInfoToJsonObjWithoutNick();
            // The "stop-conf" reason marks the kick as part of ending the conference. It applies
            // only to a SIP call.
            json.put("reason", "stop-conf");
            message.setBody(json.toJSONString());
            sendVoIPCtrlMessage(jid, message);
        } else {
            Logger.w(TAG, "illegal state");
        }
    }
}
