/*
 * Runs the app's VoIP calls from one lazily created singleton. It starts the pjsip endpoint with a
 * P2P account and an MCU conference account, starts the three tee video engine on demand, and
 * signals call setup, acceptance, end and keep-alive over XMPP request/response stanzas wrapped in
 * RxJava Observables. Incoming control messages and push payloads enter through the handle*
 * methods. These match them by session, call or room id against mCurrentCall, mThreeCall or the
 * pending mWaitingCall, then update ringtone, timer, foreground service and floating window and
 * post bus events for the call screens. Push invites are kept as deferred Observables and run only
 * after SIP registration or engine init succeeds. pjsip callbacks reach handleMessage through the
 * SipCallObserver that initPJSIP installs, so init must run before a SIP call is placed or
 * answered.
 */
package org.pjsip.pjsua2.app;

import ak.application.AKApplication;
import app.comm.CryptoUtils;
import ak.event.ToastEventFactory;
import app.im.AppBroadcaster;
import app.im.StringRes;
import ak.im.module.ServerConfig;
import ak.im.module.ThreeTeeCall;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.service.VoipFgService;
import app.im.utils.DateUtils;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import app.im.utils.ActivityNavigator;
import app.im.utils.ServiceUtils;
import ak.rx.BaseObserver;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tee3.avd.AVDEngine;
import com.asim.protobuf.Akeychat;

import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.jivesoftware.smack.packet.Message;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AudioMediaRecorder;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import app.im.ui.activity.IBaseActivity;
import app.im.utils.FileUtils;
import android.annotation.SuppressLint;
import cn.tee3.avd.RoomInfo;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.text.SimpleDateFormat;
import java.util.Date;
import app.im.RawIds;
import ak.im.module.IQException;
import ak.im.module.User;
import ak.smack.VoipInviteIQ;
import android.media.RingtoneManager;
import android.text.TextUtils;
import java.io.File;
import java.io.IOException;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.pjsip.pjsua2.AccountMediaConfig;
import org.pjsip.pjsua2.AccountRegConfig;
import org.pjsip.pjsua2.AccountVideoConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CodecInfoVector;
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
import org.pjsip.pjsua2.pjsip_transport_type_e;
import org.pjsip.pjsua2.pjsua_stun_use;
import ak.im.modules.display_name.DisplayNameUtils;
import app.im.ui.activity.IBaseActivityHolder;
import app.im.AppConstants;
import ak.smack.VoipInviteReadyIQ;
import cn.tee3.avd.Room;
import com.alibaba.fastjson.JSONObject;
import java.lang.ref.WeakReference;
import org.jxmpp.jid.EntityBareJid;
import app.im.ColorRes;
import app.im.DimenRes;
import app.im.DrawableRes;
import app.im.utils.DimenUtils;
import app.im.utils.ScreenUtils;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import cn.tee3.avd.MVideo;
import cn.tee3.avd.VideoRenderer;
import com.alibaba.fastjson.JSON;
import org.jetbrains.annotations.NotNull;
import org.pjsip.pjsua2.VideoWindowHandle;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
import app.comm.Base64;
import app.comm.CommUtils;
import app.im.utils.EventUtils;
import app.im.utils.LogUtils;
import com.alibaba.fastjson.JSONArray;

import ak.im.module.Group;
import ak.im.module.Server;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.ServerManager;
import cn.tee3.avd.MUserManager;
import io.reactivex.functions.Function;
import ak.api.McuApi;
import ak.event.MessageSavedEvent;
import ak.event.MessageUpdateEvent;
import ak.im.module.ChatMessage;
import ak.im.module.GroupUser;

import app.im.utils.HttpBytesLoader;
import ak.smack.McuInviteStanza;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import okhttp3.OkHttpClient;
import org.pjsip.pjsua2.CallSetting;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import ak.smack.IQFromTo;
import ak.smack.VoipEndIQ;
import ak.smack.VoipInviteAckIQ;
import ak.smack.VoipKeepAliveIQ;
import ak.smack.VoipSessionQueryIQ;

/**
 *
 * Voip呼叫业务处理类
 *
 * Starts and tracks voice and video calls, both pjsip SIP calls and three tee room calls, and
 * allows only one call of either kind at a time.
 * Routes incoming VoIP control messages (audio, video, end, invite, kick, notify, push) to either
 * the current P2P SIP call or the current three-tee call, matched by call or room id. New invites
 * are refused or ignored while either kind of call exists.
 */
public class VoIpManager {
    /**
     * Compared with CallInfo.getStateText() in handleMessage. Only this exact text counts as
     * connected, and that is what stops the ringtone and starts the call timer for P2P calls.
     */
    public static String STATE_CONFIRMED = "CONFIRMED";
    private static String TAG = "VoIpManager";

    static {
        // Native libraries load only when the device is not x86. On x86 the static Endpoint stays
        // null and initPJSIP returns at once, so no pjsip call can be placed or answered there.
        if (!AKApplication.isX86()) {
            // A missing openh264 library is caught and only printed, so pjsua2 still loads without
            // it. An UnsatisfiedLinkError from pjsua2 is not caught and fails the class
            // initialisation.
            try {
                System.loadLibrary("openh264");
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
            System.loadLibrary("pjsua2");
        }
        Logger.i(TAG, "pjsua2 library load success");
        if (!AKApplication.isX86()) {
            // The single pjsip Endpoint is created once, when the class loads. deinit destroys and
            // deletes it and sets it to null, and nothing in this class creates it again.
            ep = new Endpoint();
        }
    }

    /**
     * Holds the one VoIpManager; getInstance fills it with compare-and-set so concurrent first
     * callers all end up with the same object.
     */
    private static AtomicReference<VoIpManager> sSingleton = new AtomicReference<VoIpManager>();

    /**
     * Set by handleMessage on each registration callback: true for any 2xx status, false
     * otherwise. handleVoIPPushMessage runs a stored push invite at once only while this is true;
     * otherwise the next successful registration runs it through checkVoIPPush.
     */
    private boolean isRegisterSuccess;
    /**
     * An atomic reference lets the io-thread callbacks read the latest call set from other
     * threads.
     * The current call is replaced with compare-and-set when a conference invite arrives, so a
     * call stored concurrently is not overwritten there.
     * Holds at most one active SipCall. Null means no pjsip call is in progress.
     */
    private AtomicReference<SipCall> mCurrentCall = new AtomicReference<SipCall>();
    /**
     * Static and atomic so it can be read without an instance; setIsWantLogout only moves it away
     * from false.
     */
    private static AtomicReference<Boolean> isWantLogout = new AtomicReference<>(false);
    /**
     * lis of registered accounts
     */
    public ArrayList<SipAccount> accList = new ArrayList<SipAccount>(); //保存多个账号信息
    /**
     * The P2P SIP account created in initPJSIP. It is null when account creation failed or before
     * init. P2P SipCall objects are built on it.
     */
    private SipAccount mAccount;
    private AccountConfig mAccountCfg;
    private EpConfig epConfig;
    private SipLogWriter logWriter;			//日志记录类
    /**
     * Applied to both the SipLogWriter and the console level of the endpoint log config in
     * initPJSIP.
     */
    private int LOG_LEVEL = 6;		        //pjsip内部的日志级别
    public static Endpoint ep; // pjsip 核心库的入口类，使用前需要初始化和启动
    /**
     * Together with callRecorder this forms the call recording pair; stopRecord acts only when
     * both are set and then clears both.
     */
    private AudioMedia audioMedia;
    private AudioMediaRecorder callRecorder;
    /**
     * Guards initPJSIP against running twice; deinit resets it so a later init call builds the
     * library again.
     */
    private AtomicReference<Boolean> isInit = new AtomicReference<>(false);
    private Context mContext;
    /**
     * The MCU conference account, also created in initPJSIP; conference and MCU-push SipCalls are
     * built on it, and launchAVConference returns 6 while it is null.
     */
    private SipAccount mMcuAccount;
    private AccountConfig mMcuAccountCfg;

    /**
     * Shared by startRingtone and startCallRingtone, both synchronized with stopRingtone so that a
     * player is never replaced while it is being released.
     */
    private MediaPlayer mRingTone;
    private Vibrator mVibrator;
    /**
     * The outgoing invite that sendVoIPInvite records before the IQ is sent.
     * handleVoIPNotifyMessage and handleVoIPEndtMessage match incoming session ids against its id.
     * clearVoIPPushWaitingTask resets it to null.
     */
    private WaitingCallerPartInfo mWaitingCall;
    /**
     * Deferred member query built by handleMCUPushMessage; it is subscribed only by checkMCUPush,
     * after init and once the main activity exists.
     */
    private Observable<MCUWaiting> mWaitHandlingMCUPushCall;
    /**
     * Deferred session query for a pushed P2P invite, paired with
     * mWaitHandlingVoIPPushCallInviteRequest; checkVoIPPush needs both to be non-null before it
     * subscribes.
     */
    private Observable<Akeychat.VoipSessionQueryResponse> mWaitHandlingVoIPPushCall;

    private Akeychat.VoipInviteRequest mWaitHandlingVoIPPushCallInviteRequest;//无论处理是否成功，都需要设置为空。

    /**
     * TextViews that the per-second timer updates, keyed by hashCode. The floating windows
     * register their labels here, and stopTimer empties it.
     */
    private SparseArray<TextView> mTimerTxts;

    /**
     * wm, params, mFloatLayout and isAddFloat form the state of the SIP call floating window.
     * displayCallFloatWindow builds them, and hideCallFloatWindow removes the view and resets them
     * on the main thread.
     */
    private WindowManager wm;
    private WindowManager.LayoutParams params;
    private RelativeLayout mFloatLayout;
    private boolean isAddFloat = false;
    /**
     * The subscriber of the running one-second interval. A non-null value means a timer is
     * running, and startTimer refuses to start a second one.
     */
    private BaseObserver<Long> mTimerSub;
    /**
     * threeTeeparams, threeTeewm, isAddThreeTeeFloat and mThreeTeeFloatLayout are the same window
     * state for the three tee call window, kept apart so both windows can be handled
     * independently.
     */
    private WindowManager.LayoutParams threeTeeparams;
    private WindowManager threeTeewm;
    private boolean isAddThreeTeeFloat = false;
    private RelativeLayout mThreeTeeFloatLayout;
    /**
     * Created lazily by setThreeTeeCall, so it stays null until the first three tee call;
     * getCurrentThreeTeeCall returns null in that case.
     */
    private AtomicReference<ThreeTeeCall> mThreeCall;
    /**
     * Receives the scheduled room id from the engine's onScheduleRoomResult; leaveThreeTeeRoom
     * clears it.
     */
    private ThreeTeeCallActivity.JoinResultListener mJoinResultListener;
    private AudioManager mAudioManager;
    /**
     * Set only when the engine reports init result 0; doReallyStartThreeTeeCallActivity refuses to
     * open the call screen until then and shows an "initializing" toast instead.
     */
    private boolean isThreeTeeInitSuccess;
    /**
     * The pending MCU push invite. queryMcuMember writes the member list into this object, so it
     * must still be set when the deferred query runs; checkMCUPush checks that before subscribing.
     */
    private MCUWaiting mWaitingMCU;
    /**
     * Disposed and cleared by cancelInitTask once the engine reports a successful init.
     */
    private BaseObserver mAVDInitSub;
    /**
     * Transport name used in SIP URIs whenever the server has no TLS port configured.
     */
    String protocol = "tcp";
    /**
     * Default ringtone looked up in initPJSIP and played by startRingtone for incoming calls.
     */
    private Uri mRingtoneUri;

    /**
     * Static callback target for SIP events. initPJSIP installs it only once, when it is still
     * null, and it forwards pjsip notifications into handleMessage.
     */
    public static SipCallObserver observer;
    /**
     * Kept in a field so initAVDAfterFailed can pass the same listener to the retried engine init.
     */
    AVDEngine.Listener avdListener;

    /**
     * Built by sendThreeTeeConfInvite and subscribed in onScheduleRoomResult, so the invite
     * messages go out only after the room id is known.
     */
    private Observable<String> willLaunchVideoConf;

    /**
     * The data kept for an outgoing P2P invite: its session id, the peer JID and the invite
     * request, which makeP2PCall later copies onto the SipCall it creates.
     */
    private static class WaitingCallerPartInfo {
        private String id;
        private String peerJid;
        private Akeychat.VoipInviteRequest inviteRequest;

        WaitingCallerPartInfo(String id, String peerJid, Akeychat.VoipInviteRequest inviteRequest) {
            this.id = id;
            this.peerJid = peerJid;
            this.inviteRequest = inviteRequest;
        }
    }

    /**
     * Holds a pending MCU conference invitation, and queryMcuMember fills in its member list.
     * An MCU conference invite held until it can be shown. timestamp is compared with server time
     * to expire it.
     * Holds an MCU push invite while its member list is being queried.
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

    /**
     * Only builds the EpConfig, and only off x86; all other setup happens in init and initPJSIP.
     */
    private VoIpManager() {
        if (!AKApplication.isX86()) {
            epConfig = new EpConfig();
        }
    }


    /**
     * 获取单例
     */
    public static VoIpManager getInstance() {
        // Lock-free lazy singleton. The loop rereads the reference until it either sees an
        // instance or wins the compare-and-set.
        while (true) {
            VoIpManager instance = sSingleton.get();
            if (null != instance) {
                return instance;
            }
            // If another thread set the reference first, the object built here is dropped and the
            // loop returns the winner's instance on the next pass.
            if (sSingleton.compareAndSet(null, new VoIpManager())) {
                return sSingleton.get();
            }
            Logger.w(TAG, "get instance failed get it again");
        }
    }

    public static boolean getIsWantLogout() {
        return isWantLogout.get();
    }

    private void addSecHeader(CallOpParam param) {
        Logger.w(TAG, "do not need add sec-mode flag for sip call");
    }

    /**
     * Safe to call repeatedly: it disposes only a live subscription and always nulls the field.
     */
    private void cancelInitTask() {
        if (mAVDInitSub != null && !mAVDInitSub.isDisposed()) {
            mAVDInitSub.dispose();
        }
        mAVDInitSub = null;
    }

    /**
     * Drops both the pending MCU invite and its deferred query, so checkMCUPush returns early
     * until a new push arrives.
     */
    private void clearMCUPushWaitingTask() {
        mWaitingMCU = null;
        mWaitHandlingMCUPushCall = null;
        Logger.w(TAG, "set waiting mcu handle call is null");
    }

    /**
     * Maps a CallLog to the record sent by sendSipCallMessage; the call type is "video_p2p" or
     * "audio_p2p" depending on isVideo, and the call status is left for the caller to set.
     */
    private AKCallInfo convertCallLogToCallInfo(CallLog callLog) {
        AKCallInfo info = new AKCallInfo();
        info.setCaller(callLog.getCaller());
        info.setCallee(callLog.getCallee());
        info.setLength(callLog.getDuration());
        if (callLog.isVideo()) {
            info.setCallType("video_p2p");
        } else {
            info.setCallType("audio_p2p");
        }
        return info;
    }

    /**
     * Builds a chat-type control stanza carrying a fresh unique id, the corrected server time, the
     * peer and the control type. Callers add "message.prop.ctrl.msgtype" and a body, then send it
     * through sendVoIPCtrlMessage.
     */
    private Message createVoipCtrlMessage(String with) {
        Message message = new Message();
        message.setType(Message.Type.chat);
        MessageManager.addProperty(message, "message.prop.id", StringUtils.genMessageUniqueId());
        MessageManager.addProperty(message, "message.prop.timestamp", DateUtils.getRightTime());
        MessageManager.addProperty(message, "message.prop.with", with);
        MessageManager.addProperty(message, "message.prop.type", "message.prop.type.ctrl");
        return message;
    }

    private void doReallyStartThreeTeeCallActivity(Activity activity, String purpose) {
        // Every path that opens the three tee screen ends here, so this check blocks the screen
        // until the engine has initialised.
        if (!isThreeTeeInitSuccess) {
            EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.initializing_pls_wait)));
            Logger.w(TAG, "is not successfully init");
            return;
        }
        Context context;
        boolean needNewTask;// 没有Activity时用应用上下文启动，需要新任务栈
        // Without an activity the application context is used, and Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
        if (activity == null) {
            context = AppBroadcaster.get();
            needNewTask = true;
        } else {
            context = activity;
            needNewTask = false;
        }
        Intent intent = new Intent();
        // When the application context is missing too, the ringtone started for an incoming invite
        // is stopped so it does not ring with no screen to answer it.
        if (context == null) {
            Logger.w(TAG, "illegal state");
            stopRingtone();
            return;
        }
        intent.setClass(context, ThreeTeeCallActivity.class);
        intent.putExtra("purpose", purpose);
        if (needNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The transition override is applied only with a real activity, because it is an Activity
        // method.
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Builds a SIP URI for a user, preferring TLS. With TLS port 5061 and user "u1_ab" it gives
     * "sip:u1_ab@<sipHost>:5061;transport=tls"; with no TLS port it uses the SIP port and the
     * protocol field.
     */
    private String getSipContact(String username) {
        ServerConfig cfg = AppConfigManager.getInstance().getServer();
        int tlsPort = cfg.getTlsPort();
        if (tlsPort > 0) {
            return "sip:" + username + "@" + cfg.getSipHost() + ":" + tlsPort + ";transport=tls";
        }
        return "sip:" + username + "@" + cfg.getSipHost() + ":" + cfg.getSipPort() + ";transport=" + protocol;
    }

    /**
     * The local SIP user name is the account name, "_", and the MD5 of the resource. The suffix
     * sets devices of the same account apart, and handleVoIPNotifyMessage compares against it to
     * tell which device took a session.
     */
    private String getMySipUsername() {
        return AppConfigManager.getInstance().getUsername() + "_" + CryptoUtils.MD5Encode(AppConfigManager.getInstance().getResource());
    }

    /**
     * Returns null when no server config is loaded, and that value is passed straight to the
     * engine init.
     */
    private String getThreeTeeAccessKey() {
        ServerConfig cfg = AppConfigManager.getInstance().getServer();
        if (cfg == null) {
            Logger.w(TAG, "null server-access key");
            return null;
        }
        return cfg.getThreeTeeAccessKey();
    }

    private String getThreeTeeSecretKey() {
        ServerConfig cfg = AppConfigManager.getInstance().getServer();
        if (cfg == null) {
            Logger.w(TAG, "null server-secret key");
            return null;
        }
        return cfg.getThreeTeeSecretKey();
    }

    /**
     * Joins IP and port as "ip:port" for the engine init. It returns null when no server config is
     * loaded.
     */
    private String getThreeTeeServer() {
        ServerConfig cfg = AppConfigManager.getInstance().getServer();
        if (cfg == null) {
            Logger.w(TAG, "null server");
            return null;
        }
        return cfg.getThreeTeeIP() + ":" + cfg.getThreeTeePort();
    }

    /**
     * 将秒数格式化为 mm:ss 或 hh:mm:ss
     */
    private String getTimeStrByLong(long seconds) {
        // Examples: 7 gives "00:07", 125 gives 2 minutes and 5 seconds, "02:05". 3725 gives 1
        // hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds, "01:02:05". Values of
        // 100 hours or more print three hour digits.
        String result;
        if (seconds < 60L) {
            result = "00:" + (seconds < 10L ? "0" + seconds : "" + seconds);
        } else if (seconds < 3600L) {
            long minutes = seconds / 60L;
            long secs = seconds % 60L;
            result = (minutes < 10L ? "0" + minutes : "" + minutes) + ":"
                    + (secs < 10L ? "0" + secs : "" + secs);
        } else {
            long hours = seconds / 3600L;
            String hourStr = hours < 10L ? "0" + hours : "" + hours;
            long minutes = seconds % 3600L / 60L;
            String hourMinuteStr = minutes < 10L ? hourStr + ":0" + minutes : hourStr + ":" + minutes;
            long secs = seconds % 60L;
            result = secs < 10L ? hourMinuteStr + ":0" + secs : hourMinuteStr + ":" + secs;
        }
        return result;
    }

    /**
     * Reverses getMySipUsername. "sip:u1_ab@host:5060" splits on ":" to "u1_ab@host", is cut at
     * "@" to "u1_ab", then at "_" to "u1". A contact with no ":" returns "", which never matches a
     * caller name.
     */
    private String getUsernamebycontact(String contact) {
        String[] split0 = contact.split(":");
        if (split0.length < 2) {
            Logger.w(TAG, "sipContact " + contact + " is invalid");
            return "";
        }
        return split0[1].split("@")[0].split("_")[0];
    }

    private void checkVoIPPush() {

        // Without a usable XMPP link the stored push task is kept untouched, so a later successful
        // registration can retry it.
        if (!ConnectionManager.ConnectionStatus.getInstance().isEffective()) {
            Logger.w(TAG, "xmpp is not effective");
            return;
        }

        // Both halves of the push are required, because the callback below needs the invite
        // request to build the incoming call.
        if (mWaitHandlingVoIPPushCall != null && mWaitHandlingVoIPPushCallInviteRequest != null) {
            mWaitHandlingVoIPPushCall.subscribeOn(Schedulers.newThread())
                    .subscribe(new BaseObserver<Akeychat.VoipSessionQueryResponse>() {
                        // The request is copied when the observer object is built, that is before
                        // the fields are cleared below, because the query finishes later on a new
                        // thread.
                        private final Akeychat.VoipInviteRequest inviteRequest = mWaitHandlingVoIPPushCallInviteRequest;

                        @Override
                        public void onError(Throwable e) {
                            Logger.w(TAG, "voip session query sessionid:" + inviteRequest.getVoipSessionId() + " error");
                            ActivityNavigator.logException(e);
                            EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.server_error_try_later)));
                        }

                        @Override
                        public void onNext(Akeychat.VoipSessionQueryResponse response) {
                            if (response == null) {
                                Logger.w(TAG, "voip session query sessionid:" + inviteRequest.getVoipSessionId() + " response is none");
                                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.server_error_try_later)));
                            } else if (response != null && response.getResult().getReturnCode() != 0) {
                                Logger.w(TAG, "voip session query sessionid:" + inviteRequest.getVoipSessionId() + " returncode:" + response.getResult().getReturnCode() + " description:" + response.getResult().getDescription());
                                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.server_error_try_later)));
                            } else if (response.getStatus() == Akeychat.VoipSessionStatus.VoipEnd) {
                                Logger.w(TAG, "this session call is finished");
                                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.call_stop)));
                            } else if (response.getStatus() == Akeychat.VoipSessionStatus.VoipStarting) {
                                Logger.w(TAG, "other app accepted this session call");
                                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.other_app_accept)));
                            } else {
                                // Builds the callee-side call from the pushed invite; the caller's
                                // user name is the local part of the peer JID, and both sec modes
                                // are read from the local key manager.
                                SipCall inboudCall = new SipCall(mAccount, 0x00000001);
                                String peerJid = inviteRequest.getPeerJid();
                                String username = peerJid.split("@")[0];
                                inboudCall.setCallUsername(username);
                                inboudCall.setInviteRequest(inviteRequest);
                                inboudCall.akeyCallId = inviteRequest.getVoipSessionId();

                                inboudCall.setCallerSecMode(AKeyManager.getInstance().getSecMode());
                                inboudCall.setCallee(true);
                                inboudCall.setCalleeUsername(AppConfigManager.getInstance().getUsername());
                                inboudCall.setCalleeSecMode(AKeyManager.getInstance().getSecMode());
                                setCurrentCall(inboudCall);

                                startRingtone();
                                String purpose = "voip_p2p_push_incoming";
                                // The push purpose makes startCallActivity pass the own user name
                                // as callee and stop if the current call has vanished by then.
                                startCallActivity(username, UserManager.getInstance().getUserMe().getName(), purpose, -1);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            // Cleared right after subscribing, so a second registration success does not run the
            // same push twice.
            mWaitHandlingVoIPPushCall = null;
            mWaitHandlingVoIPPushCallInviteRequest = null;
        } else {
            Logger.w(TAG, "mWaitHandlingVoIPPushCall is null");
        }
    }

    /**
     * Central dispatcher for pjsip callbacks and registration results. It returns true for the
     * what values it knows (0 to 4) and false for any other. Calls and callbacks arrive on pjsip
     * threads, so most UI work here goes through events or Rx schedulers.
     */
    private boolean handleMessage(int what, Object message, pjsip_status_code statusCode, String arg1) {
        Logger.i(TAG, "handle one message ,status is:" + what);
        if (0 == what) {
            Logger.i(TAG, "status is 0");
        } else if (2 == what) {// 消息类型为2， 呼叫状态变更
            AKSipCallEvent event = new AKSipCallEvent(4, null, "call-state");

            CallInfo info = (CallInfo) message;
            event.callInfo = info;
            EventBusHelper.sendEvent(event);//点对点通话
            // Confirmed means the call is connected. The ringtone stops, the foreground service
            // keeps the process alive, and only P2P calls start the timer, because startTimer also
            // sends the keep-alives that P2P sessions need.
            if (STATE_CONFIRMED.equals(info.getStateText())) {
                stopRingtone();
                // 通话建立后，启动 前台service
                ServiceUtils.launchForegroundService(mContext, VoipFgService.class);
                SipCall call = getmCurrentCall();
                if (null != call && !call.isConference) {
                    startTimer();//计时放在这里
                }
            }

            // A disconnect is resolved against the current call. Without one there is nothing to
            // tear down, and a conference only needs local cleanup because the MCU session is
            // ended elsewhere.
            if (info.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.swigValue()) {
                SipCall call = getmCurrentCall();
                if (null == call) {
                    Logger.w(TAG, "current call is null");
                } else {
                    if (!call.isConference) {
                        pjsip_status_code statusCode1 = info.getLastStatusCode();
                        Logger.i(TAG, "check status code:" + statusCode1);
                        // 404 Not Found ends the P2P session through hungUpNewSipCall, which also
                        // tells the server the session is over.
                        if (statusCode1.swigValue() == pjsip_status_code.PJSIP_SC_NOT_FOUND.swigValue()) {
                            Logger.w(TAG, "PJSIP_SC_NOT_FOUND cancel call");
                            hungUpNewSipCall(call.getCalleeUsername(), false, false);
                        } else if (statusCode1.swigValue() == pjsip_status_code.PJSIP_SC_REQUEST_TIMEOUT.swigValue()) {
                            Logger.w(TAG, "PJSIP_SC_REQUEST_TIMEOUT cancel call");
                            hungUpNewSipCall(call.getCalleeUsername(), true, false);
                        } else if (statusCode1.swigValue() == pjsip_status_code.PJSIP_SC_OK.swigValue() && call.hasMedia()) {
                            Logger.w(TAG, "receive SIP BYE ");
                            // 延迟2秒后再挂断
                            Observable.timer(2, TimeUnit.SECONDS, Schedulers.io())
                                    .subscribe((time) ->
                                            hungUpNewSipCall(call.getCalleeUsername(), false, false));
                        } else {
                            Logger.w(TAG, "statusCode " + statusCode1 + " cancel call");
                            hungUpNewSipCall(call.getCalleeUsername(), false, false);
                        }
                    } else {
                        hideCallFloatWindow();
                        ServiceUtils.stopService(mContext, VoipFgService.class);
                        stopRingtone();
                        setCurrentCall(null);

                    }
                    // Dumps statistics after the decision, using the call captured before any
                    // clearing, so the dump is still taken even when the current call has been
                    // reset.
                    dumpCurrentCallInfo(call, "disconnect");
                }
            }
        } else if (4 == what) {// 消息类型为4，通知观察者当前通话
            // Re-enters the observer so the state of the current call is reported as if pjsip had
            // notified it.
            SipCall call = VoIpManager.getInstance().getmCurrentCall();
            VoIpManager.observer.notifyCallState(call);
        } else if (3 == what) {// 消息类型为3，注册状态变更
            String status = (String) message;
            Logger.i(TAG, "register status:" + status);

            // SIP status classes are taken by integer division: 200 / 100 = 2 counts as success,
            // 503 / 100 = 5 counts as failure.
            int code = statusCode.swigValue();
            if (code / 100 == 2) {
                isRegisterSuccess = true;
                // A successful registration is the trigger for a P2P push invite that was waiting
                // for the SIP account to be ready.
                checkVoIPPush();
            } else {
                isRegisterSuccess = false;
                if (code == 503) {// 注册服务器不可用，通知界面
                    SipCall call = getmCurrentCall();
                    if (null != call) {// 通话中？
                        if (call.isConference) {
                            hungUpSipCall("", false, false);
                        } else {
                            hungUpNewSipCall("", false, false);
                        }
                        // 通知界面 网络不可用
                        AKSipCallEvent event = new AKSipCallEvent(10, null, "network-unreachable");
                        EventBusHelper.sendEvent(event);
                    }
                }
            }
        } else if (1 == what) {// 消息类型为1，收到呼入
            Logger.i(TAG, "handle incoming call");
            SipCall call = (SipCall) message;
            CallOpParam prm = new CallOpParam();

            // Only one SIP call may exist, so a second incoming call is rejected with 486 Busy
            // Here and its native object is freed.
            if (null != VoIpManager.getInstance().getmCurrentCall()) {
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
                try {
                    Logger.w(TAG, "has a call hangup current in coming call");
                    call.hangup(prm);
                    setCurrentCall(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // delete() runs after the hang-up attempt whether or not it threw, so the rejected
                // call never stays allocated.
                call.delete();
                return true;
            }
            // The call is stored before it is answered, so state callbacks that follow find it as
            // the current call.
            setCurrentCall(call);
            startRingtone();
            // Answers provisionally with 180 Ringing; the final 200 OK comes from acceptSipCall
            // when the user accepts.
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
            try {
                call.answer(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i(TAG, "start incoming call activity");
            dumpCurrentCallInfo(call, "incoming");

            // The callee user name is filled in before the screen starts, because
            // startCallActivity and the screen read it from the call.
            call.setCalleeUsername(AppConfigManager.getInstance().getUsername());

            startCallActivity(call.getCallUsername(), call.getCalleeUsername(), "voip_p2p_incoming", -1);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 初始化 three
     */
    private void initAVD(IBaseActivity iBase,ThreeTeeInitSuccess initSuccess) {


        // When the engine is already initialised the callback runs at once, so callers can always
        // use it to open the call screen.
        if (isThreeTeeInitSuccess) {
            Logger.w(TAG, "3tee had init return");
            if (initSuccess!=null){
                initSuccess.doSomething(iBase);
            }
            return;
        }
        Logger.i(TAG, "start ini avd");

        Logger.i(TAG, "start ini avd2");
        // The engine is set up only when the server offers video MCU and names "three" as its
        // video provider; otherwise the method returns without calling initSuccess, so no screen
        // opens.
        if (!isSupportVideoMcu()) {
            Logger.w(TAG, "not support video mcu");
            return;
        }

        if (!"three".equals(AppConfigManager.getInstance().getServer().getVideoProvider())) {
            Logger.w(TAG, "not three tee provider");
            return;
        }

        Logger.i(TAG, "start ini avd 3");
        // N2MSetting must be initialised first because onInitResult reads the resolution, codec
        // and data channel options from it.
        N2MSetting.getInstance().init(mContext);

        Logger.i(TAG, "onCreate, begin init AVDEngine ");
        // Dump and log file names carry a yyyyMMdd_HHmmss stamp, so every init writes new files in
        // the global cache folder.
        String baseDir = FileUtils.getGlobalCachePath();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String avdDump = baseDir + "nice2meet" + formatter.format(new Date()) + ".dump";
        AVDEngine.instance().setDumpFile(avdDump);
        String avdLog = baseDir + "nice2meet" + formatter.format(new Date()) + ".log";
        AVDEngine.instance().setLogParams("debug info", avdLog);

        // Engine callbacks stay attached for the whole process. Init success triggers any pending
        // MCU push, and room scheduling results feed the pending conference invite.
        avdListener = new AVDEngine.Listener() {

            @Override
            public void onInitResult(int result) {
                Logger.i(TAG, "onInitResult result:" + result);

                // Any non-zero result schedules another init through initAVDAfterFailed and leaves
                // isThreeTeeInitSuccess false, so the screen stays blocked.
                if (result != 0) {
                    Logger.w(TAG, "init failed");
                    initAVDAfterFailed();
                    return;
                }
                // The flag is set before the options and before checkMCUPush, because a pending
                // MCU push may open the three tee screen, which checks this flag.
                cancelInitTask();
                isThreeTeeInitSuccess = true;
                // Options are set right after init succeeds and before any room is joined, so
                // every room uses them.
                AVDEngine.instance().setOption(AVDEngine.Option.eo_camera_mode_frontback, "true");
                AVDEngine.instance().setOption(AVDEngine.Option.eo_camera_capability_default,
                        N2MSetting.getInstance().getVideoResolutionOption());
                AVDEngine.instance().setOption(AVDEngine.Option.eo_video_codec_priority,
                        N2MSetting.getInstance().getVideoCodecOption());
                AVDEngine.instance().setOption(AVDEngine.Option.eo_data_channel_tcp_priority,
                        N2MSetting.getInstance().getDataChannelNetOption());
                // An MCU push that arrived before the engine was ready is handled now.
                checkMCUPush();
                if (initSuccess!=null){
                    initSuccess.doSomething(iBase);
                }
            }

            @Override
            public void onUninitResult(int reason) {
                Logger.i(TAG, "onUninitResult reason:" + reason);
            }

            @Override
            public void onScheduleRoomResult(int result, String room) {

                Logger.i(TAG, "onScheduleRoomResult,result=" + result + ",roomId=" + room);
                ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();
                if (threeTeeCall != null) {
                    threeTeeCall.setRoomId(room);
                    // The invite is sent on an io thread and the join listener is told on the main
                    // thread; without a pending invite only the room id is stored.
                    if (willLaunchVideoConf != null) {
                        willLaunchVideoConf.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onNext(String test) {
                                        // Rereads the current call because the user may have left
                                        // the call while the invite was being sent.
                                        ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();
                                        if (threeTeeCall == null) {
                                            Logger.w(TAG, "null empty");
                                            return;
                                        }
                                        Logger.i(TAG, "schedule room id:" + threeTeeCall.getRoomId());
                                        if (mJoinResultListener != null) {
                                            mJoinResultListener.result(result, threeTeeCall.getRoomId());
                                        } else {
                                            Logger.w(TAG, "join result is null");
                                        }
                                    }
                                });
                    }
                } else {
                    Logger.w(TAG, "call is null return");
                }
            }

            @Override
            public void onGetRoomResult(int result, RoomInfo room) {
                Logger.i(TAG, "onGetRoomResult,result=" + result + ",roomId=" + room.toString());
            }

            @Override
            public void onFindRoomsResult(int result, List<RoomInfo> rooms) {

            }

            @Override
            public void onCancelRoomResult(int result, String roomId) {

            }
        };

        try {
            String serverUrl = getThreeTeeServer();
            Logger.i(TAG, "check three tee server url:" + serverUrl);
            // The engine answers asynchronously through avdListener; ret is only the synchronous
            // start status and is just logged.
            int ret = AVDEngine.instance().init(mContext, avdListener, serverUrl, getThreeTeeAccessKey(), getThreeTeeSecretKey());
            if (ret != 0) {
                Logger.w(TAG, "onCreate, init AVDEngine failed. ret=" + ret);
            }
            Logger.i(TAG, "init avd success");
        } catch (Exception e) {
            Logger.w(TAG, "init avd exception:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Retries the AVD engine init after five seconds.
     */
    @SuppressLint("CheckResult")
    private void initAVDAfterFailed() {
        // The retry reuses avdListener, so a further failure lands in onInitResult again and
        // schedules another attempt; attempts continue until the engine reports success.
        Observable.timer(5, TimeUnit.SECONDS, Schedulers.newThread())
                .subscribe(aLong -> AVDEngine.instance().init(mContext, avdListener, getThreeTeeServer(), getThreeTeeAccessKey(), getThreeTeeSecretKey()));
    }

    /**
     * 初始化pjsip
     */
    private void initPJSIP(Context mContext) {
        // Without the native libraries there is no Endpoint, so nothing here can run on x86.
        if (AKApplication.isX86()) {
            return;
        }
        Logger.i(TAG, "start init pjsip:2.8:" + AKApplication.sdkVer);
        // A second call does no setup but still tries a pending MCU push, because init is also the
        // point where such pushes are retried.
        if (isInit.get()) {
            Logger.w(TAG, "had init do not init again");
            checkMCUPush();
            return;
        }

        // Relies on mContext already being set by init, since the field is assigned only a few
        // lines further down.
        makeSureNoiseFileExist();
        // Looked up once; later changes to the system ringtone are not seen until init runs again.
        mRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(mContext,
                RingtoneManager.TYPE_RINGTONE);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Assigned here as well, so the observer and ringtone code below use the context passed to
        // this method.
        this.mContext = mContext;
        if (observer == null) {
            // The observer is static and installed only once, so a second init after deinit keeps
            // the first observer and its closures.
            observer = new SipCallObserver() {

                @Override
                public void notifyIncomingCall(SipCall sipCall) {
                    // An incoming SIP INVITE is accepted only after XMPP signalling created a
                    // matching current call; without one it is declined with 603.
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
                        // The caller's SIP user name is reduced to the account name and compared
                        // with the expected peer; another caller gets 486 Busy Here.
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
                            // The pjsip call object replaces the placeholder built from the
                            // invite, so the invite request, call id and sec modes are copied over
                            // first.
                            sipCall.setCallUsername(mCurrentCall.getCallUsername());
                            sipCall.setInviteRequest(mCurrentCall.getInviteRequest());
                            sipCall.akeyCallId = mCurrentCall.akeyCallId;
                            sipCall.setCallerSecMode(mCurrentCall.getCallerSecMode());
                            sipCall.setCallee(true);
                            sipCall.setCalleeUsername(AppConfigManager.getInstance().getUsername());
                            sipCall.setCalleeSecMode(AKeyManager.getInstance().getSecMode());
                            // Compare-and-set swaps only if the placeholder is still current, so a
                            // call ended in the meantime is not brought back.
                            VoIpManager.this.mCurrentCall.compareAndSet(mCurrentCall, sipCall);
                            // The callback may run on a thread pjsip does not know, and pjsua2
                            // calls need a registered thread.
                            makeSureCurrentThreadIsRegisteredInPjSip();
                            acceptSipCall();
                        }
                    }
                }

                @Override
                public void notifyRegState(pjsip_status_code code, String reason, int expiration) {
                    Logger.i(TAG, "notify reg state:" + code + ",reason:" + reason + ",expiration:" + expiration);
                    String message = "";
                    // expiration 0 marks an unregistration, any other value a registration; the
                    // text only feeds the log in handleMessage.
                    if (expiration == 0)
                        message += "Unregistration";
                    else
                        message += "Registration";

                    if (code.swigValue() / 100 == 2)
                        message += " successful";
                    else
                        message += " failed: " + reason;

                    // The reason string is passed as arg1 but handleMessage only reads the status
                    // code.
                    handleMessage(3, message, code, reason);
                }

                @Override
                public void notifyCallState(SipCall call) {
                    // State changes of any call other than the current one are dropped, so a
                    // rejected second call cannot touch the active call's screen.
                    Call mCurrentCall = getInstance().getmCurrentCall();
                    if (call == null || mCurrentCall == null) {
                        Logger.w(TAG, "null call,current call:" + mCurrentCall + ",call:" + call);
                        return;
                    }
                    Logger.i(TAG, "notify call state");
                    if (call.getId() != mCurrentCall.getId()) {
                        Logger.w(TAG, "different call id");
                        return;
                    }
                    CallInfo ci;
                    try {
                        // getInfo can throw once the call is gone; the update is then skipped.
                        ci = call.getInfo();
                        Logger.i(TAG, "notify call state,state:" + ci.getStateText());
                    } catch (Exception e) {
                        Logger.w(TAG, "get info failed");
                        e.printStackTrace();
                        return;
                    }
                    // CallInfo travels as the message object and is cast back in handleMessage.
                    handleMessage(2, ci, null, null);
                }

                @Override
                public void notifyCallMediaState(SipCall call, int state) {
                    Logger.i(TAG, "notify call media state:" + state);
                    // Conference media changes reopen the call screen with purpose "update_state".
                    // A P2P media change only posts an event.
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

        try {
            // libCreate, libInit, transport creation and libStart must run in this order in
            // pjsua2; a failure in create, init or start returns without marking the library
            // initialised.
            ep.libCreate();
        } catch (Exception e) {
            return;
        }

        // Override log level setting
        TransportConfig udpTransportConfig = new TransportConfig();

        // The same config object is used for libInit below, so log settings must be set before
        // that call.
        epConfig.getLogConfig().setLevel(LOG_LEVEL);
        epConfig.getLogConfig().setConsoleLevel(LOG_LEVEL);
        LogConfig log_cfg = epConfig.getLogConfig();
        logWriter = new SipLogWriter();
        log_cfg.setWriter(logWriter);
        // Masks out the carriage return, newline and sender decorations, so the log writer
        // receives bare lines.
        log_cfg.setDecor(log_cfg.getDecor() &
                ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() |
                        pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue() |
                        pj_log_decoration.PJ_LOG_HAS_SENDER.swigValue()));

        ServerConfig serverConfig = AppConfigManager.getInstance().getServer();
        // Set ua config
        UaConfig ua_cfg = epConfig.getUaConfig();
        // The device model string is sent as the SIP User-Agent.
        ua_cfg.setUserAgent(android.os.Build.DEVICE);
        String stun_uri;
        // With STUN on, an explicit STUN port gives "stunHost:port"; otherwise the SIP host is
        // used as STUN server.
        if (serverConfig.isUseStun()) {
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

        // Unboxed in the comparisons below, so a null TLS port would throw there.
        Integer localTlsPort = serverConfig.getTlsPort();

        // Transport ids stay 0 when creation fails; accounts then use transport id 0.
        int tcpTransport = 0;
        int tlsTransport = 0;

        try {
            ep.libInit(epConfig);
        } catch (Exception e) {
            return;
        }

        try {
            // The UDP transport is created for completeness and its id is not kept; accounts use
            // only TCP or TLS.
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

        // TLS is set up only when the server defines a TLS port, and a failed TLS creation falls
        // back to id 0.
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
            // Builds the P2P account. Its identity and registrar use TLS when a TLS port exists
            // and the plain protocol otherwise.
            mAccountCfg = new AccountConfig();
            AccountRegConfig regCfg = new AccountRegConfig();
            mAccountCfg.getNatConfig().setSipStunUse(
                    pjsua_stun_use.PJSUA_STUN_USE_DEFAULT);
            mAccountCfg.getNatConfig().setIceEnabled(true);
            mAccountCfg.getNatConfig().setMediaStunUse(
                    pjsua_stun_use.PJSUA_STUN_USE_DEFAULT);
            mAccountCfg.getNatConfig().setContactRewriteUse(2);
            mAccountCfg.getNatConfig().setViaRewriteUse(0);
            // The transport and the URI scheme below are chosen from the same TLS check, so both
            // match.
            mAccountCfg.getSipConfig().setTransportId(localTlsPort > 0 ? tlsTransport : tcpTransport);//有TLS端口时用TLS传输协议，否则用TCP
            regCfg.setRegisterOnAdd(true);
            // With TLS, SRTP is optional, so media is encrypted only if the peer supports it;
            // without TLS no media config is set.
            if (localTlsPort > 0) {
                AccountMediaConfig mediaConfig = new AccountMediaConfig();
                mediaConfig.setSrtpUse(pjmedia_srtp_use.PJMEDIA_SRTP_OPTIONAL);
                mAccountCfg.setMediaConfig(mediaConfig);
                // With TLS port 5061 the registrar is "sip:<sipHost>:5061;transport=tls " with a
                // trailing space.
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
            // TURN over UDP is enabled only when both host and port are set.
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
            //设置注册刷新间隔10分钟
            regCfg.setTimeoutSec(600);
            mAccountCfg.setRegConfig(regCfg);

            mAccountCfg.getVideoConfig().setAutoTransmitOutgoing(true);
            mAccountCfg.getVideoConfig().setAutoShowIncoming(true);

            // addAcc returns null on failure; the library is then marked initialised without the
            // MCU account, so later MCU calls find mMcuAccount null.
            mAccount = addAcc(mAccountCfg);

            if (mAccount == null) {
                Logger.w(TAG, "add account failed return");
                isInit.compareAndSet(isInit.get(), true);
                return;
            }

            // Every video codec gets a 480x640 encode and 720x1280 decode format at 20 fps, and
            // fmtp negotiation is ignored so these sizes are used.
            CodecInfoVector vector = ep.videoCodecEnum();
            long size = vector.size();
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

                param.setIgnoreFmtp(true);
                try {
                    ep.setVideoCodecParam(vector.get(i).getCodecId(), param);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only logs the decoder fmtp values; nothing is changed here.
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
            // The MCU identity is "<nick> <sip:NAME@<mcuIp>:<port>;transport=tls>" or
            // transport=tcp, where NAME is the user name without its first character.
            String str2 = nickname + " <sip:"
                    + user.getName().substring(1) + "@" + serverConfig.getMcuIP();
            // TLS on the MCU makes SRTP mandatory and without TLS SRTP is off, so media encryption
            // always follows the signalling transport.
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
            // The MCU account uses the same TLS or TCP transport as chosen for its URI.
            if (isMCUTls) {
                mMcuAccountCfg.getSipConfig().setTransportId(tlsTransport);//设置TLS传输协议
            } else {
                mMcuAccountCfg.getSipConfig().setTransportId(tcpTransport);//设置TCP传输协议
            }
            mMcuAccount = addAcc(mMcuAccountCfg);
            // Runs an MCU push that arrived while the library was still starting.
            checkMCUPush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on success and also after the exception above, so any exception in account setup
        // still marks the library initialised.
        isInit.compareAndSet(isInit.get(), true);
    }

    /**
     * Keeps the noise audio file in the app files folder. It is replaced from the raw resource
     * when missing or when its MD5 differs from the expected checksum; copy failures are only
     * printed.
     */
    private void makeSureNoiseFileExist() {
        String noiseFilePath = getNoiseFilePath();
        String noiseFileMd5 = CryptoUtils.calculateMD5(new File(noiseFilePath));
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
     * Dials the MCU room for a conference. It returns 0 when makeCall was issued, -1 for null
     * arguments, and 7 when makeCall threw, in which case the call object is freed and cleared.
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
            // The room URI is "<sip:ID@<mcuIp>:<port>;transport=tls>" when the MCU has a TLS port,
            // else the MCU port with transport=tcp.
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
            // delete() frees the native call before the current call reference is cleared, so the
            // Java object is not used again.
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
     * Asks the server for the members of an MCU room through a VoipInviteIQ and fills them into
     * mWaitingMCU. It errors with OFFLINE, SERVER_INTERNAL_ERR or TIMEOUT, and runs on whichever
     * scheduler subscribes.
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
            StanzaFilter filter = new StanzaIdFilter(iq.getStanzaId());
            // The collector is created before sending, so a fast reply cannot arrive before anyone
            // listens for it.
            StanzaCollector collector = connection.createStanzaCollector(filter);
            try {
                connection.sendStanza(iq);
            } catch (Exception e1) {
                collector.cancel();
                e1.printStackTrace();
                Logger.w(TAG, "encounter excp(fail) when send voip invite ready ");
            }
            VoipInviteIQ result = null;
            try {
                // Waits up to Smack's default reply timeout; nextResult returns null on timeout,
                // which becomes the TIMEOUT error below.
                result = collector.nextResult(SmackConfiguration.getDefaultReplyTimeout());
                collector.cancel();
            } catch (Exception e1) {
                collector.cancel();
                e1.printStackTrace();
                // A reply of another stanza type fails the cast in nextResult, which is treated as
                // a server error.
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
                // Writes into the shared pending invite rather than a copy, so checkMCUPush's
                // observer receives the same object it checked.
                mWaitingMCU.members = result.getmResponse().getMemberlistList();
                emitter.onNext(mWaitingMCU);
                emitter.onComplete();
            }

        });
    }

    /**
     * Reopens the call screen for a running call with purpose "voip_restore_call_ui". With no
     * activity on top it starts from mContext with a new task; otherwise it starts from the top
     * activity with no transition.
     */
    private void restartCallActivity(String toUser, String akeyCallId, int type) {
        Intent intent = new Intent(mContext, CallActivity.class);
        Activity top = AKApplication.getTopActivity();
        if (top == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("call_er_key", toUser);
        intent.putExtra("call_ee_key", akeyCallId);
        intent.putExtra("call_type_key", type);
        intent.putExtra("start_purpose", "voip_restore_call_ui");
        if (top == null) {
            mContext.startActivity(intent);
        } else {
            top.startActivity(intent);
            top.overridePendingTransition(0, 0);
        }
    }

	/**
	 * The result of sendVoIPInviteReady, which always sets isSuccess to true when it emits.
	 */
	private static class WaitingCalleePartInfo {
		String caller;
		String voipSessionId;
		boolean isSuccess;

		@Override
		public String toString() {
			return "WaitingCalleePartInfo{" +
					"caller='" + caller + '\'' +
					", voipSessionId='" + voipSessionId + '\'' +
					", isSuccess=" + isSuccess +
					'}';
		}
	}

	/**
	 * Addresses the stanza to the peer's bare JID and sends it. Without a connection it only logs,
	 * and send errors are printed, so callers get no failure signal.
	 */
	private void sendVoIPCtrlMessage(String peerJid, org.jivesoftware.smack.packet.Message akMsg){
		XMPPConnection conn = ConnectionManager.Companion.getInstance().getConnection();
		EntityBareJid peerEntityJid = UserManager.getEntityJid(peerJid);
		if (conn != null) {
			try {
				akMsg.setTo(peerEntityJid);
				conn.sendStanza(akMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else Logger.w(TAG, "voip msg send failed for empty chat");
	}

	/**
	 * Sends a VoipInviteReadyIQ and waits for the matching reply. It emits one
	 * WaitingCalleePartInfo, or OFFLINE, SERVER_INTERNAL_ERR or TIMEOUT errors like the other IQ
	 * helpers.
	 */
	private Observable<WaitingCalleePartInfo> sendVoIPInviteReady(final String callerJid, final Akeychat.VoIPType voipType, final String sessionId){
		return Observable.create(e->{
			XMPPConnection conn = ConnectionManager.Companion.getInstance().getConnection();
			if(conn==null){
				Logger.w(TAG, "connection is null send voip invite ready failed");
				e.onError(new IQException(IQException.OFFLINE));
				return;
			}
			VoipInviteReadyIQ iq=new VoipInviteReadyIQ(callerJid,voipType,sessionId);
			StanzaCollector collector = conn.createStanzaCollector(new StanzaIdFilter(iq.getStanzaId()));
			try {
				conn.sendStanza(iq);
			} catch (Exception exception) {
				collector.cancel();
				exception.printStackTrace();
				Logger.w(TAG, "encounter excp(fail) when send voip invite ready ");
			}
			VoipInviteReadyIQ result = null;
			try {
				result = collector.nextResult(SmackConfiguration.getDefaultReplyTimeout());
				collector.cancel();
			} catch (Exception exception) {
				collector.cancel();
				exception.printStackTrace();
				if(exception instanceof ClassCastException){
					e.onError(new IQException(IQException.SERVER_INTERNAL_ERR));
					return;
				}
				Logger.w(TAG, "encounter excp(fail) when send voip invite ready result");
			}
			if(result==null){
				e.onError(new IQException(IQException.TIMEOUT));
				return;
			}
			WaitingCalleePartInfo waitingInfo = new WaitingCalleePartInfo();
			waitingInfo.caller = callerJid;
			waitingInfo.isSuccess = true;
			waitingInfo.voipSessionId = sessionId;
			e.onNext(waitingInfo);
			e.onComplete();
		});
		
	}

	public static void setIsWantLogout(boolean isWantLogout) {
		// Only changes the flag while it is false, so once it is true later calls leave it true.
		VoIpManager.isWantLogout.compareAndSet(false, isWantLogout);
	}

	/**
	 * When the top activity can ask for permissions, camera access is requested first, and only a
	 * grant leads to initAVD, whose callback opens the screen. Other activities go straight to
	 * doReallyStartThreeTeeCallActivity.
	 */
	private void startThreeTeeActivity(final String callTag, final ThreeTeeInitSuccess initSuccess) {
		Activity topActivity = AKApplication.getTopActivity();
		if (topActivity instanceof IBaseActivityHolder) {
			IBaseActivityHolder inst=(IBaseActivityHolder) topActivity;
			inst.getIBaseActivity()
					.getRxPermissions()
					.request(android.Manifest.permission.CAMERA)
					.subscribe(new BaseObserver<Boolean>() {
						@Override
						public void onNext(Boolean aBoolean) {
							// A denied camera permission never runs initSuccess, so the call
							// object stays set but no screen opens.
							if(aBoolean){
								initAVD(inst.getIBaseActivity(),initSuccess);
							}else{
								ActivityNavigator.handleCameraDenied(inst.getIBaseActivity());
								Logger.w(TAG, "permission denied");
								
							}
						}
					});
		} else {
			doReallyStartThreeTeeCallActivity(topActivity, callTag);
		}
	}


	/**
	 * Stops the call audio from feeding the recorder before deleting it; the fields are cleared
	 * only if both calls succeed.
	 */
	private void stopRecord(){
		if(audioMedia!=null&&callRecorder!=null){
			Logger.i(TAG,"we stop record call");
			try{
				audioMedia.stopTransmit(callRecorder);
				callRecorder.delete();
				audioMedia=null;
				callRecorder=null;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}



	/**
	 * Empties the map but keeps the object, so later registrations reuse it.
	 */
	private void unregisterTimerTxt() {
		if (mTimerTxts == null) return;
		mTimerTxts.clear();
	}

	private Observable<String> updateAudioConferenceStatus(final String status, final SipCall call) { // the caller's call: a hang-up clears the current one first
		// When call is null the Observable neither emits nor completes, so a subscriber's
		// onComplete cleanup does not run.
		return Observable.create(e->{
			if (call == null) {
				Logger.w(TAG, "error state , ignore it");
				return;
			}
			ArrayList<CallParty> allUsers = null;
			// mute and unmute go only to the caller's party (the call user name); other statuses
			// go to every party that getCallPartyInConference returns.
			if (!("mute".equals(status)) && !("unmute".equals(status))) {
				allUsers = call.getCallPartyInConference();
			} else {
				allUsers = new ArrayList<>(1);
				allUsers.add(call.getCallParty(call.getCallUsername()));
			}
			if (allUsers == null || allUsers.size() == 0) {
				Logger.w(TAG, "empty");
				return;
			}
			JSONObject msgContent = new JSONObject();
			msgContent.put("status", status);
			msgContent.put("callId", call.akeyCallId);
			String msgContentValue = msgContent.toJSONString();
			for (CallParty u : allUsers) {
				String jid = StringUtils.getJidByName(u.name);
				org.jivesoftware.smack.packet.Message akMsg = createVoipCtrlMessage(jid);
				MessageManager.addProperty(akMsg, "message.prop.ctrl.msgtype", "voip_audio_status");
				akMsg.setBody(msgContentValue);
				sendVoIPCtrlMessage(jid, akMsg);
			}
			// Emits once after all control messages are handed to the connection; sending failures
			// are not reported.
			e.onNext("success");
			e.onComplete();
		});
		
	}

	/**
	 * Accepting a P2P invite only tells the server through an accept ack carrying this device's
	 * SIP user name. The SIP INVITE follows, and the observer's notifyIncomingCall matches it and
	 * answers through acceptSipCall.
	 */
	public void acceptNewSipCall(){
		stopRingtone();
		SipCall call=getmCurrentCall();
		if(call==null){
			Logger.w(TAG,"empty call can not accept");
			return;
		}
		final Akeychat.VoipInviteRequest inviteRequest=call.getInviteRequest();
		if(inviteRequest==null){
			Logger.w(TAG,"call inviteRequest is null");
			return;
		}
		final String peerJid=inviteRequest.getPeerJid();
		// A non-zero return code shows the server's description as a toast; the local call is not
		// torn down here.
		sendVoIPInviteAck(peerJid,inviteRequest.getType(),inviteRequest.getVoipSessionId(),
				getMySipUsername(), Akeychat.VoipInviteAckType.VoipAccept)
				.subscribeOn(Schedulers.io())
				.subscribe(new BaseObserver<Akeychat.VoipInviteAckResponse>() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onError(Throwable e) {
						Logger.w(TAG,"sendVoIPInviteAck peerJid:"+peerJid+" error");
						ActivityNavigator.logException(e);
					}

					@Override
					public void onNext(Akeychat.VoipInviteAckResponse response) {
						if(response==null){
							Logger.w(TAG,"sendVoIPInviteAck peerJid:"+peerJid+" response is none");
							return;
						}
						if(response!=null&&response.getResult().getReturnCode()!=0){
							Logger.w(TAG,"sendVoIPInviteAck peerJid:"+peerJid+" returncode:"
									+response.getResult().getReturnCode()+" description:"+response.getResult().getDescription());
							EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(response.getResult().getDescription()));
						}
					}
				});
	}

	/**
	 * Answers the current SIP call, or dials the MCU when a conference invite has no media yet.
	 */
	public void acceptSipCall() {
		stopRingtone();
		SipCall call=getmCurrentCall();
		if(call==null){
			Logger.w(TAG,"empty call can not accept");
			return;
		}
		// A conference invite arrives by XMPP, not as a SIP call, so joining means placing an
		// outgoing call to the MCU room.
		if(!call.hasMedia()&&call.isConference){
			Logger.i(TAG,"current callid:"+call.akeyCallId);
			makeVideoConferenceCall(call.akeyCallId,call,call.isVideo);
		}else{
			CallOpParam prm = new CallOpParam();
			Call c = getInstance().getmCurrentCall();
			if(c==null){
				Logger.w(TAG,"sip call is null");
				return;
			}
			// The callee sec mode is refreshed just before answering so it matches the key state
			// at accept time.
			call.setCalleeSecMode(AKeyManager.getInstance().getSecMode());
			addSecHeader(prm);
			// 200 OK answers the call that handleMessage had answered with 180 Ringing.
			prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
			try {
				c.answer(prm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//update the conference status
		if(call.isConference){
			// After joining, the other parties are told this user entered, so their lists show the
			// member as present.
			updateAudioConferenceStatus("enter", call).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<String>() {
				@Override
				public void onNext(String s) {
					Logger.i(TAG,"check accept result");
				}
			});
		}
	}

	/**
	 * Joins the room id stored when the invite arrived; without a current three tee call nothing
	 * happens apart from the ringtone stopping.
	 */
	public void acceptThreeTeeCall(Room.JoinResultListener listener, WeakReference<ThreeTeeCallActivity> activityWeakReference) {
		stopRingtone();
		ThreeTeeCall activeCall = getCurrentThreeTeeCall();
		Logger.i(TAG,"to string:"+activeCall);
		if (activeCall != null) {
			joinConference(activeCall.getRoomId(), listener, activityWeakReference);
		}
	}


	/**
	 * Creates the pjsip account and adds it to accList only when create succeeds; failures return
	 * null with no log.
	 */
	public SipAccount addAcc(AccountConfig cfg) {
		SipAccount acc = new SipAccount(cfg);
		try {
			acc.create(cfg);
		} catch (Exception e) {
			return null;
		}
		accList.add(acc);
		return acc;
	}

	/**
	 * Called wherever a P2P session ends, so a late push or notify for an old session finds
	 * nothing to match.
	 */
	public void clearVoIPPushWaitingTask() {
		mWaitingCall = null;
		mWaitHandlingVoIPPushCall = null;
		mWaitHandlingVoIPPushCallInviteRequest = null;
		Logger.w(TAG, "set waiting handle call is null");
	}

	/**
	 * Tells one member to switch audio output. The SIP call takes precedence; the three tee call
	 * is used only when no SIP call exists.
	 */
	public void ctrlConferenceMemberAudioOutputSwitch(String mcuMemberName, boolean isOutputOn) {
		String jid = StringUtils.getJidByName(mcuMemberName);
		org.jivesoftware.smack.packet.Message akMsg = createVoipCtrlMessage(jid);
		MessageManager.addProperty(akMsg, "message.prop.ctrl.msgtype", "voip_audio_control");
		SipCall call = getmCurrentCall();
		ThreeTeeCall currentThreeTeeCall = getCurrentThreeTeeCall();
		JSONObject ctrlInfo = null;
		if (call != null) {
			ctrlInfo = call.callInfoToJsonObjWithoutNick();
		} else if(currentThreeTeeCall!=null){
			ctrlInfo = currentThreeTeeCall.callInfoToJsonObjWithoutNick();
		}
		ctrlInfo.put("outputswitch", isOutputOn);
		akMsg.setBody(ctrlInfo.toJSONString());
		sendVoIPCtrlMessage(jid,akMsg);
	}

	/**
	 * Same as the audio switch but with control type "voip_video_control"; the body is the call's
	 * JSON with "outputswitch" added.
	 */
	public void ctrlConferenceMemberVideoOutputSwitch(String mcuMemberName, boolean isOutputOn) {
		String jid = StringUtils.getJidByName(mcuMemberName);
		org.jivesoftware.smack.packet.Message akMsg = createVoipCtrlMessage(jid);
		MessageManager.addProperty(akMsg, "message.prop.ctrl.msgtype", "voip_video_control");
		SipCall call = getmCurrentCall();
		ThreeTeeCall currentThreeTeeCall = getCurrentThreeTeeCall();
		JSONObject ctrlInfo = null;
		if (call != null) {
			ctrlInfo = call.callInfoToJsonObjWithoutNick();
		} else if(currentThreeTeeCall!=null){
			ctrlInfo = currentThreeTeeCall.callInfoToJsonObjWithoutNick();
		}
		ctrlInfo.put("outputswitch", isOutputOn);
		akMsg.setBody(ctrlInfo.toJSONString());
		sendVoIPCtrlMessage(jid,akMsg);
	}

	/**
	 * Runs the deferred MCU member query and then builds the incoming conference. It is called
	 * after pjsip init and after engine init, so whichever finishes last actually runs the push.
	 */
	public void checkMCUPush() {
		if (mWaitingMCU == null) {
			Logger.w(TAG, "waiting mcu is null");
			return;
		}
		if (mWaitHandlingMCUPushCall == null) {
			Logger.w(TAG, "waiting handle is null");
			return;
		}
		// Without the main activity the push stays pending, so a later call after startup can
		// still run it.
		if (!AKApplication.isMainActivityExist()) {
			Logger.w(TAG, "main activity is not exist");
			return;
		}
		long now = DateUtils.getRightTime();
		// 10 * 60 * 1000 = 600000 ms. An invite older than ten minutes by server time only shows a
		// timeout toast, and the pending task is kept.
		if (now - mWaitingMCU.timestamp > 10 * 60 * 1000) {
			Logger.w(TAG, "mcu timeout,cur:" + now + ",server:" + mWaitingMCU.timestamp);
			EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.call_timeout)));
			return;
		}
		// The query runs on an io thread; IQ failures go to the shared handler and the pending
		// task is not cleared.
		mWaitHandlingMCUPushCall.subscribeOn(Schedulers.io()).subscribe(new BaseObserver<MCUWaiting>() {
			@Override
			public void onComplete() {
				Logger.i(TAG, "query member iq is finish");
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				if (e instanceof IQException) {
					ActivityNavigator.handleIQException((IQException) e);
				}
				Logger.w(TAG, "query member iq failed");
			}

			@Override
			public void onNext(MCUWaiting mcuWaiting) {
				Logger.i(TAG, "query member is normal next:"+mcuWaiting);
				// Video invites use a ThreeTeeCall when the server's provider is "three"; audio
				// invites and other providers use a SipCall on the MCU account.
				if ("three".equals(AppConfigManager.getInstance().getServer().getVideoProvider()) &&
						(mcuWaiting.type == Akeychat.McuType.VideoMcu || mcuWaiting.type == Akeychat.McuType.VideoMcu_p2p)) {
					ThreeTeeCall newCall = new ThreeTeeCall();
					newCall.setCaller(mcuWaiting.caller);
					newCall.setIsCaller(false);
					newCall.setWindowMode(ThreeTeeCall.WINDOW_MODE_LARGE);
					newCall.subject = mcuWaiting.callSubject;
					// Display names are looked up per member; unknown users keep a null nick.
					ArrayList<CallParty> list = new ArrayList<>(mcuWaiting.members.size());
					for (int i = 0; i < mcuWaiting.members.size(); i++) {
						CallParty party = new CallParty();
						party.name = mcuWaiting.members.get(i);
						Logger.i(TAG,"check name:"+party.name);
						User u = UserManager.getInstance().getUserInfoByName(party.name);
						if (u != null) {
							party.nick = DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(u);
						}else{
							Logger.w(TAG,"u is null:"+party.name+",nick is empty");
						}
						list.add(party);
					}
					newCall.setList(list);
					newCall.setRoomId(mcuWaiting.callId);
					newCall.setStatus(ThreeTeeCall.STATUS_INVITED);
					setThreeTeeCall(newCall);
					startRingtone();
					// The callback opens the screen after init; when the engine is already
					// initialised initAVD runs it at once.
					final String callTag = AppConstants.purposeForIncomingVideoCall;
					startThreeTeeActivity(callTag, base -> {
						Activity activity = base != null ? base.getActivity() : null;
						doReallyStartThreeTeeCallActivity(activity, callTag);
					});
				} else {
					// Built on the MCU account as an invited conference; acceptSipCall later sees
					// no media and dials the room.
					SipCall newCall = new SipCall(mMcuAccount, 1);
					newCall.setCallUsername(mcuWaiting.caller);
					newCall.isVideo = mcuWaiting.type == Akeychat.McuType.VideoMcu || mcuWaiting.type == Akeychat.McuType.VideoMcu_p2p;
					newCall.isConference = true;
					newCall.subject = mcuWaiting.callSubject;
					ArrayList<CallParty> list = new ArrayList<>(mcuWaiting.members.size());
					for (int i = 0; i < mcuWaiting.members.size(); i++) {
						CallParty party = new CallParty();
						party.name = mcuWaiting.members.get(i);
						User u = UserManager.getInstance().getUserInfoByName(party.name);
						if (u != null) {
							party.nick = DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(u);
						}else{
							Logger.w(TAG,"u is null:"+party.name+",nick is empty");
						}
						// Marks the party whose name equals the inviter as the caller in the
						// member list.
						if(newCall.getCallUsername().equals(party.name)){
							party.setCaller(true);
						}
						list.add(party);
					}
					newCall.callees = list;
					newCall.akeyCallId = mcuWaiting.callId;
					// Compare-and-set only fills an empty slot, so an existing SIP call is never
					// replaced by the invite, although the ringtone and screen still start.
					mCurrentCall.compareAndSet(null, newCall);
					startRingtone();
					// Video conferences open the screen with type 3 and audio ones with 4, the
					// same values used by the float window and launchAVConference.
					int callType = newCall.isVideo ? 3 : 4;
					startCallActivity(newCall.getCallUsername(), newCall.akeyCallId, "voip_sip_conf_invite", callType);
				}
				// The lock screen is forced for lock modes below 3 so the incoming screen is not
				// shown over an unlocked device without the lock check.
				if (AppConfigManager.getInstance().getLockMode() < 3) {
					AKApplication.forceShowLock();
				}
				// Cleared after a successful query only, so the same push cannot ring twice.
				clearMCUPushWaitingTask();
			}
		});
	}

	public void deinit() {
		Runtime.getRuntime().gc();
		try{
			// libDestroy is tried before delete so the library is shut down before the native
			// Endpoint is freed; a destroy error is only printed.
			ep.libDestroy();
		}catch(Exception e){e.printStackTrace();}
		if (ep != null) {
			ep.delete();
			ep = null;
		}
		// Resets the init guard, so a later init sees it false and runs the setup steps again.
		isInit.compareAndSet(isInit.get(),false);
		stopRingtone();
		stopTimer();
		hideCallFloatWindow();
		// Clearing last also hides the window again and stops any recording.
		setCurrentCall(null);
	}

    @SuppressLint("ClickableViewAccessibility")
    void displayCallFloatWindow() {
        List<WeakReference<Activity>> activitynt = AKApplication.getActivityList();
        if(activitynt != null && activitynt.size() > 0){
            Activity ant = activitynt.get(activitynt.size()-1).get();
            Logger.w(TAG,"get last activity before showing float window: " + (ant == null ? null : ant.getClass()));
            if(ant instanceof CallActivity){
            }
        }
        // The layout params object is kept across calls so drag positions and sizes update the
        // same instance that the WindowManager holds.
        if (params == null) {
            params = new WindowManager.LayoutParams();
        }
        // No SIP call means no window.
        SipCall cc = getmCurrentCall();
        if (cc == null) {
            Logger.w(TAG, "call is null do not dispatch");
            return;
        }
        Context context = AppBroadcaster.get();
        // The layout is built once and reused while it exists; hideCallFloatWindow nulls it, so
        // the next display builds it again.
        if (mFloatLayout == null) {
            mFloatLayout = new RelativeLayout(context);
            TextView tipsTxt = new TextView(context);
            // A call with outgoing video shows a 90x120 dp video tile, others an 82x67 dp label
            // with either the elapsed time or "calling".
            if (cc.isOutputVideo()) {
                SurfaceView surfaceView = new SurfaceView(context);
                surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {//添加一个SurfaceHolder.Callback，用来接收视频数据
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        SipCall currentCall = VoIpManager.getInstance().getmCurrentCall();
                        if (currentCall != null && currentCall.vidWin != null) {
                            // Setting the pjsip video window is done on an io thread registered
                            // with pjsip, because pjsua2 calls from unregistered threads are not
                            // allowed.
                            Observable.timer(0, TimeUnit.SECONDS, Schedulers.io()).subscribe(aLong -> {
                                VoIpManager.getInstance().makeSureCurrentThreadIsRegisteredInPjSip();
                                VideoWindowHandle m = new VideoWindowHandle();
                                m.getHandle().setWindow(surfaceView.getHolder().getSurface());
                                try {
                                    currentCall.vidWin.setWindow(m);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        } else {
                            Logger.i(TAG, "for some reason remote video do not display:" + currentCall);
                        }
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                    }
                });
                ActivityNavigator.setTextColor(tipsTxt, app.im.ColorRes.transparent_white);
                tipsTxt.setBackgroundResource(app.im.ColorRes.transparent);
                tipsTxt.setTextSize(12);
                tipsTxt.setText(AKApplication.getAppName());
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rp.setMargins(10, 0, 0, 10);
                rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tipsTxt.setLayoutParams(rp);
                mFloatLayout.addView(surfaceView);
                params.width = DimenUtils.dip2px( 90);
                params.height = DimenUtils.dip2px( 120);
                registerTimerTxt(tipsTxt);
                mFloatLayout.addView(tipsTxt);
                //setup end
            } else {
                params.width = DimenUtils.dip2px( 82);
                params.height = DimenUtils.dip2px( 67);
                View view = LayoutInflater.from(context).inflate(app.im.LayoutRes.call_float_window, null);
                TextView tv_tips = view.findViewById(app.im.IdRes2.tv_tips);
                // A call with media shows its connect time, e.g. 65 seconds as "01:05"; without
                // media it shows the calling text.
                if (cc.hasMedia()) {
                    tv_tips.setText(getTimeStrByLong(cc.getCallConnectTime()));
                } else {
                    tv_tips.setText(mContext.getString(app.im.StringRes.calling));
                }
                registerTimerTxt(tv_tips);
                mFloatLayout.addView(view);
            }
            // A click brings the app forward and reopens the call screen. Conferences pass the
            // call id with type 3 or 4; P2P calls pass the callee with type 2 for outgoing video
            // or 1 otherwise.
            mFloatLayout.setOnClickListener(v -> {
                Logger.i(TAG, "check ak-call click float layout");
                AKApplication.moveTaskToForeground();
                SipCall sipCall = VoIpManager.getInstance().getmCurrentCall();
                if (sipCall != null && sipCall.isConference) {
                    int callType = cc.isVideo ? 3 : 4;
                    restartCallActivity(sipCall.getCallUsername(), sipCall.akeyCallId, callType);
                } else {
                    int callType = cc.isOutputVideo() ? 2 : 1;
                    restartCallActivity(sipCall.getCallUsername(), sipCall.getCalleeUsername(), callType);
                }
            });
            // Drags the window by the raw pointer offset since ACTION_DOWN.
            mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
                int lastX, lastY;
                int paramX, paramY;
                int THRESHOLD = 20;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            paramX = params.x;
                            paramY = params.y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int dx = (int) event.getRawX() - lastX;
                            int dy = (int) event.getRawY() - lastY;
                            params.x = paramX + dx;
                            params.y = paramY + dy;
                            // 更新悬浮窗控件布局
                            wm.updateViewLayout(mFloatLayout, params);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                            int xEnd = (int) event.getRawX();
                            int yEnd = (int) event.getRawY();

                            // A release more than 20 px from the press point is consumed, so a
                            // drag does not also count as a click; smaller moves fall through to
                            // the click listener.
                            if (Math.abs(xEnd - lastX) > THRESHOLD || Math.abs(yEnd - lastY) > THRESHOLD) {
                                return true;
                            }
                            break;
                    }
                    return false;
                }
            });
        }
        // The WindowManager is looked up lazily and nulled on hide, so every display gets a fresh
        // one.
        if (wm == null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch modal, so touches outside the small window still reach the
        // app below.
        params.flags = FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL;
        Logger.i(TAG, "check for float window,display it-pjsip");
        int screenWidth = ScreenUtils.screenWidth();
        // Places the window at the right edge: with a 1080 px screen and 240 px width, x = 840. y
        // is minus half the height, e.g. -160 for 320 px.
        params.x = screenWidth - params.width;
        params.y = (-params.height) >> 1;
        // Adding a view that already has a parent would throw, so a second display only logs.
        if (mFloatLayout.getParent() == null) {
            wm.addView(mFloatLayout, params);
        } else {
            Logger.w(TAG, "error happen,");
        }
        isAddFloat = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void displayThreeTeeCallFloatWindow(String mCurrentVideoUser) {
        // A null video user becomes "", which below makes the own user name the one shown.
        if(mCurrentVideoUser == null){
            Logger.w(TAG,"video id is null");
            mCurrentVideoUser = "";
        }
        if(mContext == null){
            Logger.w(TAG,"illegal context");
            return;
        }
        if (threeTeeparams == null) {
            threeTeeparams = new WindowManager.LayoutParams();
        }
        ThreeTeeCall cc = getCurrentThreeTeeCall();
        if (cc == null) {
            Logger.w(TAG, "call is null do not dispatch");
            return;
        }
        // A room with a video module shows a 90x120 dp video tile; otherwise a 70x70 dp green
        // circle shows the connected time.
        MVideo v = MVideo.getVideo(cc.getRoom());
        Context context = AppBroadcaster.get();
        if (mThreeTeeFloatLayout == null) {
            mThreeTeeFloatLayout = new RelativeLayout(context);
            TextView tipsTxt = new TextView(context);
            if (v != null) {
                T3VideoView threeTeeVideoView = new T3VideoView(context);
                // The owner of the chosen video gives the display name; for an empty video id the
                // own user name is used instead.
                String vid = v.getOwnerName(mCurrentVideoUser);
                if (TextUtils.isEmpty(mCurrentVideoUser))
                    vid = AppConfigManager.getInstance().getUsername();
                User user = UserManager.getInstance().getUserInfoByName(vid);
                String name = null;
                if(user != null){
                    name = DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(user);
                }
                threeTeeVideoView.setVideo(mCurrentVideoUser,name);
                threeTeeVideoView.getRender().setScalingType(VideoRenderer.ScalingType.Scale_Aspect_Full);
                // The render is attached to the chosen video, and hideThreeTeeCallFloatWindow
                // detaches it when leaving the room.
                v.attachRender(mCurrentVideoUser, threeTeeVideoView.getRender());

                ActivityNavigator.setTextColor(tipsTxt, app.im.ColorRes.transparent_white);
                tipsTxt.setBackgroundResource(app.im.ColorRes.transparent_absolute);
                tipsTxt.setText(AKApplication.getAppName());
                tipsTxt.setTextSize(12);
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rp.setMargins(10, 0, 0, 10);
                rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tipsTxt.setLayoutParams(rp);
                mThreeTeeFloatLayout.addView(threeTeeVideoView);
                threeTeeVideoView.setNickTxt((int) mContext.getResources().getDimension(DimenRes.small_video_window_nick_height), 12);
                threeTeeparams.width = DimenUtils.dip2px(90);
                threeTeeparams.height = DimenUtils.dip2px(120);
            } else {
                threeTeeparams.width  = DimenUtils.dip2px( 70);
                threeTeeparams.height = DimenUtils.dip2px( 70);
                RelativeLayout.LayoutParams params = new   RelativeLayout.LayoutParams(threeTeeparams.width,threeTeeparams.height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                tipsTxt.setGravity(Gravity.CENTER);
                tipsTxt.setLayoutParams(params);
                // Shows the connected time, e.g. 3725 seconds as "01:02:05", and the timer keeps
                // it updated because the label is registered.
                tipsTxt.setText(getTimeStrByLong(cc.getConnectedTime()));
                tipsTxt.setBackgroundResource(DrawableRes.circle_green_btn_shape);
                tipsTxt.setClickable(false);
                tipsTxt.setTextSize(14);
                ActivityNavigator.setTextColor(tipsTxt,ColorRes.white);
            }
            registerTimerTxt(tipsTxt);
            mThreeTeeFloatLayout.addView(tipsTxt);
            // A click reopens the three tee screen with the restore purpose.
            mThreeTeeFloatLayout.setOnClickListener(v1 -> {
                Logger.w(TAG, "start three tee activity in float window");
                AKApplication.moveTaskToForeground();
                doReallyStartThreeTeeCallActivity(AKApplication.getTopActivity(), AppConstants.purposeForRestore);
            });
            mThreeTeeFloatLayout.setOnTouchListener(new View.OnTouchListener() {
                int lastX, lastY;
                int paramX, paramY;
                int THRESHOLD = 20;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            paramX = threeTeeparams.x;
                            paramY = threeTeeparams.y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int dx = (int) event.getRawX() - lastX;
                            int dy = (int) event.getRawY() - lastY;
                            threeTeeparams.x = paramX + dx;
                            threeTeeparams.y = paramY + dy;
                            // 更新悬浮窗控件布局
                            threeTeewm.updateViewLayout(mThreeTeeFloatLayout, threeTeeparams);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                            int xEnd = (int) event.getRawX();
                            int yEnd = (int) event.getRawY();

                            if (Math.abs(xEnd - lastX) > THRESHOLD || Math.abs(yEnd - lastY) > THRESHOLD) {
                                return true;
                            }
                            break;
                    }
                    return false;
                }
            });
        }
        if (threeTeewm == null) {
            threeTeewm = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            threeTeeparams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            threeTeeparams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        threeTeeparams.format = PixelFormat.RGBA_8888;
        threeTeeparams.flags = FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL;
        int screenHeight = ScreenUtils.screenHeight();
        int mPopupViewHeight = 0;
        // Placed 20 px from the right edge: on a 1080 px screen with a 210 px width x = 850.
        threeTeeparams.x = ScreenUtils.screenWidth()  - threeTeeparams.width - 20;
        // On a 1920 px high screen with a 210 px window: (1920 - 480 - 0 - 210) >> 1 = 615.
        threeTeeparams.y = (screenHeight - ( (screenHeight >> 2) )  - mPopupViewHeight - threeTeeparams.height)>>1;
        Logger.i(TAG, "check for float window,display it-3tee");
        // Unlike the SIP window there is no parent check, so a second display while shown would
        // make addView throw.
        threeTeewm.addView(mThreeTeeFloatLayout, threeTeeparams);
        isAddThreeTeeFloat = true;
    }

    /**
     * Dumps pjsip statistics only for a valid call; any failure leaves dump null, so the log marks
     * the tag as empty.
     */
    void dumpCurrentCallInfo(SipCall call,@NotNull String tag){
        String dump = null;
        try {
            if (call != null && call.isCallValid())
                dump = call.dump(true, "ak-sip-statistic-"+tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dump != null)
            Logger.i(TAG, "check call dump:" + dump);
        else
            Logger.w(TAG, "data is null:"+tag);
    }

    /**
     * Always typed "video_p2p", since every three tee call is a video call; returns null without a
     * call.
     */
    public AKCallInfo generateAKCallInfoByThreeTeeCall() {
        ThreeTeeCall call = getCurrentThreeTeeCall();
        if(call == null){
            return null;
        }
        AKCallInfo akCallInfo = new AKCallInfo();
        akCallInfo.setCaller(call.getCaller());
        akCallInfo.setCallee(call.getCalleeUsername());
        akCallInfo.setCallType("video_p2p");
        return akCallInfo;
    }

    /**
     * Returns null both before the first setThreeTeeCall and when no three tee call is active.
     */
    public ThreeTeeCall getCurrentThreeTeeCall() {
        if(mThreeCall == null){
            Logger.w(TAG,"three three tee call is null");
            return null;
        }
        return mThreeCall.get();
    }

    /**
     * Builds the noise file path in the app files folder, avoiding a double slash when the folder
     * is the root "/".
     */
    public String getNoiseFilePath(){
        String root = mContext.getFilesDir().getAbsolutePath();
        if(root.equals("/")){
            return root + "4ccbefbb2d8d8461.wav";
        }else
            return root + "/4ccbefbb2d8d8461.wav";

    }

    public SipAccount getmAccount() {
        return mAccount;
    }

    public SipCall getmCurrentCall() {
        return mCurrentCall.get();
    }

    public SipAccount getmMcuAccount() {
        return mMcuAccount;
    }

    /**
     * Applies a conference member's enter, leave, mute or unmute message to the current SIP
     * conference, found by callId.
     */
    public void handleAudioConferenceUpdateStatus(final Message msg) {
        SipCall mCall = getmCurrentCall();
        if (mCall == null) {
            Logger.w(TAG, "call is null do not handle update status");
            return;
        }
        if (!mCall.isConference) {
            Logger.w(TAG, "current call is not pjsip conference ignore it");
            return;
        }
        String body = msg.getBody();
        try {
            JSONObject object = JSON.parseObject(body);
            String callId = object.getString("callId");
            String status = object.getString("status");
            String from = UserManager.getStrJid(msg.getFrom());
            Logger.i(TAG, "recv cmd,status:" + status+",form:"+from+",call id:"+callId);
            // Messages for another conference are ignored.
            if (!mCall.akeyCallId.equals(callId)) {
                Logger.w(TAG, "illegal msg ignore,local call id:" + mCall.akeyCallId + ",msg call id:" + callId);
                return;
            }
            // The sender's party is found by the local part of its JID; an unknown sender is added
            // as a new present party when the user can be loaded, so late joiners appear.
            CallParty cp = mCall.getCallParty(from.split("@")[0]);
            if (cp == null) {
                Logger.w(TAG, "we can't find target call party: " + from);
                User user = UserManager.getInstance().getUserByName(StringUtils.getUserNameByJid(from), true);
                if (user == null) {
                    Logger.w(TAG, "cannot get user: " + from);
                    return;
                } else {
                    cp = new CallParty();
                    cp.nick = user.getNickName();
                    cp.name = user.getName();
                    cp.setInRoom(true);
                    if (mCall.getCallUsername().equals(cp.name))
                        cp.setCaller(true);
                    mCall.callees.add(cp);
                    Logger.w(TAG, "maybe a new member entered: " + user.getName());
                }
            }
            // Echoes of this user's own status messages are dropped.
            if(cp.name.equals(AppConfigManager.getInstance().getUsername())){
                Logger.w(TAG,"this msg is from me,ignore it");
                return;
            }
            AKSipCallEvent sipCallEvent = null;
            if ("enter".equals(status)) {
                cp.setInRoom(true);
                sipCallEvent = new AKSipCallEvent(8, callId, "enter-in-status");
                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.x_enter_conf), cp.nick)));
            } else if ("leave".equals(status)) {
                // A leaving member is marked absent and then removed from the call's member list.
                cp.setInRoom(false);
                mCall.removeMember(cp.name);
                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.x_exit_conf), cp.nick)));
                sipCallEvent = new AKSipCallEvent(9, callId, "leave-in-status");
            } else if ("mute".equals(status)) {
                cp.setOutAudio(false);
                sipCallEvent = new AKSipCallEvent(1, callId, "mute-in-status");
                sipCallEvent.value = false;
            } else if ("unmute".equals(status)) {
                cp.setOutAudio(true);
                sipCallEvent = new AKSipCallEvent(1, callId, "unmute-in-status");
                sipCallEvent.value = true;
            } else {
                Logger.w(TAG, "other status ignore it");
            }
            if (sipCallEvent != null)
                EventBusHelper.sendEvent(sipCallEvent);
            else Logger.w(TAG, "empty sip event do not dispatch it.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a timed-out outgoing invite. With no call or with a conference the log only holds
     * the callee name; the result is sent through sendSipCallMessage, which skips non-friends.
     */
    void handleInviteTimeout(String callee) {
        SipCall inviteCall = getmCurrentCall();
        CallLog log;
        if (inviteCall == null || inviteCall.isConference) {
            Logger.w(TAG, "current call is null");
            log = new CallLog();
            log.setCallee(callee);
        } else
            log = new CallLog(inviteCall);
        AKCallInfo info = convertCallLogToCallInfo(log);
        info.setCallStatus("timeout");
        Logger.i(TAG, "invite time out");
        sendSipCallMessage(info);
        stopRingtone();
        setCurrentCall(null);
        clearVoIPPushWaitingTask();
    }

    @SuppressLint("CheckResult")
    public void handleMCUPushMessage(JSONObject params) {
        if(params == null){
            Logger.w(TAG,"error params-mcu-push");
            return;
        }
        // Stores an MCU conference push as a pending invite plus a deferred member query; nothing
        // rings here. checkMCUPush later runs it once init and the main activity are ready.
        checkInit();
        String caller = params.getString("caller");
        String callId = params.getString("callId");
        String callType = params.getString("type");
        String callSubject = params.getString("subject");
        long ts = params.getLong("timestamp");
        // The absolute difference rejects invites too old and too far ahead: with server time T,
        // any timestamp outside T ± 600000 ms only gets a toast three seconds later.
        long diff = Math.abs(DateUtils.getRightTime() - ts);
        if(diff > 10 * 60 * 1000){
            Logger.w(TAG,"this invite is timeout:"+callId);
            Observable.timer(3,TimeUnit.SECONDS,Schedulers.io()).subscribe(time -> EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.mcu_invite_call_timeout))));
            return;
        }
        // "Video" gives VideoMcu, "Video_p2p" gives VideoMcu_p2p, anything else, including a
        // missing type, gives AudioMcu with isVideo false.
        boolean isVideo = true;
        Akeychat.McuType type = Akeychat.McuType.VideoMcu;
        if ("Video".equals(callType)) {
            type = Akeychat.McuType.VideoMcu;
        } else {
            if ("Video_p2p".equals(callType)) {
                type = Akeychat.McuType.VideoMcu_p2p;
            } else {
                isVideo = false;
                type = Akeychat.McuType.AudioMcu;
            }
        }
        mWaitingMCU = new MCUWaiting();
        mWaitingMCU.callId = callId;
        // Only the local part of the caller JID is kept, so it compares with member names.
        mWaitingMCU.caller = caller.split("@")[0];
        mWaitingMCU.type = type;
        mWaitingMCU.timestamp = ts;
        mWaitingMCU.callSubject = callSubject;
        // Replaces any earlier pending push; only the newest MCU invite is kept.
        mWaitHandlingMCUPushCall = queryMcuMember(callId, isVideo);
        Logger.i(TAG, "check mcu call id:" + callId);
        Logger.i(TAG, "set waiting mcu handle call:" + mWaitHandlingMCUPushCall);
    }

    public void handleUserDelete(User user) {
        if (isDeletedUser(user))
            hungUpNewSipCall("",false,false);
    }

    /**
     * Push type string for video P2P calls; any other type is treated as audio.
     */
    private final static String voipVideoTypeStr = "Video";


    /**
     * 处理音频开关消息
     */
    public void handleVoIPAudioCtrlMessage(Message message) {

        // Applies a peer's audio switch to the call whose id matches. Three tee calls only get an
        // event; P2P SIP calls also change the local mute state first.
        SipCall currentCall = getmCurrentCall();
        ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();

        String audioControlMessage = message.getBody();
        try {
            JSONObject json = JSON.parseObject(audioControlMessage);
            String callId = json.getString("callId");
            boolean outputswitch = json.getBoolean("outputswitch");

            // The three tee call is checked first, so if both calls existed with the same id only
            // the three tee branch runs.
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
            // The body is Base64 protobuf; a body that fails to parse is logged and ignored.
            endNotify = Akeychat.VoipEndNotify.parseFrom(Base64.decode(endMessage));
        } catch (Exception e) {
            ActivityNavigator.logException(e);
            return;
        }
        final String sessionId = endNotify.getVoipSessionId();
        // Three checks follow: some call must exist, a current call must have this session id, and
        // a waiting invite must have it too; any mismatch ignores the notify.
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
        // Local teardown for the matched session: foreground service, current call, ringtone and
        // pending push tasks.
        ServiceUtils.stopService(mContext, VoipFgService.class);

        setCurrentCall(null);
        stopRingtone();
        clearVoIPPushWaitingTask();

        {
            AKSipCallEvent event = new AKSipCallEvent(4, null,
                    "call-end-notify");
            EventUtils.sendEvent(event);
        }

        // Only the caller's side writes the call record, so the call log appears once per call.
        if (AppConfigManager.getInstance().getUsername().equals(
                endNotify.getCallerJid().split("@")[0])) {
            AKCallInfo callInfo = new AKCallInfo();
            callInfo.setCallee(endNotify.getCalleeJid().split("@")[0]);
            callInfo.setCaller(endNotify.getCallerJid().split("@")[0]);
            if (endNotify.hasVoipType()) {
                if (endNotify.getVoipType() == Akeychat.VoIPType.AudioCall) {
                    callInfo.setCallType("audio_p2p");
                } else if (endNotify.getVoipType() == Akeychat.VoIPType.VideoCall) {
                    callInfo.setCallType("video_p2p");
                }
            }

            // Reasons numbered 4 to 7 record an accepted call with its length when a local call
            // existed; 0 is timeout, 1 cancel, 2 and 3 reject; other reasons write nothing.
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
            // With no status set, for example reason 5 without a local call, no record is written.
            if (!StringUtils.isEmptyString(callInfo.getCallStatus())) {
                sendSipCallMessage(callInfo);
            }
        }
    }

    /**
     * Handles an incoming P2P invite from XMPP. A busy device answers with a busy ack; otherwise
     * the session is queried first, so an ended session or one already accepted elsewhere does not
     * ring.
     */
    public void handleVoIPInviteStartMessage(final Message message) {

        ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();
        SipCall currentCall = getmCurrentCall();

        boolean isBusy = false;

        // Either kind of running call makes the device busy.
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

        // The busy ack is sent with the session id and this device's SIP user name; nothing local
        // changes.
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

        // Runs on an io thread; the call object is built only in the query callback.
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

                        // Ended sessions and sessions another device already accepted are dropped
                        // silently here, unlike checkVoIPPush, which shows a toast.
                        if (Akeychat.VoipSessionStatus.VoipEnd == response.getStatus()) {
                            LogUtils.w(TAG, "this session call is finished");
                            return;
                        }
                        if (Akeychat.VoipSessionStatus.VoipStarting == response.getStatus()) {
                            LogUtils.w(TAG, "other app accepted this session call");
                            return;
                        }

                        // Builds the callee placeholder; notifyIncomingCall later swaps in the
                        // pjsip call once the SIP INVITE arrives.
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

    /**
     * Handles a kick from a conference. A SIP conference hangs up; a three tee call either tears
     * down at once when only the float window is showing, or leaves that to the open call screen
     * through an event.
     */
    public void handleVoIPKickMessage(final Message message) {
        SipCall currentCall = getmCurrentCall();
        ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();

        String kickMessage = message.getBody();
        try {
            JSONObject jsonobject = JSON.parseObject(kickMessage);
            String callId = jsonobject.getString("callId");
            String reason = jsonobject.containsKey("reason") ? jsonobject.getString("reason") : "";
            // A reason of "stop-conf" means the whole conference was stopped, which the event tag
            // tells apart from an ordinary kick.
            if (currentCall != null && currentCall.akeyCallId.equals(callId)) {
                AKSipCallEvent event = new AKSipCallEvent(3, callId,
                        reason.equals("stop-conf") ? "handle-kick-1-stop" : "handle-kick-1");
                EventUtils.sendEvent(event);
                hungUpSipCall("", false, false);

            } else if (threeTeeCall != null && threeTeeCall.getRoomId().equals(callId)) {
                // With the float window showing there is no call screen to react, so the room is
                // left and the call, ringtone and timer are cleared here.
                if (mThreeTeeFloatLayout != null) {
                    getInstance().leaveThreeTeeRoom();
                    getInstance().setThreeTeeCall(null);
                    getInstance().stopRingtone();
                    getInstance().stopTimer();
                    LogUtils.w(TAG, "is in float window handle this");

                    // 浮窗 显示被踢
                    User user = UserManager.getInstance().getUserInfoByName(threeTeeCall.getCaller());
                    if (user != null) {
                        String kickUserName = DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(user);
                        String callKickHint = StringUtils.getStrByResId(
                                StringRes.x_voip_kick_hint, kickUserName);
                        EventUtils.sendEvent(ToastEventFactory.newToastEvent(
                                callKickHint));
                    }

                    hideThreeTeeCallFloatWindow(true);


                } else {
                    // The open call screen handles the kick from this event.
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
        // A notify without a SIP user name is dropped, because it cannot tell which device handled
        // the session.
        if (!notify.hasSipUsername()) {
            LogUtils.w(TAG, "old version message,discard it");
            return;
        }

        SipCall currentCall = getmCurrentCall();
        // Without a current call the notify answers this device's outgoing invite: if it matches
        // the waiting session, the call is placed to the SIP user that accepted.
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
            makeSureCurrentThreadIsRegisteredInPjSip();
            // Audio invites call with lowerQuality true, which sets the video stream count to 0.
            makeP2PCall(opLogonpUsername, (type == Akeychat.VoIPType.AudioCall),
                    mWaitingCall.id);

        } else {
            // With a current call the notify reports who took the incoming session; a different
            // session id is ignored.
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
            // Another device took the session, so this device stops ringing and closes its screen
            // through the event.
            setCurrentCall(null);
            stopRingtone();
            clearVoIPPushWaitingTask();
            AKSipCallEvent closeEvent
                    = new AKSipCallEvent(12, null,
                    "handle-notify-otherapp");
            EventUtils.sendEvent(closeEvent);
        }
    }

    @SuppressLint("CheckResult")
    public void handleVoIPPushMessage(JSONObject jsonObject) {
        if (null == jsonObject) {
            LogUtils.w(TAG, "error params");
            return;
        }
        final String peerJid = jsonObject.getString("caller");
        final String sessionId = jsonObject.getString("voipSessionId");
        final Akeychat.VoIPType type;
        // "Video" gives VideoCall; any other or missing type gives AudioCall.
        if (voipVideoTypeStr.equals(jsonObject.getString("type"))) {
            type = Akeychat.VoIPType.VideoCall;
        } else {
            type = Akeychat.VoIPType.AudioCall;
        }

        final long timestamp = jsonObject.getLong("timestamp");

        final Akeychat.VoipInviteRequest inviteRequest;
        {
            // Rebuilds the invite request from the push fields so the pushed call follows the same
            // path as an XMPP invite.
            Akeychat.VoipInviteRequest.Builder builder = Akeychat.VoipInviteRequest.newBuilder();
            builder.setPeerJid(peerJid);
            builder.setVoipSessionId(sessionId);
            builder.setType(type);
            builder.setSupportDestkop(true);
            inviteRequest = builder.build();
        }
        // The session query is only stored; it runs when checkVoIPPush subscribes.
        mWaitHandlingVoIPPushCall = sendVoIPSessionQuery(sessionId);
        mWaitHandlingVoIPPushCallInviteRequest = inviteRequest;

        LogUtils.i(TAG, "set waiting handle call:" + mWaitHandlingVoIPPushCall);

        // Runs at once only while registered; otherwise the next successful registration runs it
        // from handleMessage.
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
            // The video output mode is set on the current SIP call first; the result is false when
            // no SIP call exists.
            boolean outputstatus = setVoIPIsOutPutVideo(output);

            if (currentCall != null && currentCall.akeyCallId.equals(callId)) {

                // The P2P event fires only if the mode was set, keeping the camera in step with
                // the peer.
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

    /**
     * Handles a conference or call invite sent as a JSON control message and builds either a
     * ThreeTeeCall or an MCU SipCall.
     */
    public void handleVoIpInviteCallMessage(Message message) {

        if (message == null) {
            LogUtils.w(TAG, "empty voip invite message");
            return;
        }
        // Any running call makes this invite be ignored without a reply.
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

            // A missing "area" counts as "main"; invites from another network area are dropped.
            String area = "main";
            if (json.containsKey("area")) {
                area = json.getString("area");
            }
            ServerConfig thisSserver = AppConfigManager.getInstance().getServer();
            if (!thisSserver.getNetworkArea().equals(area)) {
                LogUtils.w(TAG, "different network area do not continue:" +
                        thisSserver.getNetworkArea() + ",opposite area:" + area);
                return;
            }

            // Video invites use the three tee engine when the server names it as video provider;
            // everything else becomes a SIP call on the MCU account.
            if (video && "three".equals(server.getVideoProvider())) {
                final ThreeTeeCall three = new ThreeTeeCall();
                three.setCaller(caller);
                three.setIsCaller(false);
                three.setWindowMode(ThreeTeeCall.WINDOW_MODE_LARGE);
                three.subject = subject;
                // A non-conference invite marks the call as P2P, which changes how join and leave
                // events behave in joinConference.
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
                // Built with setCaller(caller), and that value is compared with each party name
                // below to mark the caller party.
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
                // Compare-and-set keeps a SIP call that appeared meanwhile; the ringtone still
                // starts.
                mCurrentCall.compareAndSet(null, call);

                startRingtone();
                // Video conferences open with type 3, audio ones with 4.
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

    @SuppressLint("CheckResult")
    void hideCallFloatWindow() {
        // A zero-delay timer on the main thread moves the removal onto the UI thread, because
        // window views must be changed on the thread that added them.
        Observable.timer(0, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (wm == null || mFloatLayout == null || !isAddFloat) {
                        return;
                    }
                    wm.removeViewImmediate(mFloatLayout);
                    isAddFloat = false;
                    mFloatLayout = null;
                    // All window fields are reset, so the next display builds a new layout and
                    // looks up the WindowManager again.
                    wm = null;
                });
    }

    @SuppressLint("CheckResult")
    public void hideThreeTeeCallFloatWindow(final boolean leaveRoom) {
        Observable.timer(0, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (threeTeewm == null || mThreeTeeFloatLayout == null ||
                            !isAddThreeTeeFloat) {
                        return;
                    }
                    int childCount;
                    childCount = mThreeTeeFloatLayout.getChildCount();

                    ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();
                    // Renders are detached only when leaving the room; a plain hide keeps the
                    // video attached for the call screen.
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
                    mThreeTeeFloatLayout = null;

                });
    }

    /**
     * Ends a P2P SIP session. Local media teardown runs on the main thread, while the server is
     * told with a reject ack for a declined invite or an end IQ otherwise; the cleanup runs when
     * that request fails or returns no result or a non-zero code.
     */
    public void hungUpNewSipCall(final String sessionId, final boolean isInviteTimeout, final boolean isDecline) {
        // The session id argument is only carried through the Rx chain and is not used to find the
        // call.
        final String reason = sessionId != null ? sessionId : "";
        stopRecord();
        // Switches to the main thread because the call is hung up and the service stopped there,
        // whatever thread called.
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
                                boolean hasMedia = call.hasMedia();
                                boolean validAndMediaActive = call.isCallValid() && hasMedia;
                                // pjsip is told with 487 Request Terminated only when the call is
                                // valid and has media and is not being declined.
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
        // A decline answers the invite with a reject ack built from the current call's invite
        // request.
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
            // With neither a call nor a waiting invite there is nothing to end on the server.
            if (getmCurrentCall() == null && mWaitingCall == null) {
                Logger.w(TAG,"no call to end");
                return;
            }
            // The current call's id wins; a waiting outgoing invite's id is used when no call
            // exists yet, so cancelling while it still rings still ends the session.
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

    /**
     * Ends a SIP conference. It hangs up with 603 Decline when declining and 487 otherwise, frees
     * the call, and tells the other members this user left.
     */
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
                                // Hang-up runs only on a valid call, but stopMedia and delete run
                                // on every non-null call.
                                if (call.isCallValid()) {
                                    CallOpParam prm = new CallOpParam();
                                    if (isDecline) {
                                        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                                    } else {
                                        prm.setStatusCode(pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED);
                                    }
                                    call.hangup(prm);
                                }
                                call.stopMedia();

                                call.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The leave message uses the captured call object, so it still has the
                            // call id and members after the current call is cleared.
                            if (call.isConference) {
                                updateAudioConferenceStatus("leave", call)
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

                        // Runs right away on the main thread, so the current call is cleared
                        // before the leave messages are sent.
                        setCurrentCall(null);
                        clearVoIPPushWaitingTask();
                    }
                });

    }

    /**
     * The context must be set before initPJSIP, because makeSureNoiseFileExist reads mContext
     * before initPJSIP assigns it.
     */
    public void init(Context context){
        this.mContext = context;
        initPJSIP(context);

    }

    /**
     * Adds members to the running SIP or three tee conference: it sends the MCU invite for the
     * merged list, then sends each new member a "voip_call" message with the full call info.
     */
    public void inviteNewMemberIntoSipCallConference(final ArrayList<String> allCallNames,
                                                     final String groupName/* if empty group this field is empty*/) {
        final SipCall call = getmCurrentCall();
        final ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();
        // The calls are captured on entry; the work starts on an io thread through a zero-delay
        // timer.
        Observable.timer(0L, TimeUnit.SECONDS, Schedulers.io())
                .flatMap(new Function<Long, Observable<Akeychat.McuInviteResponse>>() {
                    @Override
                    public Observable<Akeychat.McuInviteResponse> apply(Long aLong) throws Exception {
                        ArrayList<String> callNames = new ArrayList<>();
                        ArrayList<CallParty> calleeList = null;
                        String caller = null;
                        Akeychat.McuType type = null;
                        String sessionId = null;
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
                        // Current non-caller members come first, then new names not already
                        // present, so "u2" with new ["u2","u3"] gives ["u2","u3"].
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
                        // The full list is sent as callees and allCallNames as push targets.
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
                        // Three tee data wins here, while the request above preferred the SIP
                        // call.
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
                        // The array starts with every current member, and new members not yet in
                        // the call are appended.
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

                        // A member already in the call is neither added nor duplicated, but still
                        // gets the invite message below.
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
                            // Group calls use group member display names; otherwise the contact's
                            // nickname.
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
                            if (threeTeeCall != null) {
                                threeTeeCall.getList().add(calleeParty);
                            } else if (call != null) {
                                call.callees.add(calleeParty);
                            }
                        }
                        object.put("callees", calleeJsonArray);
                        // Every requested name is messaged, including members who were already
                        // present.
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

    /**
     * True only when the user is the caller or callee of the current P2P SIP call; conferences
     * never count.
     */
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

        if (!call.isConference) {
            if (name.equals(caller) || name.equals(callee)) {
                isDeleted = true;
            }
        }

        return isDeleted;
    }

    /**
     * False when no server is loaded.
     */
    public boolean isSupportVideoMcu() {
        Server server = ServerManager.getInstance().getServer();
        if (server == null) {
            Logger.w(TAG, "null server");
            return false;
        }
        return server.isVideoMcu();
    }

    public boolean isThreeTeeVideoServer() {
        return "three".equals(ServerManager.getInstance().getServer().getVideoProvider());
    }

    /**
     * Joins a three tee room with the own user name as id and attaches join and leave handling for
     * the members.
     */
    public void joinConference(String roomId, final Room.JoinResultListener joinResultListener, final WeakReference<ThreeTeeCallActivity> activityRef) {
        final ThreeTeeCall call = getCurrentThreeTeeCall();
        if (call == null ) return;
        User me = UserManager.getInstance().getUserMe();

        Room room;
        // The room is reused across joins, and a newly obtained room is stored on the call.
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
        // The listener reads the current call on each event, so events after the call ends are
        // only logged.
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
                    final String nickName = userInfoByName != null ? DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(userInfoByName) : userName;
                    // In a P2P call the caller stops the invite timeout when the callee joins; in
                    // a conference a toast shows who entered.
                    if (currentThreeTeeCall.isP2P()) {
                        if (currentThreeTeeCall.isCaller() && userName.equals(call.getCalleeUsername())) {
                            call.setCalleeEnterRoom(true);
                            activityRef.get().cancelInviteTimeoutTask();
                        }
                    } else {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.x_enter_conf), nickName)));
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

                    // In a conference a leave only shows a toast; in P2P any leave ends the call.
                    if (!call.isP2P()) {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.x_exit_conf), nickName)));
                    } else {
                        // When the callee leaves, the caller records an accepted call with the
                        // stored length.
                        if (call.isCaller() && call.getCalleeUsername().equals(user.getUserName())) {
                            // callee left the p2p call: send the call record message
                            AKCallInfo info = getInstance().generateAKCallInfoByThreeTeeCall();
                            if (info != null) {
                                info.setCallStatus("accepted");
                                info.setLength(call.length);
                                getInstance().sendSipCallMessage(info);
                            }
                        }
                        // Setting isWantToHungUp first marks the stop as intended before the
                        // screen is forced to close.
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
        // DTLS media is enabled on the room before joining.
        room.setOption(Room.Option.ro_media_use_dtls, "true");
        cn.tee3.avd.User user = new cn.tee3.avd.User(user_id, user_id, "");

        Logger.i(TAG,"start join room");
        room.join(user, null, joinResultListener);
    }

    /**
     * Sends a kick to one member. For a three tee call the member is removed locally first, so the
     * JSON sent no longer lists them.
     */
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

    /**
     * Like a kick but adds reason "stop-conf", which the receiver's handleVoIPKickMessage uses to
     * tell a stopped conference apart.
     */
    void kickMemberOnSipConferenceStop(final String name) {
        String jid = StringUtils.getJidByName(name);
        final Message message = createVoipCtrlMessage(jid);
        MessageManager.addProperty(message, "message.prop.ctrl.msgtype", "voip_kick");
        SipCall currentCall = getmCurrentCall();
        if (currentCall != null) {
            JSONObject json = currentCall.callInfoToJsonObjWithoutNick();
            json.put("reason", "stop-conf");
            message.setBody(json.toJSONString());
            sendVoIPCtrlMessage(jid, message);
        } else {
            Logger.w(TAG, "illegal state");
        }
    }


    /**
     * pjsua2 rejects calls from threads it does not know, so every entry point that touches pjsip
     * from an Rx or callback thread calls this first.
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
     * Starts a three tee call unless a SIP call is running. If a three tee call already exists its
     * screen is reopened rather than a second call being built.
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

            // The own party is listed first and marked as caller; names without user info are
            // skipped.
            list.add(party);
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
                // In P2P the callee is set for each peer, so with one peer it is that peer.
                if (isP2P) {
                    call.setCalleeUsername(peer.getName());
                }
            }
            call.setList(list);
            call.setSimpleName(simpleGroupName1);
            setThreeTeeCall(call);
            String purpose = AppConstants.purposeForVideoCall;
            // The screen opens through the permission and init path; the invite goes out only
            // after scheduleRoom reports the room id.
            startThreeTeeActivity(purpose, initResult -> doReallyStartThreeTeeCallActivity(initResult != null ? initResult.getActivity() : null, purpose));
            CommUtils.maybeStopOtherMusic(AppBroadcaster.get());
        }else{
            Logger.w(TAG,"current call is not null");
            //since we are in call now,in order to promise that there is only one call
            startThreeTeeActivity(AppConstants.purposeForRestore,null);
        }
    }

    /**
     * Starts a conference and returns a code: -1 when offline, without server or with a three tee
     * call; 0 when started or passed to three tee; 6 without an MCU account; 8 when an existing
     * SIP call's screen was reopened.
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

        // Video with the "three" provider is handed off before the MCU account check, so it works
        // without SIP.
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
        // A running SIP call is shown again instead of starting another, with type 3 for video and
        // 4 for audio.
        if(cur != null){
            Logger.w(TAG,"current call is null not");

            //so we use cur settings
            int mode;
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
        // The call id is the user name, "_" and the current milliseconds, e.g. "u1_12345".
        call.akeyCallId = AppConfigManager.getInstance().getUsername() + "_" + System.currentTimeMillis();
        call.isConference = true;
        call.isVideo = isVideo;
        call.simpleGroupName = simpleGroupName1;
        call.callees = new ArrayList<>(names.size());

        Akeychat.McuType finalMcuType = mcuType;
        // Builds the member list and sends every invitee a "voip_call" message first; only then is
        // the MCU invite sent and the room dialled.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter){
                User me = UserManager.getInstance().getUserMe();
                if(me == null){
                    Logger.w(TAG,"illegal status ,pls check,cancel voip call");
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
                    group = GroupManager.getInstance().getGroupBySimpleName(simpleGroupName1);
                }

                // The caller is the first listed party and is marked present.
                CallParty party1 = new CallParty();
                party1.name = me.getName();
                party1.nick = DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(me);
                party1.setCaller(true);
                party1.setInRoom(true);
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
                // A failed send stops the chain with the error; with no connection each message is
                // skipped with a log.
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
                            return;
                        }
                    }else{
                        Logger.w(TAG,"call failed for empty call");
                    }
                }
                emitter.onNext(call.akeyCallId);
                emitter.onComplete();
            }
        }).flatMap(s -> sendMCUInvite(call.akeyCallId,names,new ArrayList<>(names), finalMcuType))
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Akeychat.McuInviteResponse>() {
                    @Override
                    public void onNext(Akeychat.McuInviteResponse stanza) {
                        // The room is dialled only when the server answered the MCU invite.
                        if(stanza != null) {
                            makeVideoConferenceCall(call.akeyCallId,call,call.isVideo);
                        }else{
                            Logger.w(TAG,"empty response");
                        }
                    }
                });
        return 0;
    }

    /**
     * Clears the join listener and destroys the room object if one was joined.
     */
    public void leaveThreeTeeRoom() {
        ThreeTeeCall call = getCurrentThreeTeeCall();
        setJoinResultListener(null);
        if(call != null && call.getRoom() != null){
            Room.destoryRoom(call.getRoom());
        }

    }

    /**
     * Places the outgoing P2P SIP call once the peer's device is known from the notify. The call
     * carries the waiting invite's request and session id.
     */
    public void makeP2PCall(String peerSipUsername, boolean lowerQuality, String akeyCallId){
        // Rejects empty or one-character user names.
        if(TextUtils.isEmpty(peerSipUsername) || peerSipUsername.length() < 2){
            Logger.w(TAG,"illegal peerSipUsername do not call");
            return;
        }
        // An existing call blocks a new one, even one with another peer.
        if(mCurrentCall.get() != null){
            Logger.w(TAG,"there is a call");
            if(!mCurrentCall.get().getCallUsername().equals(peerSipUsername)){
                Logger.w(TAG,"not current ,ignore ,maybe need handle it");
            }
            return;
        }

        SipCall call = new SipCall(mAccount, 1);
        call.setCallUsername(AppConfigManager.getInstance().getUsername());
        call.isVideo = !lowerQuality;
        call.isConference = false;
        // The callee account name is the part before "_", e.g. "u1_ab" gives "u1".
        String callUsername = peerSipUsername.split("_")[0];
        call.setCalleeUsername(callUsername);
        call.setCaller(true);
        call.setCallerSecMode(AKeyManager.getInstance().getSecMode());
        call.akeyCallId = akeyCallId;
        call.setInviteRequest(mWaitingCall.inviteRequest);
        // Stored before dialling so state callbacks find it; a dial failure frees and clears it.
        mCurrentCall.compareAndSet(null,call);
        makeSureCurrentThreadIsRegisteredInPjSip();
        CallOpParam cop = new CallOpParam();
        CallSetting opt = new CallSetting();
        opt.setAudioCount(1);
        // One audio stream always; video only for video calls, so an audio call offers no video.
        if(lowerQuality){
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
            // The peer URI uses TLS when a TLS port exists, else the configured protocol on the
            // SIP port.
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
            call.delete();
            e.printStackTrace();
            setCurrentCall(null);
        }
    }

    /**
     * Saves a call record as a chat message with the callee, on an io thread.
     */
    public void sendSipCallMessage(AKCallInfo call_info) {
        String target = call_info.getCallee();
        // Only the caller's side saves records; a callee skips.
        if (AppConfigManager.getInstance().getUsername().equals(target)) {
            Logger.w(TAG, "i'm callee do not send call message");
            return;
        }
        // Callee names are given a leading "u" when it is missing, e.g. "12" becomes "u12", before
        // the friend check.
        if(!target.startsWith("u")){
            target = "u"+target;
            call_info.setCallee(target);
        }
        //if not my friend do not save message chat message.
        if(!UserManager.getInstance().isMyFriend(target)){
            Logger.w(TAG,"not a friend do not save call log");
            return;
        }

        // The save and both events run on an io thread; the observeOn has no effect because
        // nothing is emitted.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                ChatMessage message = MessageManager.generateOneCallMessage(call_info);
                MessageManager.getInstance().saveIMMessage(message);
                EventBusHelper.sendEvent(new MessageSavedEvent(message));
                EventBusHelper.sendEvent(new MessageUpdateEvent(message,true, true));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe();
    }

    /**use sync call to send invite*/
    protected Observable<Akeychat.McuInviteResponse> sendMCUInvite(String callId,ArrayList<String> callees,ArrayList<String> pushCallees, Akeychat.McuType mcuType){
        // Sends the MCU invite stanza and waits SipCall.INVITE_TIMEOUT seconds (times 1000 for
        // milliseconds) for the reply, emitting the server response or an IQException.
        return Observable.create(new ObservableOnSubscribe<Akeychat.McuInviteResponse>() {
            @Override
            public void subscribe(ObservableEmitter<Akeychat.McuInviteResponse> emitter) throws Exception {
                XMPPConnection connection = ConnectionManager.Companion.getInstance().getConnection();
                if(connection != null) {
                    Logger.i(TAG,"will send mcu invite push request");
                    // Adds the own user name to the passed callees list itself, so the caller's
                    // list gains that entry.
                    callees.add(AppConfigManager.getInstance().getUsername());
                    McuInviteStanza stanza1 = new McuInviteStanza(callId,"",callees,mcuType,pushCallees);
                    // The collector is made before sending so the reply cannot be missed.
                    StanzaCollector collector = connection.createStanzaCollector(new StanzaIdFilter(stanza1.getStanzaId()));
                    McuInviteStanza inviteStanza = null;
                    try {
                        connection.sendStanza(stanza1);
                    } catch (Exception e) {
                        collector.cancel();
                        e.printStackTrace();
                        Logger.w(TAG,"encounter excp(fail) when send voip invite ");
                        if(e instanceof IllegalStateException){
                            emitter.onError(new IQException(IQException.OFFLINE));
                        }
                        return;
                    }

                    try {//timeout will throw out an excp
                        // A null result here means the wait timed out and becomes TIMEOUT; a reply
                        // of another type becomes SERVER_INTERNAL_ERR.
                        inviteStanza = collector.nextResult(SipCall.INVITE_TIMEOUT * 1000);
                        collector.cancel();
                    } catch (Exception e) {
                        collector.cancel();
                        e.printStackTrace();
                        Logger.w(TAG,"encounter excp(fail) when send voip invite  result");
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

    /**
     * Prepares, without sending, the invite for the current three tee call; onScheduleRoomResult
     * subscribes to it once the room id exists.
     */
    public void sendThreeTeeConfInvite(){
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
                invite.put("conference",!threeTeeCall.isP2P());
                invite.put("video",true);//three tee calls are video calls
                invite.put("area",AppConfigManager.getInstance().getServer().getNetworkArea());

                ArrayList<CallParty> lists = threeTeeCall.getList();
                JSONArray array =  new JSONArray(lists.size());

                // A group call reads names and JIDs from the group, otherwise from contacts.
                boolean groupCall = !TextUtils.isEmpty(threeTeeCall.getSimpleName());
                Group group = null;
                if(groupCall){
                    group = GroupManager.getInstance().getGroupBySimpleName(threeTeeCall.getSimpleName());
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
                // Each party in the list gets its own chat stanza with the same JSON; a send error
                // stops the rest.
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
                // Emits the room id that the onScheduleRoomResult subscriber then reports.
                emitter.onNext(threeTeeCall.getRoomId());
                emitter.onComplete();
            }
        });
    }

    /**
     * Fetches the MCU room's members over HTTPS for the current SIP call; returns null without a
     * call or server.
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
        // The "main" area uses the app server port; other areas use the discover port.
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
        // Any failure yields an empty list rather than an error.
        return retrofit.create(McuApi.class).getMUCMembers(call.akeyCallId).map(response -> {
            if(response == null){
                Logger.w(TAG,"query result is null");
                return new ArrayList<String>();
            }else{
                if(response.code != 0){
                    Logger.i(TAG,"return code is not 0:"+response.code+",des:"+response.description);
                    return new ArrayList<String>();
                }else{
                    if(response.members == null){
                        return new ArrayList<String>();
                    }
                    int size = response.members.size();
                    ArrayList<String> data = new ArrayList<>(size);
                    for(String each:response.members){
                        // Members come back without the "u" prefix used in local names, so it is
                        // added, e.g. "12" becomes "u12".
                        data.add("u"+each);
                    }
                    return data;
                }
            }
        });
    }

    /**
     * Creates the map on first use, so the timer only starts after some view registered a label.
     */
    void registerTimerTxt(TextView txt){
        if(mTimerTxts == null){
            mTimerTxts = new android.util.SparseArray<>();
        }
        if(txt == null){
            Logger.w(TAG,"empty text view");
            return;
        }
        // Keyed by hashCode, so registering the same view twice keeps one entry.
        mTimerTxts.put(txt.hashCode(),txt);
    }

    /**
     * Schedules a new engine room; the id is "AK-" plus an MD5 of the user name and current
     * milliseconds, and the app room id reuses the same hash after "APP".
     */
    public void scheduleRoom() {
        //you can use roominfo to put room info
        RoomInfo roomInfo = new RoomInfo();
        String tmp = CryptoUtils.MD5Encode(AppConfigManager.getInstance().getUsername()+System.currentTimeMillis());
        String sdkId = "AK-"+tmp;
        roomInfo.setRoomId(sdkId);
        roomInfo.setAppRoomId("APP"+tmp);
        roomInfo.setRoomMode(Integer.MIN_VALUE);
        // Room limits are 32 audio streams, 8 video streams and 8 attendees.
        roomInfo.setMaxAudio(32);
        roomInfo.setMaxVideo(8);
        roomInfo.setMaxAttendee(8);
        roomInfo.setHostPassword(null);
        roomInfo.setOwnerId(AppConfigManager.getInstance().getUsername());
        AVDEngine.instance().scheduleRoom(roomInfo);
    }

    /**
     * Tells the server the session ended and emits its response; send errors other than
     * IllegalStateException return without emitting.
     */
    Observable<Akeychat.VoipEndResponse> sendVoIPEnd(String sessionId) {
        return Observable.create(emitter -> {
            XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
            if (connection == null) {
                Logger.w(TAG, "connection is null send voip end failed");
                emitter.onError(new IQException(IQException.OFFLINE));
                return;
            }

            IQFromTo from = UserManager.getIQFromTo();

            VoipEndIQ endIQ = new VoipEndIQ(sessionId, from);
            // The collector is made before sending so the reply cannot be missed.
            StanzaCollector collector = connection.createStanzaCollector(new StanzaIdFilter(endIQ.getStanzaId()));
            VoipEndIQ result = null;

            try {
                connection.sendStanza(endIQ);
            } catch (Exception e) {
                collector.cancel();
                ActivityNavigator.logException(e);
                Logger.w(TAG, "encounter excp(fail) when send voip end ");
                if (e instanceof IllegalStateException) {
                    emitter.onError(new IQException(IQException.OFFLINE));
                }
                return;
            }

            try {
                // Waits SipCall.INVITE_TIMEOUT seconds; a null result becomes TIMEOUT.
                result = (VoipEndIQ) collector.nextResult(SipCall.INVITE_TIMEOUT * 1000);
                collector.cancel();
            } catch (Exception e) {
                collector.cancel();
                ActivityNavigator.logException(e);
                Logger.w(TAG, "encounter exception(fail) when send VoIP end  result");
                if (e instanceof ClassCastException) {
                    emitter.onError(new IQException(IQException.SERVER_INTERNAL_ERR));
                    return;
                }
            }

            if (result == null) {
                emitter.onError(new IQException(IQException.TIMEOUT));
                Logger.w(TAG, "invite keep alive time out");
                return;
            }

            emitter.onNext(result.getmResponse());
            emitter.onComplete();
        });
    }

    /**
     * Sends a P2P invite and emits the server response; the invite's call id becomes the waiting
     * call's id.
     */
    Observable<Akeychat.VoipInviteResponse> sendVoIPInvite(String peerJid, Akeychat.VoIPType voipType) {
        return Observable.create(emitter -> {
            XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
            if (connection == null) {
                Logger.w(TAG, "connection is null send voip invite failed");
                emitter.onError(new IQException(IQException.OFFLINE));
                return;
            }

            Logger.i(TAG, "will send voip invite push request");
            VoipInviteIQ invite = new VoipInviteIQ(peerJid, voipType);
            // The waiting invite is stored before sending, so a notify or end arriving right after
            // the send can match it.
            mWaitingCall = new WaitingCallerPartInfo(invite.getCurrentCallId(), peerJid, invite.getmInviteRequest());
            StanzaCollector collector = connection.createStanzaCollector(new StanzaIdFilter(invite.getStanzaId()));
            VoipInviteIQ result = null;

            try {
                connection.sendStanza(invite);
            } catch (Exception e) {
                collector.cancel();
                e.printStackTrace();
                Logger.w(TAG, "encounter excp(fail) when send voip invite ");
                if (e instanceof IllegalStateException) {
                    emitter.onError(new IQException(IQException.OFFLINE));
                }
                return;
            }

            try {
                result = (VoipInviteIQ) collector.nextResult(SipCall.INVITE_TIMEOUT * 1000);
                collector.cancel();
            } catch (Exception e) {
                collector.cancel();
                e.printStackTrace();
                Logger.w(TAG, "encounter exception(fail) when send VoIP invite  result");
                if (e instanceof ClassCastException) {
                    emitter.onError(new IQException(IQException.SERVER_INTERNAL_ERR));
                    return;
                }
            }

            if (result == null) {
                emitter.onError(new IQException(IQException.TIMEOUT));
                Logger.i(TAG, "invite time out");
                return;
            }

            emitter.onNext(result.getmResponse());
            emitter.onComplete();
        });
    }

    /**
     * Every call in this class passes the peer JID first, the session id third and this device's
     * SIP user name fourth.
     */
    Observable<Akeychat.VoipInviteAckResponse> sendVoIPInviteAck(String callId, Akeychat.VoIPType type,
                                                                 String caller, String calleeOrRoomId, Akeychat.VoipInviteAckType ackType) {
        return Observable.create(emitter -> {
            XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
            if (connection == null) {
                Logger.w(TAG, "connection is null send voip keep alive failed");
                emitter.onError(new IQException(IQException.OFFLINE));
                return;
            }

            IQFromTo from = UserManager.getIQFromTo();

            VoipInviteAckIQ ack = new VoipInviteAckIQ(callId, type, caller, calleeOrRoomId, ackType, from);
            StanzaCollector collector = connection.createStanzaCollector(new StanzaIdFilter(ack.getStanzaId()));
            VoipInviteAckIQ result = null;

            try {
                connection.sendStanza(ack);
            } catch (Exception e) {
                collector.cancel();
                ActivityNavigator.logException(e);
                Logger.w(TAG, "encounter excp(fail) when send voip keep alive ");
                if (e instanceof IllegalStateException) {
                    emitter.onError(new IQException(IQException.OFFLINE));
                }
                return;
            }

            try {
                result = (VoipInviteAckIQ) collector.nextResult(SipCall.INVITE_TIMEOUT * 1000);
                collector.cancel();
            } catch (Exception e) {
                collector.cancel();
                ActivityNavigator.logException(e);
                Logger.w(TAG, "encounter exception(fail) when send VoIP keep alive  result");
                if (e instanceof ClassCastException) {
                    emitter.onError(new IQException(IQException.SERVER_INTERNAL_ERR));
                    return;
                }
            }

            if (result == null) {
                emitter.onError(new IQException(IQException.TIMEOUT));
                Logger.w(TAG, "invite keep alive time out");
                return;
            }

            emitter.onNext(result.getmResponse());
            emitter.onComplete();
        });
    }

    /**
     * Same request pattern as the other IQ helpers; startTimer sends this every 15 seconds for P2P
     * calls.
     */
    Observable<Akeychat.VoipKeepAliveResponse> sendVoIPKeepAlive(String sessionId) {
        return Observable.create(emitter -> {
            XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
            if (connection == null) {
                Logger.w(TAG, "connection is null send voip keep alive failed");
                emitter.onError(new IQException(IQException.OFFLINE));
                return;
            }

            IQFromTo from = UserManager.getIQFromTo();

            VoipKeepAliveIQ keepAliveIQ = new VoipKeepAliveIQ(sessionId, from);
            StanzaCollector collector = connection.createStanzaCollector(new StanzaIdFilter(keepAliveIQ.getStanzaId()));
            VoipKeepAliveIQ result = null;

            try {
                connection.sendStanza(keepAliveIQ);
            } catch (Exception e) {
                collector.cancel();
                ActivityNavigator.logException(e);
                Logger.w(TAG, "encounter excp(fail) when send voip keep alive ");
                if (e instanceof IllegalStateException) {
                    emitter.onError(new IQException(IQException.OFFLINE));
                }
                return;
            }

            try {
                result = (VoipKeepAliveIQ) collector.nextResult(SipCall.INVITE_TIMEOUT * 1000);
                collector.cancel();
            } catch (Exception e) {
                collector.cancel();
                ActivityNavigator.logException(e);
                Logger.w(TAG, "encounter exception(fail) when send VoIP keep alive  result");
                if (e instanceof ClassCastException) {
                    emitter.onError(new IQException(IQException.SERVER_INTERNAL_ERR));
                    return;
                }
            }

            if (result == null) {
                emitter.onError(new IQException(IQException.TIMEOUT));
                Logger.w(TAG, "invite keep alive time out");
                return;
            }

            emitter.onNext(result.getmResponse());
            emitter.onComplete();
        });
    }

    /**
     * Reports a session's state; invite handlers check it for ended or already started sessions
     * before ringing.
     */
    Observable<Akeychat.VoipSessionQueryResponse> sendVoIPSessionQuery(String sessionId) {
        return Observable.create(emitter -> {
            XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
            if (connection == null) {
                Logger.w(TAG, "connection is null send voip query failed");
                emitter.onError(new IQException(IQException.OFFLINE));
                return;
            }

            IQFromTo from = UserManager.getIQFromTo();

            VoipSessionQueryIQ endIQ = new VoipSessionQueryIQ(sessionId, from);
            StanzaCollector collector = connection.createStanzaCollector(new StanzaIdFilter(endIQ.getStanzaId()));
            VoipSessionQueryIQ result = null;

            try {
                connection.sendStanza(endIQ);
            } catch (Exception e) {
                collector.cancel();
                ActivityNavigator.logException(e);
                Logger.w(TAG, "encounter excp(fail) when send voip session query ");
                if (e instanceof IllegalStateException) {
                    emitter.onError(new IQException(IQException.OFFLINE));
                }
                return;
            }

            try {
                result = (VoipSessionQueryIQ) collector.nextResult(SipCall.INVITE_TIMEOUT * 1000);
                collector.cancel();
            } catch (Exception e) {
                collector.cancel();
                ActivityNavigator.logException(e);
                Logger.w(TAG, "encounter exception(fail) when send VoIP end  result");
                if (e instanceof ClassCastException) {
                    emitter.onError(new IQException(IQException.SERVER_INTERNAL_ERR));
                    return;
                }
            }

            if (result == null) {
                emitter.onError(new IQException(IQException.TIMEOUT));
                Logger.w(TAG, "invite keep alive time out");
                return;
            }

            emitter.onNext(result.getmResponse());
            emitter.onComplete();
        });
    }


    /**
     * Replaces the current SIP call. Clearing it also hides the float window and stops recording.
     */
    void setCurrentCall(SipCall sipcall) {
        if(sipcall == null) {
            hideCallFloatWindow();
            stopRecord();
        }

        // Any existing call stops the timer, whether it is being cleared or replaced.
        if(mCurrentCall.get() != null) {
            stopTimer();
        }

        // Compare-and-set against the value just read, so if another thread changed the call
        // meanwhile the change here is skipped.
        mCurrentCall.compareAndSet(mCurrentCall.get(), sipcall);
    }

    public void setJoinResultListener(ThreeTeeCallActivity.JoinResultListener joinResultListener) {
        this.mJoinResultListener = joinResultListener;
    }

    /**
     * Creates the holder on first use, then replaces the call.
     */
    public void setThreeTeeCall(ThreeTeeCall threeTeeCall) {
        if(mThreeCall == null) {
            mThreeCall = new AtomicReference<>();
        }
        mThreeCall.set(threeTeeCall);
    }

    /**
     * Mutes or unmutes the current SIP call; conferences also broadcast the state. Returns false
     * without a call.
     */
    boolean setVoIPIsMute(boolean isMute) {
        String state = "unmute";

        SipCall sipCall = getmCurrentCall();
        if(sipCall == null) {
            Logger.w(TAG,"current call is null");
            return false;
        }

        if(isMute) {
            state = "mute";
        }

        if(sipCall.isConference){
            VoIpManager.getInstance().updateAudioConferenceStatus(state, sipCall)
                    .subscribeOn(Schedulers.io()).subscribe();
        }

        sipCall.setMuteMode(isMute);

        return true;
    }

    /**
     * Sets video output on the current SIP call; returns false without one.
     */
    public boolean setVoIPIsOutPutVideo(boolean isOutPutVideo) {
        SipCall sipCall = getmCurrentCall();
        if(sipCall == null) {
            Logger.w(TAG,"current call is null");
            return false;
        }

        sipCall.setOutputVideoMode(isOutPutVideo);

        return true;
    }

    /**
     * Opens the call screen. A restore or outgoing P2P request while a call runs reopens that call
     * if the peer matches, or shows an "in a call with" toast otherwise.
     */
    public void startCallActivity(String caller, String callee, String purpose, int callType) {
        if (!ActivityNavigator.checkIsConnected()) {
            return;
        }

        SipCall call = getmCurrentCall();

        Logger.w(TAG, "start call activity for " + purpose);

        if (call != null && ("voip_restore_call_ui".equals(purpose) || "voip_p2p_call".equals(purpose))) {
            //start from restore ui button or outgoing call intent , other call is in progress return
            if(call.getCallUsername().equals(AppConfigManager.getInstance().getUsername())) {
                // As caller the peer is the callee; as callee, in the branch below, the peer is
                // the caller.
                if(call.getCalleeUsername().equals(callee)) {
                    restartCallActivity(call.getCallUsername(), call.getCalleeUsername(), callType);
                }else {
                    User user = UserManager.getInstance().getUserInfoByName(call.getCalleeUsername());
                    if(user != null) {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.in_a_call_with_x), DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(user))));
                    }else {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.in_a_call_with_x), StringUtils.getStrByResId(StringRes.navi_contacts))));
                    }
                }
            }else {
                if(call.getCallUsername().equals(callee)) {
                    restartCallActivity(call.getCallUsername(), call.getCalleeUsername(), callType);
                }else {
                    User user = UserManager.getInstance().getUserInfoByName(call.getCallUsername());
                    if(user != null) {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.in_a_call_with_x), DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(user))));
                    }else {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.in_a_call_with_x), StringUtils.getStrByResId(StringRes.navi_contacts))));
                    }

                }
            }
            Logger.w(TAG, "some reason return:" + purpose);
            return ;
        }

        // Other purposes pass extras by role: the P2P caller gets both names, a push callee gets
        // the caller and itself, and any other passes the call id as "callId".
        Intent intent = new Intent(mContext, CallActivity.class);

        Activity topActivity = AKApplication.getTopActivity();
        if (topActivity == null) {
            Logger.w(TAG, "no activity on the stack top");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Logger.w(TAG, "top activity name " + topActivity.getClass().toString());
        }

        if ("voip_p2p_call".equals(purpose)) {
            Logger.w(TAG, "start on caller side");

            intent.putExtra("call_er_key", caller);
            intent.putExtra("call_ee_key", callee);
            // The caller side plays the outgoing ring tone.
            startCallRingtone();

        }else if("voip_p2p_push_incoming".equals(purpose)){
            Logger.w(TAG, "start on pushed callee side");

            intent.putExtra("call_er_key", caller); //caller name
            intent.putExtra("call_ee_key", AppConfigManager.getInstance().getUsername());

            // A pushed call that ended meanwhile opens no screen.
            if(call == null){
                Logger.w(TAG, "current call is null stop it");
                return;
            }

        }else {
            Logger.w(TAG, "start on online callee side");
            intent.putExtra("callId", callee); //callid
        }

        intent.putExtra("call_type_key", callType);
        intent.putExtra("start_purpose", purpose);
        if(topActivity == null){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }else {
            topActivity.startActivity(intent);
            topActivity.overridePendingTransition(0,0);
        }
    }

    /**
     * Plays the looping outgoing ring with the speakerphone on; errors are only logged.
     */
    protected synchronized void startCallRingtone() {
        try {
            mRingTone = MediaPlayer.create(mContext, RawIds.call_ringtone);
            mRingTone.setLooping(true);

            // The current ring stream volume is passed as the player volume.
            int max = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            mRingTone.setVolume(max, max);
            mRingTone.start();


            AudioManager audioManager = (AudioManager) AppBroadcaster.get().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(true);

        } catch (Exception e) {
            Logger.w(TAG, "Error while trying to play custom-ringtone!");
        }
    }

    /**
     * Plays the looping incoming ringtone with vibration, except in silent mode where neither
     * runs.
     */
    protected synchronized void startRingtone() {
        if (CommUtils.checkAndroidDeviceIsInSilentMode(mContext)) {
            //do not play ringtone when the device is in silent mode!
            Logger.w(TAG, "device in silent mode do not ring");
            return;
        }

        Logger.w(TAG, "start to play ringtone");

        // Repeat index 0 loops the vibration pattern from its start until stopRingtone cancels it.
        mVibrator.vibrate(AppConstants.vibratePattern, 0);
        try {
            mRingTone = MediaPlayer.create(mContext, mRingtoneUri);
            mRingTone.setLooping(true);

            int max = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            mRingTone.setVolume(max, max);
            mRingTone.start();
        } catch (Exception e) {
            Logger.w(TAG, "Error while trying to play ringtone!");
        }
    }

    /**
     * Starts the one-second call timer once per call. It needs a call, a registered label map and
     * no running timer.
     */
    void startTimer() {
        final SipCall call = getmCurrentCall();
        final ThreeTeeCall threeCall = getCurrentThreeTeeCall();
        if(call == null && threeCall == null) {
            Logger.w(TAG,"empty call obj do not start timer");
            return;
        }
        // A SIP call already timed is not timed again, so a repeated confirmed state keeps the
        // count.
        if(call != null && call.isTimerStarted()) {
            Logger.w(TAG,"voip call timer is started do not start it again");
            return;
        }
        if(mTimerSub != null) {
            Logger.w(TAG, "timer is running do not need run new one,pls check code you should not start it again");
            return;
        }

        if(mTimerTxts == null){
            Logger.w(TAG, "timer txt is null");
            return;
        }

        startRecord();

        // Each tick updates the call's connect time and every registered label, e.g. tick 65 shows
        // "01:05".
        mTimerSub = new BaseObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                if(call != null) {
                    call.setCallConnectTime(aLong);
                    call.setTimerStarted(true);
                }
                if(threeCall != null) {
                    threeCall.setConnectedTime(aLong);
                }

                String timerStr = getTimeStrByLong(aLong);
                Logger.i(TAG, "set current time:" + aLong);
                if(mTimerTxts == null) {
                    Logger.w(TAG,"timer text is null do not continue");
                    return ;
                }

                for (int i = 0; i < mTimerTxts.size(); i++) {
                    int mapkey = mTimerTxts.keyAt(i);
                    TextView tv = mTimerTxts.get(mapkey);
                    if(tv != null) {
                        tv.setText(timerStr);
                    }else {
                        Logger.i(TAG,"tv is null:" + tv);
                    }
                }

                if(call != null && aLong%10 == 0) {
                }

                //sync group call members info time by time
                if(call != null && call.isConference && aLong % 5 == 0) {
                    // Conferences refresh members every 5 seconds: ticks 0, 5, 10.
                    EventBusHelper.sendEvent(new AKSipCallEvent(100, null,"period-refresh-members"));
                }

                // P2P calls send a keep-alive at ticks 0, 15, 30; an error, missing reply or
                // non-zero code hangs up.
                if(call != null && !call.isConference && aLong  % 15 == 0) {
                    sendVoIPKeepAlive(call.akeyCallId)
                            .subscribeOn(Schedulers.io()).subscribe(
                            new BaseObserver<Akeychat.VoipKeepAliveResponse>() {
                                @Override
                                public void onError(Throwable e) {
                                    Logger.w(TAG, "voip keep alive sessionid:" + call.akeyCallId + " error");
                                    ActivityNavigator.logException(e);
                                    hungUpNewSipCall(call.getCalleeUsername(),false,false);
                                }

                                @Override
                                public void onNext(Akeychat.VoipKeepAliveResponse response) {

                                    if (response == null) {
                                        Logger.w(TAG, "voip keep alive sessionid:" + call.akeyCallId + " response is none");
                                        hungUpNewSipCall(call.getCalleeUsername(),false,false);
                                    }else if(response != null && response.getResult().getReturnCode() != 0) {
                                        Logger.w(TAG, "voip keep alive sessionid:" + call.akeyCallId + " returncode:" + response.getResult().getReturnCode() + " description:" + response.getResult().getDescription());
                                        hungUpNewSipCall(call.getCalleeUsername(),false,false);
                                    }

                                }

                                @Override
                                public void onComplete() {
                                }
                            }
                    );
                }
            }
       };
        // Ticks start at 0 right away on an io thread and are delivered on the main thread so
        // labels can be set.
        Observable.interval(0,1, TimeUnit.SECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(mTimerSub);
    }

    /**
     * Stops vibration and releases the player; each step catches its own errors, so a failed stop
     * still releases.
     */
    protected synchronized void stopRingtone() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (mRingTone != null) {
            try {
                if (mRingTone.isPlaying()) {
                    mRingTone.stop();
                }
            } catch (Exception e) {
                Logger.w(TAG, "some err ignore-2");
                ActivityNavigator.logException(e);
            }

            try {
                // reset and release free the player, and nulling lets the next ring create a new
                // one.
                mRingTone.reset();
                mRingTone.release();
                mRingTone = null;
            } catch (Exception e) {
                Logger.w(TAG, "some err ignore");
            }
        }
    }

    /**
     * Disposes the interval and empties the labels, so the next window must register again.
     */
    void stopTimer(){
        if(mTimerSub != null) {
            mTimerSub.dispose();
            mTimerSub = null;
        }

        unregisterTimerTxt();
    }

    /**
     * Sets the current call when there is none and dials the MCU room.
     */
    public void makeVideoConferenceCall(String callId, SipCall sipCall, boolean isOutPutVideo) {
        if(mCurrentCall.get() != sipCall) {
            mCurrentCall.compareAndSet(null, sipCall);
        }
        // Audio conferences set the video count to 0, so only audio is offered.
        CallOpParam param = new CallOpParam(true);
        if(!isOutPutVideo) {
            param.getOpt().setVideoCount(0);
        }
        makeSureCurrentThreadIsRegisteredInPjSip();
        Logger.i(TAG, "start video call");
        makeVideoConferenceCall(sipCall, param, callId);
    }

    private void checkInit(){
    }

    private void startRecord(){
    }
    /**
     * Drops the current call without signalling (a conference that is already gone): the ringtone
     * and the call timer stop, the waiting push tasks are cleared and the call object is freed.
     */
    public void closeCall() {
        stopRingtone();
        stopTimer();
        clearMCUPushWaitingTask();
        clearVoIPPushWaitingTask();
        // The call is read before clearing so it can still be deleted afterwards.
        SipCall call = getmCurrentCall();
        setCurrentCall(null);
        if (call != null) {
            call.delete();
        }
        ServiceUtils.stopService(mContext, VoipFgService.class);
    }
}
