package org.pjsip.pjsua2.app;

import ak.api.McuApi;
import app.comm.CommUtils;
import app.comm.CryptoUtils;
import ak.event.MessageSavedEvent;
import ak.event.MessageUpdateEvent;
import ak.event.ToastEventFactory;
import app.im.AppBroadcaster;
import app.im.AppConstants;
import app.im.StringRes;
import ak.im.module.ChatMessage;
import ak.im.module.Group;
import ak.im.module.GroupUser;
import ak.im.module.IQException;
import ak.im.module.ServerConfig;
import ak.im.module.ThreeTeeCall;
import ak.im.module.User;
import ak.im.modules.display_name.DisplayNameUtils;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.GroupManager2;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UserManager;
import app.im.utils.ActivityNavigator;
import app.im.utils.DateUtils;
import app.im.utils.EventBusHelper;
import app.im.utils.HttpBytesLoader;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import ak.rx.BaseObserver;
import ak.smack.McuInviteStanza;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.TextView;

import cn.tee3.avd.AVDEngine;
import cn.tee3.avd.Room;
import cn.tee3.avd.RoomInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asim.protobuf.Akeychat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.Endpoint;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Starts and tracks voice and video calls, both pjsip SIP calls and three tee room calls, and
 * allows only one call of either kind at a time.
 */
public class VoIpManager {
    private static String TAG = "VoIpManager";

    private SparseArray<TextView> mTimerTxts;
    public static Endpoint ep;
    private WaitingCallerPartInfo mWaitingCall;

    String protocol;

    private SipAccount mAccount;
    private SipAccount mMcuAccount;

    /**
     * Holds at most one active SipCall. Null means no pjsip call is in progress.
     */
    private AtomicReference<SipCall> mCurrentCall = new AtomicReference<>();


    /**
     * pjsua2 calls must come from a registered thread. This does nothing when the endpoint is not
     * created yet, and a failed registration is only printed.
     */
    void makeSureCurrentThreadIsRegisteredInPjSip() {
        if (ep != null) {
            if (!ep.libIsThreadRegistered()) {
                try {
                    ep.libRegisterThread(Thread.currentThread().getName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Refuses while a SIP call exists. If a three tee call already exists, its screen is restored
     * instead of starting a second call.
     */
    public void launch3TeeVideoConference(ArrayList<String> names, String simpleGroupName1,boolean isP2P) {
        if(getmCurrentCall() != null){
            Logger.w(TAG,"there is a pjsip call");
            EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.has_another_call)));
            return;
        }
        //ensure only one call
        Logger.i(TAG,"launch 3tee video call:"+isP2P+",simple name:"+simpleGroupName1);
        if(getCurrentThreeTeeCall() == null) {
            ThreeTeeCall call = new ThreeTeeCall();
            call.setP2P(isP2P);
            ArrayList<CallParty> list = new ArrayList<>();
            User me = UserManager.getInstance().getUserMe();
            CallParty party = new CallParty();
            party.setName(me.getName());
            party.setNick(DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(me));
            party.setCaller(true);
            call.setCaller(me.getName());
            call.setIsCaller(true);
            call.setStatus(ThreeTeeCall.STATUS_INVITING);
            call.setWindowMode(ThreeTeeCall.WINDOW_MODE_DEFAULT);

            list.add(party);
            // Names with no known user are skipped. In P2P mode each resolved peer overwrites the
            // callee, so the last one wins.
            for (String each : names) {
                User peer = UserManager.getInstance().getUserInfoByName(each);
                if (peer == null) {
                    Logger.w(TAG, "illegal state,pls check code");
                    continue;
                }
                CallParty party1 = new CallParty();
                party1.setCaller(false);
                party1.setName(peer.getName());
                party1.setNick(DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(peer));
                list.add(party1);
                if (isP2P) {
                    call.setCalleeUsername(peer.getName());
                }
            }
            call.setList(list);
            call.setSimpleName(simpleGroupName1);
            setThreeTeeCall(call);
            String purpose = AppConstants.purposeForVideoCall;
            startThreeTeeActivity(purpose, initResult -> doReallyStartThreeTeeCallActivity(initResult != null ? initResult.getActivity() : null, purpose));
            CommUtils.maybeStopOtherMusic(AppBroadcaster.get());
        }else{
            Logger.w(TAG,"current call is not null");
            //since we are in call now,in order to promise that there is only one call
            startThreeTeeActivity(AppConstants.purposeForRestore,null);
        }
    }

    /**
     * Returns -1 when offline, when there is no server config or when a three tee call exists.
     * Returns 0 once the call has started or was handed to three tee, 6 without an MCU account,
     * and 8 when an existing SIP call's screen was restored.
     */
    public int launchAVConference(ArrayList<String> names, String simpleGroupName1, boolean isVideo, boolean isP2P){
        if(!ActivityNavigator.checkIsConnected()){
            return -1;
        }
        ServerConfig server = AppConfigManager.getInstance().getServer();
        if(server == null){
            Logger.w(TAG, "server is null can't launch av conference");
            return -1;
        }
        Akeychat.McuType mcuType = null;
        if(isVideo) {
            if(isP2P){
                mcuType = Akeychat.McuType.VideoMcu_p2p;
            }else {
                mcuType = Akeychat.McuType.VideoMcu;
            }
        }else {
            mcuType = Akeychat.McuType.AudioMcu;
        }

        // This check comes before the MCU account check, so three tee video works without an MCU
        // account.
        if(isVideo && "three".equals(server.getVideoProvider())){
            //use three tee
            launch3TeeVideoConference(names, simpleGroupName1, isP2P);
            return 0;
        }

        if(mMcuAccount == null){
            Logger.i(TAG,"empty account ");
            return 6;
        }
        if(getCurrentThreeTeeCall() != null){
            Logger.w(TAG, "there is a three tee call");
            EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.has_another_call));
            return -1;
        }
        //ensure only one call
        SipCall cur = getmCurrentCall();
        if(cur != null){
            Logger.w(TAG,"current call is null not");

            //so we use cur settings
            int mode;
            // Mode 3 restores a video call screen and mode 4 an audio one.
            if(cur.isVideo)
                mode = 3;
            else
                mode = 4;
            restartCallActivity(cur.getCallUsername(),cur.getCalleeUsername(),mode);
            return 8;
        }
        SipCall call = new SipCall(mMcuAccount, 1);
        try {
            call.setCaller(AppConfigManager.getInstance().getUsername());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The call id is the username plus the current milliseconds, e.g. "u1_1000". The same id
        // is used in the chat invites, the MCU invite and the SIP call.
        call.akeyCallId = AppConfigManager.getInstance().getUsername() + "_" + System.currentTimeMillis();
        call.isConference = true;
        call.isVideo = isVideo;
        call.simpleGroupName = simpleGroupName1;
        call.callees = new ArrayList<>(names.size());

        Akeychat.McuType finalMcuType = mcuType;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter){
                User me = UserManager.getInstance().getUserMe();
                if(me == null){
                    Logger.w(TAG,"illegal status ,pls check,cancel voip call");
                    // Returning without emitting means the chain never completes, and no MCU
                    // invite or SIP call follows.
                    return;
                }

                JSONObject invite = new JSONObject();
                invite.put("callId",call.akeyCallId);
                invite.put("caller",call.getCaller());
                invite.put("conference",call.isConference);
                invite.put("video",call.isVideo);
                invite.put("area",AppConfigManager.getInstance().getServer().getNetworkArea());
                JSONArray array =  new JSONArray(names.size());

                boolean groupCall = !TextUtils.isEmpty(simpleGroupName1);
                Group group = null;
                if(groupCall){
                    group = GroupManager2.getInstance().getGroupBySimpleName(simpleGroupName1);
                }

                CallParty party1 = new CallParty();
                party1.name = me.getName();
                party1.nick = DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(me);
                party1.setCaller(true);
                party1.setInRoom(true);
                // The caller goes first and is marked as already in the room. Callees follow in
                // the order of names.
                call.callees.add(party1);
                JSONObject obj = new JSONObject();
                obj.put("name",me.getName());
                obj.put("nick",DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(me));

                array.add(obj);

                //add the other callees
                for(String each:names){
                    CallParty party = new CallParty();
                    JSONObject json = new JSONObject();
                    if(groupCall) {
                        GroupUser user = group.getMemberByName(each);
                        party.name = user.getName();
                        party.nick =  DisplayNameUtils.getGroupUserDisplayNameWithoutOrgGroupIgnorRemark(user);

                        json.put("name", user.getName());
                        json.put("nick",DisplayNameUtils.getGroupUserDisplayNameWithoutOrgGroupIgnorRemark(user));
                    }else{
                        User peer = UserManager.getInstance().getUserInfoByName(each);
                        json.put("name",peer.getName());
                        json.put("nick",peer.getNickName());
                        party.name = peer.getName();
                        party.nick = peer.getNickName();
                    }
                    array.add(json);
                    call.callees.add(party);
                }
                invite.put("callees",array);

                XMPPConnection connection = ConnectionManager.Companion.getInstance().getConnection();
                for(String each:names){
                    String toJid;
                    if(groupCall){
                        GroupUser groupUser = group.getMemberByName(each);
                        toJid = groupUser.getJID();
                    }else{
                        User user1 = (User)UserManager.getInstance().getUserInfoByName(each);
                        toJid  = user1.getJID();
                    }
                    EntityBareJid to =UserManager.getEntityJid(toJid);
                    Message msg = new Message(to, org.jivesoftware.smack.packet.Message.Type.chat);
                    String id = StringUtils.genMessageUniqueId();
                    //we should only set the id ,send to ,from,type,time.
                    //the stanza is generate only for one to one message.
                    MessageManager.addProperty(msg, "message.prop.id", id);
                    MessageManager.addProperty(msg, "message.prop.timestamp", DateUtils.getRightTime());
                    MessageManager.addProperty(msg, "message.prop.with", toJid);
                    MessageManager.addProperty(msg, "message.prop.type", "message.prop.type.ctrl");
                    MessageManager.addProperty(msg, "message.prop.ctrl.msgtype", "voip_call");
                    //call info is sent as json body
                    msg.setBody(invite.toJSONString());
                    if(connection != null) {
                        try {
                            connection.sendStanza(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            //connection failed
                            emitter.onError(e);
                            // The first failed send stops the loop, so later callees get no invite
                            // and no MCU invite is sent.
                            return;
                        }
                    }else{
                        Logger.w(TAG,"call failed for empty call");
                    }
                }
                // This is reached even when the connection was null and nothing was sent, so the
                // MCU invite still goes out and fails there as OFFLINE.
                emitter.onNext(call.akeyCallId);
                emitter.onComplete();
            }
        }).flatMap(s -> sendMCUInvite(call.akeyCallId,names,new ArrayList<>(names), finalMcuType))
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Akeychat.McuInviteResponse>() {
                    @Override
                    public void onNext(Akeychat.McuInviteResponse stanza) {
                        if(stanza != null) {
                            // Only a non-null MCU response places the SIP call into the
                            // conference.
                            makeVideoConferenceCall(call.akeyCallId,call,call.isVideo);
                        }else{
                            Logger.w(TAG,"empty response");
                        }
                    }
                });
        return 0;
    }

    public void leaveThreeTeeRoom() {
        ThreeTeeCall call = getCurrentThreeTeeCall();
        // The join listener is cleared before the room is destroyed. The ThreeTeeCall itself stays
        // set.
        setJoinResultListener(null);
        if(call != null && call.getRoom() != null){
            Room.destoryRoom(call.getRoom());
        }

    }

    public void makeP2PCall(String peerSipUsername, boolean lowerQuality, String akeyCallId){
        if(TextUtils.isEmpty(peerSipUsername) || peerSipUsername.length() < 2){
            Logger.w(TAG,"illegal peerSipUsername do not call");
            return;
        }
        if(mCurrentCall.get() != null){
            Logger.w(TAG,"there is a call");
            // Any existing call blocks this one. A different peer is only logged.
            if(!mCurrentCall.get().getCallUsername().equals(peerSipUsername)){
                Logger.w(TAG,"not current ,ignore ,maybe need handle it");
            }
            return;
        }

        SipCall call = new SipCall(mAccount, 1);
        call.setCallUsername(AppConfigManager.getInstance().getUsername());
        call.isVideo = !lowerQuality;
        call.isConference = false;
        // The callee is the part before the first underscore, e.g. "u100_ab" gives "u100", while
        // the SIP URI keeps the full name.
        String callUsername = peerSipUsername.split("_")[0];
        call.setCalleeUsername(callUsername);
        call.setCaller(true);
        call.setCallerSecMode(AKeyManager.getInstance().getSecMode());
        call.akeyCallId = akeyCallId;
        // mWaitingCall must already be set, because its invite request is copied into the new
        // call.
        call.setInviteRequest(mWaitingCall.inviteRequest);
        // The call is published before any pjsip work, so a second makeP2PCall sees it and
        // returns.
        mCurrentCall.compareAndSet(null,call);
        makeSureCurrentThreadIsRegisteredInPjSip();
        CallOpParam cop = new CallOpParam();
        CallSetting opt = new CallSetting();
        opt.setAudioCount(1);
        if(lowerQuality){
            // A video count of 0 makes the lower quality call audio only.
            opt.setVideoCount(0);
        }else{
            opt.setVideoCount(1);
        }
        cop.setOpt(opt);
        Logger.i(TAG,"start p2p call");
        Logger.i(TAG,"we will call:"+peerSipUsername);
        try {
            ServerConfig server = AppConfigManager.getInstance().getServer();
            int tlsPort = server.getTlsPort();
            String peerUri;
            // With a TLS port set, the result is e.g. "sip:u100_ab@host:5061;transport=tls".
            // Otherwise the SIP port and the protocol field are used.
            if (tlsPort > 0) {
                peerUri = "sip:" + peerSipUsername + "@" + server.getSipHost() + ":" + tlsPort+";transport=tls";
            } else {
                //without a tls port use the configured protocol
                peerUri = "sip:" + peerSipUsername + "@" + server.getSipHost() + ":" + server.getSipPort() + ";transport=" + protocol;
            }
            addSecHeader(cop);
            call.makeCall(peerUri, cop);
        } catch (Exception e) {
            Logger.w(TAG,"p2p call excp");
            // On failure the call is deleted and cleared, so a new call can be started.
            call.delete();
            e.printStackTrace();
            setCurrentCall(null);
        }
    }

    public void sendSipCallMessage(AKCallInfo call_info) {
        String target = call_info.getCallee();
        if (AppConfigManager.getInstance().getUsername().equals(target)) {
            Logger.w(TAG, "i'm callee do not send call message");
            return;
        }
        // Callee names get the "u" prefix, e.g. "100" becomes "u100". The prefixed name is written
        // back into call_info before the message is generated.
        if(!target.startsWith("u")){
            target = "u"+target;
            call_info.setCallee(target);
        }
        //if not my friend do not save message chat message.
        if(!UserManager.getInstance().isMyFriend(target)){
            Logger.w(TAG,"not a friend do not save call log");
            return;
        }

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The message is saved on the io thread, and the events are sent only after it is
                // stored.
                ChatMessage message = MessageManager.generateOneCallMessage(call_info);
                MessageManager.getInstance().saveIMMessage(message);
                EventBusHelper.sendEvent(new MessageSavedEvent(message));
                EventBusHelper.sendEvent(new MessageUpdateEvent(message,true, true));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe();
    }

    /**use sync call to send invite*/
    protected Observable<Akeychat.McuInviteResponse> sendMCUInvite(String callId,ArrayList<String> callees,ArrayList<String> pushCallees, Akeychat.McuType mcuType){
        return Observable.create(new ObservableOnSubscribe<Akeychat.McuInviteResponse>() {
            @Override
            public void subscribe(ObservableEmitter<Akeychat.McuInviteResponse> emitter) throws Exception {
                XMPPConnection connection = ConnectionManager.Companion.getInstance().getConnection();
                if(connection != null) {
                    Logger.i(TAG,"will send mcu invite push request");
                    // This appends our own username to the list passed as callees, which is the
                    // caller's names list itself. The pushCallees copy was made before this runs,
                    // so it lists only the other parties.
                    callees.add(AppConfigManager.getInstance().getUsername());
                    McuInviteStanza stanza1 = new McuInviteStanza(callId,"",callees,mcuType,pushCallees);
                    // The collector is created before the stanza is sent, so a reply that arrives
                    // quickly is still caught by its id.
                    StanzaCollector collector = connection.createStanzaCollector(new StanzaIdFilter(stanza1.getStanzaId()));
                    McuInviteStanza inviteStanza = null;
                    try {
                        connection.sendStanza(stanza1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.w(TAG,"encounter excp(fail) when send voip invite ");
                        // Only IllegalStateException is reported, as OFFLINE. Any other send
                        // failure returns without emitting anything.
                        if(e instanceof IllegalStateException){
                            emitter.onError(new IQException(IQException.OFFLINE));
                        }
                        return;
                    }

                    try {//timeout will throw out an excp
                        // INVITE_TIMEOUT is in seconds and nextResult takes milliseconds. A null
                        // result means nothing arrived in time and is reported below as TIMEOUT.
                        inviteStanza = collector.nextResult(SipCall.INVITE_TIMEOUT * 1000);
                        collector.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.w(TAG,"encounter excp(fail) when send voip invite  result");
                        // A reply with the same id but of another stanza type ends up here and is
                        // reported as a server error.
                        if(e instanceof ClassCastException){
                            emitter.onError(new IQException(IQException.SERVER_INTERNAL_ERR));
                            return;
                        }
                    }
                    if(inviteStanza == null){
                        emitter.onError(new IQException(IQException.TIMEOUT));
                        Logger.i(TAG,"invite time out");
                        return;
                    }
                    emitter.onNext(inviteStanza.getmResponse());
                    emitter.onComplete();
                }else{
                    Logger.w(TAG,"connection is null send voip invite failed");
                    emitter.onError(new IQException(IQException.OFFLINE));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable<String> willLaunchVideoConf;

    public void sendThreeTeeConfInvite(){
        // This only builds the observable. Nothing is sent until willLaunchVideoConf is
        // subscribed.
        willLaunchVideoConf = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter){
                User me = UserManager.getInstance().getUserMe();
                if(me == null){
                    Logger.w(TAG,"illegal status ,pls check,cancel voip call");
                    return;
                }

                ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();

                JSONObject invite = new JSONObject();
                invite.put("callId",threeTeeCall.getRoomId());
                invite.put("caller",threeTeeCall.getCaller());
                invite.put("subject",threeTeeCall.getSubject());
                // A P2P three tee call is flagged as not a conference, and the room id serves as
                // the call id.
                invite.put("conference",!threeTeeCall.isP2P());
                invite.put("video",true);//three tee calls are video calls
                invite.put("area",AppConfigManager.getInstance().getServer().getNetworkArea());

                ArrayList<CallParty> lists = threeTeeCall.getList();
                JSONArray array =  new JSONArray(lists.size());

                boolean groupCall = !TextUtils.isEmpty(threeTeeCall.getSimpleName());
                Group group = null;
                if(groupCall){
                    group = GroupManager2.getInstance().getGroupBySimpleName(threeTeeCall.getSimpleName());
                }

                for(CallParty cur:lists){
                    CallParty party = new CallParty();
                    JSONObject json = new JSONObject();
                    if(groupCall) {
                        GroupUser user = group.getMemberByName(cur.name);
                        party.name = user.getName();
                        party.nick =  DisplayNameUtils.getGroupUserDisplayNameWithoutOrgGroupIgnorRemark(user);

                        json.put("name", user.getName());
                        json.put("nick",DisplayNameUtils.getGroupUserDisplayNameWithoutOrgGroupIgnorRemark(user));
                    }else{
                        User peer = UserManager.getInstance().getUserInfoByName(cur.name);
                        json.put("name",peer.getName());
                        json.put("nick",peer.getNickName());
                        party.name = peer.getName();
                        party.nick = peer.getNickName();
                    }
                    array.add(json);
                }
                invite.put("callees",array);

                XMPPConnection connection = ConnectionManager.Companion.getInstance().getConnection();
                // The party list includes the caller, so an invite is also sent to our own JID.
                for(CallParty each:lists){
                    org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
                    msg.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                    String toJid = null;
                    if(groupCall){
                        GroupUser groupUser = group.getMemberByName(each.name);
                        toJid = groupUser.getJID();
                    }else{
                        User user1 = (User)UserManager.getInstance().getUserInfoByName(each.name);
                        toJid  =user1.getJID();
                    }
                    EntityBareJid to =UserManager.getEntityJid(toJid);
                    String id = StringUtils.genMessageUniqueId();
                    //we should only set the id ,send to ,from,type,time.
                    //the stanza is generate only for one to one message.
                    MessageManager.addProperty(msg, "message.prop.id", id);
                    MessageManager.addProperty(msg, "message.prop.timestamp", DateUtils.getRightTime());
                    MessageManager.addProperty(msg, "message.prop.with", toJid);
                    MessageManager.addProperty(msg, "message.prop.type", "message.prop.type.ctrl");
                    MessageManager.addProperty(msg, "message.prop.ctrl.msgtype", "voip_call");
                    //call info is sent as json body
                    msg.setBody(invite.toJSONString());
                    if(connection != null) {
                        try {
                            msg.setTo(to);
                            connection.sendStanza(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            //connection failed
                            emitter.onError(e);
                            return;
                        }
                    }else{
                        Logger.w(TAG,"call failed for empty call");
                    }
                }
                emitter.onNext(threeTeeCall.getRoomId());
                emitter.onComplete();
            }
        });
    }

    /**
     * Returns null when there is no current call or no server config, so callers must check before
     * subscribing.
     */
    public Observable<ArrayList<String>> queryMCUMember() {
        SipCall call = getmCurrentCall();
        if(call == null){
            Logger.w(TAG, "empty call pls check your code");
            return null;
        }
        ServerConfig config = AppConfigManager.getInstance().getServer();
        if(config == null){
            Logger.w(TAG, "server is null");
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("https://");
        builder.append(config.getAppSrvHost());
        builder.append(":");
        Object port;
        if(config.getArea().equals("main")){
            port = config.getAppSrvPort();
        }else {
            port = ServerConfig.getDiscoverPort();
        }
        builder.append(port);
        Logger.w(TAG,"query member from "+builder.toString());
        OkHttpClient client = HttpBytesLoader.getOkHttpClientBuilder(builder.toString(), AppConfigManager.getInstance().getAccessToken(), false)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(builder.toString())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(McuApi.class).getMUCMembers(call.akeyCallId).map(response -> {
            if(response == null){
                Logger.w(TAG,"query result is null");
                return null;
            }else{
                if(response.code != 0){
                    Logger.i(TAG,"return code is not 0:"+response.code+",des:"+response.description);
                    return null;
                }else{
                    // A missing member list gives an empty list, and each member gets the "u"
                    // prefix, e.g. "100" becomes "u100".
                    if(response.members == null){
                        return new ArrayList<String>();
                    }
                    int size = response.members.size();
                    ArrayList<String> data = new ArrayList<>(size);
                    for(String each:response.members){
                        data.add("u"+each);
                    }
                    return data;
                }
            }
        });
    }

    void registerTimerTxt(TextView txt){
        // The array is created lazily, even when the view passed in is null.
        if(mTimerTxts == null){
            mTimerTxts = new android.util.SparseArray<>();
        }
        if(txt == null){
            Logger.w(TAG,"empty text view");
            return;
        }
        // Views are keyed by hash code, so registering the same view twice keeps one entry.
        mTimerTxts.put(txt.hashCode(),txt);
    }

    public void scheduleRoom() {
        //you can use roominfo to put room info
        RoomInfo roomInfo = new RoomInfo();
        String tmp = CryptoUtils.MD5Encode(AppConfigManager.getInstance().getUsername()+System.currentTimeMillis());
        // The SDK room id and the app room id share the same MD5 of username plus milliseconds, so
        // each scheduled room gets a fresh pair.
        String sdkId = "AK-"+tmp;
        roomInfo.setRoomId(sdkId);
        roomInfo.setAppRoomId("APP"+tmp);
        roomInfo.setRoomMode(Integer.MIN_VALUE);
        // The room allows at most 32 audio streams, 8 video streams and 8 attendees.
        roomInfo.setMaxAudio(32);
        roomInfo.setMaxVideo(8);
        roomInfo.setMaxAttendee(8);
        roomInfo.setHostPassword(null);
        roomInfo.setOwnerId(AppConfigManager.getInstance().getUsername());
        AVDEngine.instance().scheduleRoom(roomInfo);
    }
}
