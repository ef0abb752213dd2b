package org.pjsip.pjsua2.app;

import ak.application.AKApplication;
import app.comm.CryptoUtils;
import app.im.RawIds;
import ak.im.module.IQException;
import ak.im.module.ServerConfig;
import ak.im.module.User;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.UserManager;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import ak.smack.VoipInviteIQ;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import com.asim.protobuf.Akeychat;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AccountMediaConfig;
import org.pjsip.pjsua2.AccountRegConfig;
import org.pjsip.pjsua2.AccountVideoConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CodecInfoVector;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.MediaFormatVideo;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.VidCodecParam;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pj_turn_tp_type;
import org.pjsip.pjsua2.pjmedia_srtp_use;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_type_e;
import org.pjsip.pjsua2.pjsua_stun_use;

public class VoIpManager {
    String protocol;
    private AtomicReference<SipCall> mCurrentCall = new AtomicReference<>();
    private int LOG_LEVEL;
    private static String TAG = "VoIpManager";
    private MCUWaiting mWaitingMCU;

    public static Endpoint ep;
    public static SipCallObserver observer;

    private AtomicReference<Boolean> isInit;
    private EpConfig epConfig;
    private Uri mRingtoneUri;
    private AccountConfig mAccountCfg;
    private AccountConfig mMcuAccountCfg;
    private SipAccount mAccount;
    private SipAccount mMcuAccount;
    private Context mContext;
    private SipLogWriter logWriter;
    private AudioManager mAudioManager;
    private Vibrator mVibrator;

    /**
     * 初始化pjsip
     */
    private void initPJSIP(Context mContext) {
        if (AKApplication.isX86()) {
            return;
        }
        Logger.i(TAG, "start init pjsip:2.8:" + AKApplication.sdkVer);
        if (isInit.get()) {
            Logger.w(TAG, "had init do not init again");
            checkMCUPush();
            return;
        }

        makeSureNoiseFileExist();
        mRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(mContext,
                RingtoneManager.TYPE_RINGTONE);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        this.mContext = mContext;
        // Static and built only once, so it stays bound to the manager that first ran init.
        if (observer == null) {
            observer = new SipCallObserver() {

                @Override
                public void notifyIncomingCall(SipCall sipCall) {
                    // An incoming SIP call is only answered when the app already holds a current
                    // call for that user. With none, it is declined with 603, and a different
                    // caller gets 486 busy.
                    SipCall mCurrentCall = getmCurrentCall();
                    if (mCurrentCall == null) {
                        Logger.w(TAG, "getmCurrentCall is null");
                        try {
                            CallOpParam param = new CallOpParam();
                            param.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                            sipCall.hangup(param);
                        } catch (Exception e) {
                            ActivityNavigator.logException(e);
                        }
                    }
                    else {
                        String remoteUri = sipCall.getCaller();
                        if (!getUsernamebycontact(remoteUri).equals(mCurrentCall.getCallUsername())) {
                            //非当前接受的来电，需要hangup
                            try {
                                Logger.w(TAG, "This caller " + remoteUri + " is not excepted ");
                                CallOpParam param = new CallOpParam();
                                param.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
                                sipCall.hangup(param);
                            } catch (Exception e) {
                                ActivityNavigator.logException(e);
                            }
                        }
                        else {
                            sipCall.setCallUsername(mCurrentCall.getCallUsername());
                            sipCall.setInviteRequest(mCurrentCall.getInviteRequest());
                            sipCall.akeyCallId = mCurrentCall.akeyCallId;
                            sipCall.setCallerSecMode(mCurrentCall.getCallerSecMode());
                            sipCall.setCallee(true);
                            sipCall.setCalleeUsername(AppConfigManager.getInstance().getUsername());
                            sipCall.setCalleeSecMode(AKeyManager.getInstance().getSecMode());
                            // Swaps the expected call for the live pjsip call only if no other
                            // thread replaced the current call meanwhile. If it changed, the call
                            // is still answered but the newer current call is kept.
                            VoIpManager.this.mCurrentCall.compareAndSet(mCurrentCall, sipCall);
                            // The accepting thread is registered with pjsip before the call is
                            // answered, since pjlib rejects calls made from threads it does not
                            // know.
                            makeSureCurrentThreadIsRegisteredInPjSip();
                            acceptSipCall();
                        }
                    }
                }

                @Override
                public void notifyRegState(pjsip_status_code code, String reason, int expiration) {
                    Logger.i(TAG, "notify reg state:" + code + ",reason:" + reason + ",expiration:" + expiration);
                    String message = "";
                    // An expiration of 0 marks an unregistration, any other value a registration.
                    if (expiration == 0)
                        message += "Unregistration";
                    else
                        message += "Registration";

                    // Any 2xx counts as success: 200 / 100 is 2, 401 / 100 is 4.
                    if (code.swigValue() / 100 == 2)
                        message += " successful";
                    else
                        message += " failed: " + reason;

                    handleMessage(3, message, code, reason);
                }

                @Override
                public void notifyCallState(SipCall call) {
                    Call mCurrentCall = getInstance().getmCurrentCall();
                    if (call == null || mCurrentCall == null) {
                        Logger.w(TAG, "null call,current call:" + mCurrentCall + ",call:" + call);
                        return;
                    }
                    Logger.i(TAG, "notify call state");
                    // State events for any call other than the current one are dropped, matched by
                    // pjsip call id.
                    if (call.getId() != mCurrentCall.getId()) {
                        Logger.w(TAG, "different call id");
                        return;
                    }
                    CallInfo ci;
                    try {
                        ci = call.getInfo();
                        Logger.i(TAG, "notify call state,state:" + ci.getStateText());
                    } catch (Exception e) {
                        Logger.w(TAG, "get info failed");
                        e.printStackTrace();
                        return;
                    }
                    handleMessage(2, ci, null, null);
                }

                @Override
                public void notifyCallMediaState(SipCall call, int state) {
                    Logger.i(TAG, "notify call media state:" + state);
                    // Conference calls reopen the call screen with "update_state". Other calls
                    // only post a media-changed event.
                    if (call != null && call.isConference) {
                        startCallActivity(call.getCallUsername(), getmCurrentCall().akeyCallId, "update_state", -1);
                    } else if (call != null) {
                        EventBusHelper.sendEvent(new AKSipCallEvent(11, null, "notify-media-changed"));
                    }
                }

                @Override
                public void notifyInstantMessage(OnInstantMessageParam prm) {
                    Logger.i(TAG, "notify instant message");
                    Logger.i(TAG, "From     : " + prm.getFromUri());
                    Logger.i(TAG, "To       : " + prm.getToUri());
                    Logger.i(TAG, "Contact  : " + prm.getContactUri());
                    Logger.i(TAG, "Mimetype : " + prm.getContentType());
                    Logger.i(TAG, "Body     : " + prm.getMsgBody());
                }
            };
        }

        // A failure in libCreate, libInit or libStart returns before isInit is set, so a later
        // call runs the whole setup again.
        try {
            ep.libCreate();
        } catch (Exception e) {
            return;
        }

        // Override log level setting
        TransportConfig udpTransportConfig = new TransportConfig();

        epConfig.getLogConfig().setLevel(LOG_LEVEL);
        epConfig.getLogConfig().setConsoleLevel(LOG_LEVEL);
        LogConfig log_cfg = epConfig.getLogConfig();
        logWriter = new SipLogWriter();
        log_cfg.setWriter(logWriter);
        // Clears the CR, newline and sender flags from the default decoration and keeps the rest,
        // so SipLogWriter gets bare lines.
        log_cfg.setDecor(log_cfg.getDecor() &
                ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() |
                        pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue() |
                        pj_log_decoration.PJ_LOG_HAS_SENDER.swigValue()));

        ServerConfig serverConfig = AppConfigManager.getInstance().getServer();
        // Set ua config
        UaConfig ua_cfg = epConfig.getUaConfig();
        ua_cfg.setUserAgent(android.os.Build.DEVICE);
        String stun_uri;
        if (serverConfig.isUseStun()) {
            // With a STUN port the server is host:port, for example "stunhost:3478". Otherwise the
            // SIP host is used alone, with the library's default STUN port.
            if (serverConfig.getStunPort() > 0) {
                stun_uri = serverConfig.getStunHost() + ":" + serverConfig.getStunPort();
            } else {
                stun_uri = serverConfig.getSipHost();
            }
            Logger.i(TAG, "check stun:" + stun_uri);
            StringVector stun_servers = new StringVector();
            stun_servers.add(stun_uri);
            ua_cfg.setStunServer(stun_servers);
        }

        // Unboxed at the comparison below, so a null TLS port throws before any transport is
        // created.
        Integer localTlsPort = serverConfig.getTlsPort();

        // Both ids stay 0 when their transport cannot be created. pjsua numbers transports from 0
        // in creation order, so an account falling back to 0 uses the UDP transport created first.
        int tcpTransport = 0;
        int tlsTransport = 0;

        try {
            ep.libInit(epConfig);
        } catch (Exception e) {
            return;
        }

        try {
            ep.transportCreate(
                    pjsip_transport_type_e.PJSIP_TRANSPORT_UDP,
                    udpTransportConfig);

        } catch (Exception e) {
            System.out.println(e);
        }
        try {
            tcpTransport = ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP,
                    udpTransportConfig);
        } catch (Exception e) {
            Logger.w(TAG, "tcp create error");
        }

        // A TLS transport exists only when a TLS port is configured, and a failure leaves the id
        // at 0.
        if (localTlsPort > 0) {
            try {
                tlsTransport = ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS,
                        udpTransportConfig);
            } catch (Exception e) {
                Logger.w(TAG, "tls create error");
                tlsTransport = 0;
            }
        }

        try {
            ep.libStart();
        } catch (Exception e) {
            return;
        }

        try {
            //开启通话服务器
            User user = UserManager.getInstance().getUserMe();
            Logger.i(TAG, "init sip,sip host:" + serverConfig.getSipHost() + ",mcu host:" + serverConfig.getMcuIP());
            mAccountCfg = new AccountConfig();
            AccountRegConfig regCfg = new AccountRegConfig();
            mAccountCfg.getNatConfig().setSipStunUse(
                    pjsua_stun_use.PJSUA_STUN_USE_DEFAULT);
            mAccountCfg.getNatConfig().setIceEnabled(true);
            mAccountCfg.getNatConfig().setMediaStunUse(
                    pjsua_stun_use.PJSUA_STUN_USE_DEFAULT);
            mAccountCfg.getNatConfig().setContactRewriteUse(2);
            mAccountCfg.getNatConfig().setViaRewriteUse(0);
            // Must match the registrar URI chosen below: TLS transport with the TLS port,
            // otherwise TCP with the SIP port and the protocol field.
            mAccountCfg.getSipConfig().setTransportId(localTlsPort > 0 ? tlsTransport : tcpTransport);//有TLS端口时用TLS传输协议，否则用TCP
            regCfg.setRegisterOnAdd(true);
            if (localTlsPort > 0) {
                AccountMediaConfig mediaConfig = new AccountMediaConfig();
                // SRTP is optional on the TLS path. The non-TLS path keeps the library's media
                // default.
                mediaConfig.setSrtpUse(pjmedia_srtp_use.PJMEDIA_SRTP_OPTIONAL);
                mAccountCfg.setMediaConfig(mediaConfig);
                regCfg.setRegistrarUri("sip:" + serverConfig.getSipHost() +
                        ":" + serverConfig.getTlsPort() + ";transport=tls " +
                        "");
                mAccountCfg.setIdUri(" <sip:"
                        + getMySipUsername() + "@" + serverConfig.getSipHost() + ":" + serverConfig.getTlsPort() + ">");
            } else {
                regCfg.setRegistrarUri("sip:" + serverConfig.getSipHost() +
                        ":" + serverConfig.getSipPort() + ";transport=" + protocol);
                mAccountCfg.setIdUri(" <sip:"
                        + getMySipUsername() + "@" + serverConfig.getSipHost() + ":" + serverConfig.getSipPort() + ";transport=" + protocol + ">");
            }

            //初始化TURN服务器
            String turn_uri;
            String turnServer = serverConfig.getSipTurnServerHost();
            int tureServerPort = serverConfig.getSipTurnServerPort();
            Logger.i(TAG, "check turn server host:" + turnServer + ",port:" + tureServerPort);
            // TURN over UDP is enabled only when both host and a positive port are set, giving
            // "host:port".
            if (!TextUtils.isEmpty(turnServer) && tureServerPort > 0) {
                turn_uri = turnServer + ":" + tureServerPort;
                mAccountCfg.getNatConfig().setTurnServer(turn_uri);
                mAccountCfg.getNatConfig().setTurnEnabled(true);
                mAccountCfg.getNatConfig().setTurnConnType(pj_turn_tp_type.PJ_TURN_TP_UDP);
            } else {
                Logger.w(TAG, "we wo't enable turn server");
            }

            //设置如果注册失败,重新注册时间
            regCfg.setRetryIntervalSec(10);

            //设置会话超时90秒
            mAccountCfg.getCallConfig().setTimerSessExpiresSec(90);

            Logger.i(TAG, "default reg time:" + regCfg.getTimeoutSec());
            mAccountCfg.setRegConfig(regCfg);

            mAccountCfg.getVideoConfig().setAutoTransmitOutgoing(true);
            mAccountCfg.getVideoConfig().setAutoShowIncoming(true);

            mAccount = addAcc(mAccountCfg);

            // Without the main account, init is still marked done and the MCU account is never
            // added, so later calls only re-check MCU push.
            if (mAccount == null) {
                Logger.w(TAG, "add account failed return");
                isInit.compareAndSet(isInit.get(), true);
                return;
            }

            //设置注册刷新间隔10分钟
            mAccount.getInfo().setRegExpiresSec(600);

            CodecInfoVector vector = ep.videoCodecEnum();
            long size = vector.size();
            // Every video codec is set to encode 480x640 portrait and decode up to 720x1280. Only
            // the fps numerator is set to 20, so the rate is 20 divided by the existing
            // denominator.
            for (int i = 0; i < size; i++) {
                VidCodecParam param = ep.getVideoCodecParam(vector.get(i).getCodecId());
                MediaFormatVideo enc = param.getEncFmt();
                MediaFormatVideo dec = param.getDecFmt();
                enc.setWidth(480);
                enc.setHeight(640);
                enc.setFpsNum(20);
                dec.setWidth(720);
                dec.setHeight(1280);
                dec.setFpsNum(20);

                // Remote fmtp values are ignored, so these fixed formats apply whatever the peer
                // offers.
                param.setIgnoreFmtp(true);
                try {
                    ep.setVideoCodecParam(vector.get(i).getCodecId(), param);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only logs the decoder fmtp pairs.
                long size1 = param.getDecFmtp().size();
                for (int j = 0; j < size1; j++) {
                    String checkValue = param.getDecFmtp().get(j).getVal();
                    Logger.w(TAG, "check video params,name:" + param.getDecFmtp().get(j).getName() + ",val:" + checkValue);
                }
                Logger.i(TAG, "check codec:" + vector.get(i).getCodecId());
            }

            //开启会议服务器
            mMcuAccountCfg = new AccountConfig();
            String nickname = user.getNickName();
            // substring(1) drops the first character of the user name, for example "a1001" becomes
            // "1001". An empty name throws and skips the rest of the MCU setup.
            String str2 = nickname + " <sip:"
                    + user.getName().substring(1) + "@" + serverConfig.getMcuIP();
            // A positive MCU TLS port selects the TLS transport, mandatory SRTP and a
            // transport=tls URI. Otherwise the account uses TCP with SRTP disabled.
            boolean isMCUTls = serverConfig.getMcuTLSPort() > 0;
            if (isMCUTls) {
                str2 += ":" + serverConfig.getMcuTLSPort() + ";transport=tls>";
            } else {
                str2 += ":" + serverConfig.getMcuPort() + ";transport=tcp>";
            }
            mMcuAccountCfg.setIdUri(str2);

            mMcuAccountCfg.getVideoConfig().setAutoTransmitOutgoing(true);
            mMcuAccountCfg.getVideoConfig().setAutoShowIncoming(true);

            AccountMediaConfig mediaCfg = new AccountMediaConfig();
            if (isMCUTls) {
                mediaCfg.setSrtpUse(pjmedia_srtp_use.PJMEDIA_SRTP_MANDATORY);
            } else {
                mediaCfg.setSrtpUse(pjmedia_srtp_use.PJMEDIA_SRTP_DISABLED);
            }

            mMcuAccountCfg.setMediaConfig(mediaCfg);

            turnServer = serverConfig.getMcuTurnServerHost();
            tureServerPort = serverConfig.getMcuTurnServerPort();
            Logger.i(TAG, "check turn server host:" + turnServer + ",port:" + tureServerPort);
            if (!TextUtils.isEmpty(turnServer) && tureServerPort > 0) {
                turn_uri = turnServer + ":" + tureServerPort;
                mMcuAccountCfg.getNatConfig().setTurnServer(turn_uri);
                mMcuAccountCfg.getNatConfig().setTurnEnabled(true);
                mMcuAccountCfg.getNatConfig().setTurnConnType(pj_turn_tp_type.PJ_TURN_TP_UDP);
            } else {
                Logger.w(TAG, "we wo't enable turn server");
            }

            mMcuAccountCfg.getNatConfig().setSipStunUse(
                    pjsua_stun_use.PJSUA_STUN_USE_DEFAULT);
            mMcuAccountCfg.getNatConfig().setIceEnabled(true);
            mMcuAccountCfg.getNatConfig().setMediaStunUse(
                    pjsua_stun_use.PJSUA_STUN_USE_DEFAULT);
            if (isMCUTls) {
                mMcuAccountCfg.getSipConfig().setTransportId(tlsTransport);//设置TLS传输协议
            } else {
                mMcuAccountCfg.getSipConfig().setTransportId(tcpTransport);//设置TCP传输协议
            }
            mMcuAccount = addAcc(mMcuAccountCfg);
            checkMCUPush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when the account block above threw, so a partial setup also counts as
        // initialised.
        isInit.compareAndSet(isInit.get(), true);
    }

    private void makeSureNoiseFileExist() {
        String noiseFilePath = getNoiseFilePath();
        String noiseFileMd5 = CryptoUtils.calculateMD5(new File(noiseFilePath));
        // The noise file is rewritten from the raw resource when the path is invalid or its MD5
        // differs from the expected digest, compared ignoring case.
        if (!FileUtils.checkPathValid(noiseFilePath) || !"45800C81D3030FE1900DE577FFE0D3C2".equalsIgnoreCase(noiseFileMd5)) {
            try {
                FileUtils.deleteFile(noiseFilePath);
                FileUtils.copyFile(mContext.getResources().openRawResource(RawIds.noise), noiseFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.w(TAG, "noise file exit and valid");
        }
    }

    /**
     * Returns -1 for a null argument, 0 once makeCall returns, and 7 when it throws. On failure
     * the native call is deleted and the current call cleared.
     */
    private int makeVideoConferenceCall(SipCall call, CallOpParam prm, String createdConfId) {
        if (prm == null || call == null || createdConfId == null) {
            Logger.w(TAG, "illegal params for make call:" + createdConfId);
            return -1;
        }
        int result = 0;
        try {
            String destUri;
            ServerConfig serverConfig = AppConfigManager.getInstance().getServer();
            // Produces "<sip:confId@mcuIp:tlsPort;transport=tls>", or the plain MCU port with
            // transport=tcp when no TLS port is set.
            if (serverConfig.getMcuTLSPort() > 0) {
                destUri = "<sip:" + createdConfId + "@" + serverConfig.getMcuIP()
                        + ":" + serverConfig.getMcuTLSPort();
                destUri += ";transport=tls>";
            } else {
                destUri = "<sip:" + createdConfId + "@" + serverConfig.getMcuIP()
                        + ":" + serverConfig.getMcuPort();
                destUri += ";transport=tcp>";
            }
            call.makeCall(destUri, prm);
            result = 0;
        } catch (Exception e) {
            Logger.w(TAG, "video conference call exception");
            call.delete();
            e.printStackTrace();
            result = 7;
            setCurrentCall(null);
        }
        if (result == 0) {
            Logger.i(TAG, "successful call");
        }
        return result;
    }

    /**
     * Runs the IQ round trip on each subscription. It emits the shared MCUWaiting with its member
     * list filled, or errors with OFFLINE, SERVER_INTERNAL_ERR or TIMEOUT.
     */
    private Observable<MCUWaiting> queryMcuMember(String createConfId, boolean fromPush) {
        return Observable.create(emitter -> {
            XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
            if (connection == null) {
                Logger.w(TAG, "connection is null send voip invite ready failed");
                emitter.onError(new IQException(IQException.OFFLINE));
                return;
            }
            VoipInviteIQ iq = new VoipInviteIQ(createConfId);
            // The collector is created before sending, so a reply arriving straight away is not
            // missed.
            StanzaFilter filter = new StanzaIdFilter(iq.getStanzaId());
            StanzaCollector collector = connection.createStanzaCollector(filter);
            try {
                // A send failure is only logged. The wait below then runs for the full reply
                // timeout and ends in TIMEOUT.
                connection.sendStanza(iq);
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger.w(TAG, "encounter excp(fail) when send voip invite ready ");
            }
            VoipInviteIQ result = null;
            try {
                result = collector.nextResult(SmackConfiguration.getDefaultReplyTimeout());
                collector.cancel();
            } catch (Exception e1) {
                e1.printStackTrace();
                // A reply of another stanza type fails the cast and is reported as a server error,
                // not a timeout.
                if (e1 instanceof ClassCastException) {
                    emitter.onError(new IQException(IQException.SERVER_INTERNAL_ERR));
                    return;
                } else {
                    Logger.w(TAG, "encounter excp(fail) when send voip invite ready result");
                }
            }
            if (result == null) {
                emitter.onError(new IQException(IQException.TIMEOUT));
            } else {
                // mWaitingMCU must be set before subscribing. Its members are overwritten in
                // place.
                mWaitingMCU.members = result.getmResponse().getMemberlistList();
                emitter.onNext(mWaitingMCU);
                emitter.onComplete();
            }

        });
    }

    private void restartCallActivity(String toUser, String akeyCallId, int type) {
        Intent intent = new Intent(mContext, CallActivity.class);
        Activity top = AKApplication.getTopActivity();
        // Without a foreground activity, the application context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        if (top == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("call_er_key", toUser);
        // The akeyCallId travels under the "call_ee_key" extra.
        intent.putExtra("call_ee_key", akeyCallId);
        intent.putExtra("call_type_key", type);
        intent.putExtra("start_purpose", "voip_restore_call_ui");
        if (top == null) {
            mContext.startActivity(intent);
        } else {
            top.startActivity(intent);
            // A zero animation for both directions makes the restored call screen appear without a
            // transition.
            top.overridePendingTransition(0, 0);
        }
    }

    /**
     * Holds a pending MCU conference invitation, and queryMcuMember fills in its member list.
     */
    private static class MCUWaiting {
        String caller;
        String callId;
        String callSubject;
        Akeychat.McuType type;
        List<String> members;
        long timestamp;

        @Override
        public String toString() {
            return "MCUWaiting{" +
                    "caller='" + caller + '\'' +
                    ", callId='" + callId + '\'' +
                    ", callSubject='" + callSubject + '\'' +
                    ", type=" + type +
                    ", members=" + members +
                    ", memtimestampbers=" + timestamp +
                    '}';
        }
    }

}
