package org.pjsip.pjsua2.app;
import app.comm.Base64;
import app.comm.CommUtils;
import ak.event.ToastEventFactory;
import app.im.AppBroadcaster;
import app.im.StringRes;
import ak.im.module.ServerConfig;
import ak.im.module.User;
import ak.im.module.ThreeTeeCall;
import ak.im.modules.display_name.DisplayNameUtils;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.service.VoipFgService;
import app.im.utils.EventUtils;
import app.im.utils.LogUtils;
import app.im.utils.StringUtils;
import app.im.utils.ActivityNavigator;
import app.im.utils.ServiceUtils;
import app.im.AppConstants;
import ak.rx.BaseObserver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asim.protobuf.Akeychat;

import io.reactivex.A;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.jivesoftware.smack.packet.Message;

/**
 * Routes incoming VoIP control messages (audio, video, end, invite, kick, notify, push) to either
 * the current P2P SIP call or the current three-tee call, matched by call or room id. New invites
 * are refused or ignored while either kind of call exists.
 */
public class VoIpManager {
    private static String TAG = "VoIpManager";

    private boolean isRegisterSuccess;
    private SipAccount mAccount;
    private Context mContext;
    private SipAccount mMcuAccount;
    private WaitingCallerPartInfo mWaitingCall;
    /**
     * The current call is replaced with compare-and-set when a conference invite arrives, so a
     * call stored concurrently is not overwritten there.
     */
    private AtomicReference<SipCall> mCurrentCall = new AtomicReference<SipCall>();

    private final static String voipVideoTypeStr = "Video";
    /**
     * A session waiting for the peer's notify. Its id must match the notify's session id before
     * the call is dialed.
     */
    private static class WaitingCallerPartInfo {
        private String id;
        private String peerJid;
        private Akeychat.VoipInviteRequest inviteRequest;
        WaitingCallerPartInfo(String thisId, String pJid, Akeychat.VoipInviteRequest request) {
            id = thisId;
            peerJid = pJid;
            inviteRequest = request;
        }
    }


    /**
     * 处理音频开关消息
     */
    public void handleVoIPAudioCtrlMessage(Message message) {

        SipCall currentCall = getmCurrentCall();
        ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();

        String audioControlMessage = message.getBody();
        try {
            JSONObject json = JSON.parseObject(audioControlMessage);
            String callId = json.getString("callId");
            // getBoolean returns a Boolean. A missing "outputswitch" unboxes null, throws, and the
            // message is dropped by the catch below.
            boolean outputswitch = json.getBoolean("outputswitch");

            // Unlike the video handler, the three-tee room is matched before the P2P call here.
            if (threeTeeCall != null && threeTeeCall.getRoomId().equals(callId)) {
                AKSipCallEvent event = new AKSipCallEvent(1, callId,
                        "audio-changed-2");
                event.value = outputswitch;
                EventUtils.sendEvent(event);

            } else if (currentCall != null && currentCall.akeyCallId.equals(callId)) {
                // the opposite side's output switch decides the local mute state
                setVoIPIsMute(!outputswitch);
                AKSipCallEvent event = new AKSipCallEvent(1, callId,
                        "audio-changed-1");
                event.value = outputswitch;
                EventUtils.sendEvent(event);

            } else {
                LogUtils.w(TAG, "not current call set video ,local id:"
                        + (threeTeeCall == null ? " null 2"
                        : threeTeeCall.getRoomId() + ",opposite side:" + callId));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void handleVoIPEndtMessage(Message message) {
        final String endMessage = message.getBody();
        Akeychat.VoipEndNotify endNotify;
        try {
            // Bodies that fail Base64 or protobuf decoding are logged and ignored.
            endNotify = Akeychat.VoipEndNotify.parseFrom(Base64.decode(endMessage));
        } catch (Exception e) {
            ActivityNavigator.logException(e);
            return;
        }
        final String sessionId = endNotify.getVoipSessionId();
        SipCall call = getmCurrentCall();

        // has no call and no waiting call
        if (call == null && mWaitingCall == null) {
            LogUtils.w(TAG, "no call to end");
            return;
        }
        // if there is call , must the same call id as end notify
        if (call != null && !call.akeyCallId.equals(sessionId)) {
            LogUtils.w(TAG, "the end notify message of " + sessionId + " is not exist");
            return;
        }
        // if there is a waiting call , opposite id must equals to the waiting call id
        if (mWaitingCall != null && !mWaitingCall.id.equals(sessionId)) {
            LogUtils.w(TAG, "the end notify message of " + sessionId + " is not exist");
            return;
        }
        ServiceUtils.stopService(mContext, VoipFgService.class);

        // The current call is cleared before the event is sent, so its receivers see no current
        // call.
        setCurrentCall(null);
        stopRingtone();
        clearVoIPPushWaitingTask();

        {
            AKSipCallEvent event = new AKSipCallEvent(4, null,
                    "call-end-notify");
            EventUtils.sendEvent(event);
        }

        // Only the caller's side records the call. The local part of the caller JID, before "@",
        // is compared with our username. A JID without "@" is compared whole.
        if (AppConfigManager.getInstance().getUsername().equals(
                endNotify.getCallerJid().split("@")[0])) {
            AKCallInfo callInfo = new AKCallInfo();
            callInfo.setCallee(endNotify.getCalleeJid().split("@")[0]);
            callInfo.setCaller(endNotify.getCallerJid().split("@")[0]);
            // The call type stays unset when the notify has no type, or has a type other than
            // audio or video.
            if (endNotify.hasVoipType()) {
                if (endNotify.getVoipType() == Akeychat.VoIPType.AudioCall) {
                    callInfo.setCallType("audio_p2p");
                } else if (endNotify.getVoipType() == Akeychat.VoIPType.VideoCall) {
                    callInfo.setCallType("video_p2p");
                }
            }

            // Reasons 4 to 7 record "accepted" only when a call object existed, with its connect
            // time. Without one, no status is set. The message is sent only when some case set a
            // status.
            switch (endNotify.getReason().getNumber()) {
                case 4:
                case 5:
                case 6:
                case 7:
                    LogUtils.d(TAG, "handleVoIPEndtMessage " +
                            " Akeychat.VoipEndReason " + endNotify.getReason());

                    if (call != null) {
                        LogUtils.d(TAG, "handleVoIPEndtMessage " +
                                "ACCEPTED");
                        callInfo.setCallStatus("accepted");
                        callInfo.setLength(call.getCallConnectTime());
                    }

                    break;
                case 0:
                    callInfo.setCallStatus("timeout");
                    break;
                case 1:
                    callInfo.setCallStatus("cancel");
                    break;
                case 2:
                case 3:
                    callInfo.setCallStatus("reject");
                    break;
                default:
                    LogUtils.d(TAG, "other reason record not process here");
                    break;
            }
            if (!StringUtils.isEmptyString(callInfo.getCallStatus())) {
                sendSipCallMessage(callInfo);
            }
        }
    }

    public void handleVoIPInviteStartMessage(final Message message) {

        ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();
        SipCall currentCall = getmCurrentCall();

        boolean isBusy = false;

        // Busy is decided before the body is parsed. A busy device replies with a VoipBusy ack and
        // never creates a call object.
        if (currentCall != null) {
            isBusy = true;
            LogUtils.w(TAG, "there is sip call:" + currentCall);
        } else if (threeTeeCall != null) {
            isBusy = true;
            LogUtils.w(TAG, "there is 3 tee call:" + threeTeeCall);
        }

        final String inviteRequestBody = message.getBody();
        Akeychat.VoipInviteRequest inviteRequest;
        try {
            inviteRequest = Akeychat.VoipInviteRequest.parseFrom(Base64.decode(inviteRequestBody));
        } catch (Exception e) {
            ActivityNavigator.logException(e);
            return;
        }

        final String peerJid = inviteRequest.getPeerJid();
        final String voipSessionId = inviteRequest.getVoipSessionId();
        final Akeychat.VoIPType type = inviteRequest.getType();
        final String mySipUsername = getMySipUsername();
        final String peerUsername = peerJid.split("@")[0];

        if (isBusy) {
            LogUtils.w(TAG, "our call is busy");
            sendVoIPInviteAck(peerJid, type, voipSessionId, mySipUsername, Akeychat.VoipInviteAckType.VoipBusy)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<Akeychat.VoipInviteAckResponse>() {

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.w(TAG, "sendVoIPInviteAck peerJid:" + peerJid + " error");
                            ActivityNavigator.logException(e);
                        }

                        @Override
                        public void onNext(Akeychat.VoipInviteAckResponse response) {
                            if (response == null) {
                                LogUtils.w(TAG, "sendVoIPInviteAck peerJid:" + peerJid + " response is none");
                                return;
                            }
                            if (response != null && response.getResult().getReturnCode() != 0) {
                                LogUtils.w(TAG, "sendVoIPInviteAck peerJid:" + peerJid
                                        + " returncode:" + response.getResult().getReturnCode()
                                        + " description:" + response.getResult().getDescription());
                                return;
                            }

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            return;
        }

        sendVoIPSessionQuery(voipSessionId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Akeychat.VoipSessionQueryResponse>() {

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.w(TAG, "voip session query sessionid:" + voipSessionId + " error");
                        ActivityNavigator.logException(e);
                    }

                    @Override
                    public void onNext(Akeychat.VoipSessionQueryResponse response) {
                        if (response == null) {
                            LogUtils.w(TAG, "voip session query sessionid:" + voipSessionId + " response is none");
                            return;
                        }
                        if (response != null && response.getResult().getReturnCode() != 0) {
                            LogUtils.w(TAG, "voip session query sessionid:" + voipSessionId
                                    + " returncode:" + response.getResult().getReturnCode()
                                    + " description:" + response.getResult().getDescription());
                            return;
                        }

                        // An invite is dropped if the session already ended, or if another client
                        // already accepted it (VoipStarting). Only other statuses start ringing.
                        if (Akeychat.VoipSessionStatus.VoipEnd == response.getStatus()) {
                            LogUtils.w(TAG, "this session call is finished");
                            return;
                        }
                        if (Akeychat.VoipSessionStatus.VoipStarting == response.getStatus()) {
                            LogUtils.w(TAG, "other app accepted this session call");
                            return;
                        }

                        // P2P calls use mAccount. Conference SIP calls use mMcuAccount instead.
                        SipCall callingobject = new SipCall(mAccount, 1);
                        callingobject.setCallUsername(peerUsername);
                        callingobject.setInviteRequest(inviteRequest);
                        callingobject.akeyCallId = inviteRequest.getVoipSessionId();
                        callingobject.setCallerSecMode(AKeyManager.getInstance().getSecMode());
                        callingobject.setCallee(true);
                        callingobject.setCalleeUsername(AppConfigManager.getInstance().getUsername());
                        callingobject.setCalleeSecMode(AKeyManager.getInstance().getSecMode());

                        //目前的状态保存下来
                        setCurrentCall(callingobject);
                        startRingtone();

                        startCallActivity(peerUsername,
                                UserManager.getInstance().getUserMe().getName(),
                                "voip_p2p_incoming",
                                -1);
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    public void handleVoIPKickMessage(final Message message) {
        SipCall currentCall = getmCurrentCall();
        ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();

        String kickMessage = message.getBody();
        try {
            JSONObject jsonobject = JSON.parseObject(kickMessage);
            String callId = jsonobject.getString("callId");
            // A missing reason counts as empty. Only "stop-conf" selects the stop variant of the
            // event.
            String reason = jsonobject.containsKey("reason") ? jsonobject.getString("reason") : "";
            // The P2P call is matched before the three-tee room.
            if (currentCall != null && currentCall.akeyCallId.equals(callId)) {
                AKSipCallEvent event = new AKSipCallEvent(3, callId,
                        reason.equals("stop-conf") ? "handle-kick-1-stop" : "handle-kick-1");
                EventUtils.sendEvent(event);
                hungUpSipCall("", false, false);

            } else if (threeTeeCall != null && threeTeeCall.getRoomId().equals(callId)) {
                // While the three-tee float window is shown, this method itself leaves the room,
                // clears the call, stops ringing and the timer, then hides the window with
                // leaveRoom true. Otherwise the kick is left to the receivers of the event.
                if (mThreeTeeFloatLayout != null) {
                    getInstance().leaveThreeTeeRoom();
                    getInstance().setThreeTeeCall(null);
                    getInstance().stopRingtone();
                    getInstance().stopTimer();
                    LogUtils.w(TAG, "is in float window handle this");

                    // 浮窗 显示被踢
                    User user = UserManager.getInstance().getUserInfoByName(threeTeeCall.getCaller());
                    // If the caller is unknown, no toast is shown, but the teardown still
                    // completes.
                    if (user != null) {
                        String kickUserName = DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(user);
                        String callKickHint = StringUtils.getStrByResId(
                                StringRes.x_voip_kick_hint, kickUserName);
                        EventUtils.sendEvent(ToastEventFactory.newToastEvent(
                                callKickHint));
                    }

                    hideThreeTeeCallFloatWindow(true);


                } else {
                    AKSipCallEvent event = new AKSipCallEvent(3, callId,
                            "handle-kick-2");
                    EventUtils.sendEvent(event);

                }
            } else {
                LogUtils.w(TAG, "not current call in kick opposite sile:" + callId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void handleVoIPNotifyMessage(final Message message) {
        String notifyMessage = message.getBody();
        MessageManager.getStringProperty(message, "message.prop.timestamp");
        Akeychat.VoipNotify notify;
        try {
            notify = Akeychat.VoipNotify.parseFrom(Base64.decode(notifyMessage));
        } catch (Exception e) {
            ActivityNavigator.logException(e);
            return;
        }
        notify.getPeerJid();
        final String sessionId = notify.getVoipSessionId();
        final Akeychat.VoIPType type = notify.getType();

        notify.getStatus();
        final String opLogonpUsername = notify.getSipUsername();//logonp username
        // protobuf returns a default when the field is unset, so presence is checked explicitly.
        // Notifies without a sip username are dropped.
        if (!notify.hasSipUsername()) {
            LogUtils.w(TAG, "old version message,discard it");
            return;
        }

        SipCall currentCall = getmCurrentCall();
        if (currentCall == null) {
            // 如果没有正在通话的
            if (mWaitingCall == null) {
                LogUtils.w(TAG, "there is nothing waiting call do ignore it");
                return;
            }
            if (!mWaitingCall.id.equals(sessionId)) {
                LogUtils.w(TAG, "not current waiting call,local id:"
                        + mWaitingCall.id + ",o id:" + sessionId);
                return;
            }
            // pjsip requires any thread that calls into it to be registered with it first. This
            // handler may run on a thread pjsip did not create, so registration comes before
            // dialing.
            makeSureCurrentThreadIsRegisteredInPjSip();
            // Any type other than AudioCall passes false here.
            makeP2PCall(opLogonpUsername, (type == Akeychat.VoIPType.AudioCall),
                    mWaitingCall.id);

        } else {
            // The session id is read from the stored invite request, not from akeyCallId.
            if (!currentCall.getInviteRequest().getVoipSessionId().equals(sessionId)) {
                LogUtils.w(TAG, "not current waiting call,local id:"
                        + currentCall.getInviteRequest().getVoipSessionId() + ",o id:" + sessionId);
                return;
            }
            // session is ours
            if (opLogonpUsername.equals(getMySipUsername())) {
                return;
            }
            // session is handled by other app
            ServiceUtils.stopService(mContext, VoipFgService.class);
            setCurrentCall(null);
            stopRingtone();
            clearVoIPPushWaitingTask();
            AKSipCallEvent closeEvent
                    = new AKSipCallEvent(12, null,
                    "handle-notify-otherapp");
            EventUtils.sendEvent(closeEvent);
        }
    }

    private A<Akeychat.VoipSessionQueryResponse> mWaitHandlingVoIPPushCall;
    private Akeychat.VoipInviteRequest mWaitHandlingVoIPPushCallInviteRequest;

    @SuppressLint("CheckResult")
    public void handleVoIPPushMessage(JSONObject jsonObject) {
        if (null == jsonObject) {
            LogUtils.w(TAG, "error params");
            return;
        }
        final String peerJid = jsonObject.getString("caller");
        final String sessionId = jsonObject.getString("voipSessionId");
        final Akeychat.VoIPType type;
        // Only the exact string "Video" gives a video call. Any other value, including a missing
        // one, is treated as audio.
        if (voipVideoTypeStr.equals(jsonObject.getString("type"))) {
            type = Akeychat.VoIPType.VideoCall;
        } else {
            type = Akeychat.VoIPType.AudioCall;
        }

        // getLong returns a Long. A missing "timestamp" unboxes null and throws to the caller,
        // since nothing here catches it.
        final long timestamp = jsonObject.getLong("timestamp");

        final Akeychat.VoipInviteRequest inviteRequest;
        {
            Akeychat.VoipInviteRequest.Builder builder = Akeychat.VoipInviteRequest.newBuilder();
            builder.setPeerJid(peerJid);
            builder.setVoipSessionId(sessionId);
            builder.setType(type);
            builder.setSupportDestkop(true);
            inviteRequest = builder.build();
        }
        // The query is only stored here, together with the invite built above. It is handled at
        // once only when registration has already succeeded; otherwise it stays pending in these
        // two fields. A newer push replaces an older pending one.
        mWaitHandlingVoIPPushCall = sendVoIPSessionQuery(sessionId);
        mWaitHandlingVoIPPushCallInviteRequest = inviteRequest;

        LogUtils.i(TAG, "set waiting handle call:" + mWaitHandlingVoIPPushCall);

        if (isRegisterSuccess) {
            checkVoIPPush();
        }
    }

    public void handleVoIPVideoCtrlMessage(Message message) {

        SipCall currentCall = getmCurrentCall();
        ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();

        // Message中的为 对方状态
        String videoControlMessage = message.getBody();

        try {
            JSONObject json = JSON.parseObject(videoControlMessage);
            String callId = json.getString("callId");
            boolean output = json.getBoolean("outputswitch");
            // This is applied for every parsed message, before the call id is matched. The P2P
            // event is sent only when it returns true.
            boolean outputstatus = setVoIPIsOutPutVideo(output);

            if (currentCall != null && currentCall.akeyCallId.equals(callId)) {

                if (outputstatus) {
                    // P2P 通话
                    // 需要保持 camera 状态与 opposite 状态同步
                    AKSipCallEvent event = new AKSipCallEvent(2, callId,
                            "handle-changed-v");
                    EventUtils.sendEvent(event);
                }

            } else if (threeTeeCall != null && threeTeeCall.getRoomId().equals(callId)) {
                // 设置到控件上
                AKSipCallEvent event = new AKSipCallEvent(2, callId,
                        "handle-changed-v2");
                // The three-tee path sends the raw switch value whether or not the result above
                // was true.
                event.value = json.getBoolean("outputswitch");
                EventUtils.sendEvent(event);

            } else {
                LogUtils.w(TAG, "not current call set video ,local id:"
                        + (currentCall == null ? " null 1" : currentCall.akeyCallId)
                        + (threeTeeCall == null ? " null 2" : threeTeeCall.getRoomId())
                        + ",opposite side:" + callId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void handleVoIpInviteCallMessage(Message message) {

        // Any existing SIP or three-tee call makes the device ignore a new invite silently, with
        // no busy reply.
        if (message == null) {
            LogUtils.w(TAG, "empty voip invite message");
            return;
        }
        SipCall pjSipCall = getmCurrentCall();
        if (pjSipCall != null) {
            LogUtils.w(TAG, "pjsip call already exists");
            return;
        }
        ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();
        if (threeTeeCall != null) {
            LogUtils.w(TAG, "three tee call already exists");
            return;
        }

        String callinfo = message.getBody();
        try {
            JSONObject json = JSON.parseObject(callinfo);
            String callId = json.getString("callId");
            JSONArray array = json.getJSONArray("callees");
            String subject = json.getString("subject");
            String caller = json.getString("caller");
            boolean video = json.getBoolean("video");
            ServerConfig server;
            server = AppConfigManager.getInstance().getServer();
            boolean isConf = json.getBoolean("conference");

            String area = "main";
            if (json.containsKey("area")) {
                area = json.getString("area");
            }
            ServerConfig thisSserver = AppConfigManager.getInstance().getServer();
            // An invite from another network area is dropped. A missing "area" counts as "main".
            if (!thisSserver.getNetworkArea().equals(area)) {
                LogUtils.w(TAG, "different network area do not continue:" +
                        thisSserver.getNetworkArea() + ",opposite area:" + area);
                return;
            }

            // Video invites go to three-tee only when the server's video provider is "three".
            // Every other invite becomes a SIP conference call.
            if (video && "three".equals(server.getVideoProvider())) {
                final ThreeTeeCall three = new ThreeTeeCall();
                three.setCaller(caller);
                three.setIsCaller(false);
                three.setWindowMode(ThreeTeeCall.WINDOW_MODE_LARGE);
                three.subject = subject;
                // A call that is not a conference is marked as P2P.
                three.setP2P(isConf ? false : true);
                ArrayList<CallParty> partyList = new ArrayList<>(array.size());
                int i = 0;
                while (i < array.size()) {
                    CallParty party = new CallParty();
                    JSONObject o = array.getJSONObject(i);
                    party.name = o.getString("name");
                    party.nick = o.getString("nick");
                    partyList.add(party);
                    ++i;
                }
                three.setList(partyList);
                three.setRoomId(callId);
                three.setStatus(ThreeTeeCall.STATUS_INVITED);
                setThreeTeeCall(three);

                startRingtone();
                CommUtils.maybeStopOtherMusic(AppBroadcaster.get());

                final String from = AppConstants.purposeForIncomingVideoCall;
                startThreeTeeActivity(from,
                        result -> doReallyStartThreeTeeCallActivity(result != null ? result.getActivity() : null, from));
            } else {
                SipCall call = new SipCall(mMcuAccount, 1);
                call.setCaller(caller);
                call.isVideo = video;
                call.isConference = isConf;
                call.subject = subject;
                ArrayList<CallParty> partyList = new ArrayList<>(array.size());
                int i = 0;
                while (i < array.size()) {
                    CallParty party = new CallParty();
                    JSONObject o = array.getJSONObject(i);
                    party.nick = o.getString("nick");
                    party.name = o.getString("name");
                    if (call.getCallUsername().equals(party.name)) {
                        party.setCaller(true);
                    }
                    partyList.add(party);
                    ++i;
                }
                call.callees = partyList;
                call.akeyCallId = callId;
                // The null check above happens earlier, so this sets the call only if no other
                // call was stored in between. The compare-and-set result is not checked.
                mCurrentCall.compareAndSet(null, call);

                startRingtone();
                int callAppShowMode = video ? 3 : 4;

                startCallActivity(call.getCallUsername(), callId,
                        "voip_sip_conf_invite",
                        callAppShowMode);
                CommUtils.maybeStopOtherMusic(AppBroadcaster.get());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private WindowManager wm;
    private RelativeLayout mFloatLayout;
    private boolean isAddFloat;

    @SuppressLint("CheckResult")
    void hideCallFloatWindow() {
        // The flags are checked inside the callback, so they are read when it fires rather than
        // when this is called. A layout that was never added, or was already removed, is skipped.
        // Clearing all three fields makes a second call do nothing.
        A.timer(0, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (wm == null || mFloatLayout == null || !isAddFloat) {
                        return;
                    }
                    wm.removeViewImmediate(mFloatLayout);
                    isAddFloat = false;
                    mFloatLayout = null;
                    wm = null;
                });
    }

    private WindowManager threeTeewm;
    private RelativeLayout mThreeTeeFloatLayout;
    private boolean isAddThreeTeeFloat;

    @SuppressLint("CheckResult")
    public void hideThreeTeeCallFloatWindow(final boolean leaveRoom) {
        A.timer(0, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (threeTeewm == null || mThreeTeeFloatLayout == null ||
                            !isAddThreeTeeFloat) {
                        return;
                    }
                    int childCount;
                    childCount = mThreeTeeFloatLayout.getChildCount();

                    ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();
                    // Renders are detached from the video views only when leaving the room, and
                    // this happens before the layout is removed. With leaveRoom false the renders
                    // stay attached.
                    if (threeTeeCall != null && threeTeeCall.getVideo() != null && leaveRoom) {
                        for (int i = 0; i < childCount; ++i) {
                            View view = mThreeTeeFloatLayout.getChildAt(i);
                            if (view instanceof T3VideoView) {
                                T3VideoView videoView1 = (T3VideoView) view;
                                threeTeeCall.getVideo().detachRender(videoView1.getRender());
                            }
                        }
                    }
                    threeTeewm.removeViewImmediate(mThreeTeeFloatLayout);
                    isAddThreeTeeFloat = false;
                    // Unlike the other float window, the WindowManager reference is kept here.
                    mThreeTeeFloatLayout = null;

                });
    }


}
