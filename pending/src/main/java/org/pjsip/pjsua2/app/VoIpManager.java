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

import io.reactivex.A;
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

public class VoIpManager {
    /**
     * Compared against CallInfo.getStateText() to detect an established call.
     */
    public static String STATE_CONFIRMED = "CONFIRMED";
    private static String TAG = "VoIpManager";

    static {
        // On x86 no native library is loaded and ep stays null. openh264 is optional and its load
        // failure is only printed, while a failure to load pjsua2 is not caught and aborts class
        // initialization.
        if (!AKApplication.isX86()) {
            try {
                System.loadLibrary("openh264");
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
            System.loadLibrary("pjsua2");
        }
        Logger.i(TAG, "pjsua2 library load success");
        if (!AKApplication.isX86()) {
            ep = new Endpoint();
        }
    }

    private static AtomicReference<VoIpManager> sSingleton = new AtomicReference<VoIpManager>();

    private boolean isRegisterSuccess;
    private AtomicReference<SipCall> mCurrentCall = new AtomicReference<SipCall>();
    private static AtomicReference<Boolean> isWantLogout = new AtomicReference<>(false);
    public ArrayList<SipAccount> accList = new ArrayList<SipAccount>(); //保存多个账号信息
    private SipAccount mAccount;
    private AccountConfig mAccountCfg;
    private EpConfig epConfig;
    private SipLogWriter logWriter;			//日志记录类
    private int LOG_LEVEL = 6;		        //pjsip内部的日志级别
    public static Endpoint ep; // pjsip 核心库的入口类，使用前需要初始化和启动
    private AudioMedia audioMedia;
    private AudioMediaRecorder callRecorder;
    private AtomicReference<Boolean> isInit = new AtomicReference<>(false);
    private Context mContext;
    private SipAccount mMcuAccount;
    private AccountConfig mMcuAccountCfg;

    private MediaPlayer mRingTone;
    private Vibrator mVibrator;
    private WaitingCallerPartInfo mWaitingCall;
    private A<MCUWaiting> mWaitHandlingMCUPushCall;
    private A<Akeychat.VoipSessionQueryResponse> mWaitHandlingVoIPPushCall;

    private Akeychat.VoipInviteRequest mWaitHandlingVoIPPushCallInviteRequest;//无论处理是否成功，都需要设置为空。

    private SparseArray<TextView> mTimerTxts;

    private WindowManager wm;
    private WindowManager.LayoutParams params;
    private RelativeLayout mFloatLayout;
    private boolean isAddFloat = false;
    private BaseObserver<Long> mTimerSub;
    private WindowManager.LayoutParams threeTeeparams;
    private WindowManager threeTeewm;
    private boolean isAddThreeTeeFloat = false;
    private RelativeLayout mThreeTeeFloatLayout;
    private AtomicReference<ThreeTeeCall> mThreeCall;
    private ThreeTeeCallActivity.JoinResultListener mJoinResultListener;
    private AudioManager mAudioManager;
    private boolean isThreeTeeInitSuccess;
    private MCUWaiting mWaitingMCU;
    private BaseObserver mAVDInitSub;
    String protocol = "tcp";
    private Uri mRingtoneUri;

    public static SipCallObserver observer;
    AVDEngine.Listener avdListener;

    private A<String> willLaunchVideoConf;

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

    private VoIpManager() {
        if (!AKApplication.isX86()) {
            // epConfig stays null on x86, matching ep.
            epConfig = new EpConfig();
        }
    }


    /**
     * 获取单例
     */
    public static VoIpManager getInstance() {
        // Lock-free lazy singleton: if two threads race, only the one whose compareAndSet succeeds
        // publishes its instance; the loser's instance is dropped and the loop returns the
        // published one, so every caller gets the same object.
        while (true) {
            VoIpManager instance = sSingleton.get();
            if (null != instance) {
                return instance;
            }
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
     * Can be called repeatedly. The field is always null afterwards.
     */
    private void cancelInitTask() {
        if (mAVDInitSub != null && !mAVDInitSub.isDisposed()) {
            mAVDInitSub.dispose();
        }
        mAVDInitSub = null;
    }

    /**
     * Clears both the waiting MCU data and its pending query.
     */
    private void clearMCUPushWaitingTask() {
        mWaitingMCU = null;
        mWaitHandlingMCUPushCall = null;
        Logger.w(TAG, "set waiting mcu handle call is null");
    }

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
     * The message carries only properties: a unique id, the timestamp, the peer and the ctrl type.
     * No body is set.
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
        // Until init succeeds, the user is only told to wait and no screen is opened.
        if (!isThreeTeeInitSuccess) {
            EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.initializing_pls_wait)));
            Logger.w(TAG, "is not successfully init");
            return;
        }
        Context context;
        boolean needNewTask;// 没有Activity时用应用上下文启动，需要新任务栈
        if (activity == null) {
            context = AppBroadcaster.get();
            needNewTask = true;
        } else {
            context = activity;
            needNewTask = false;
        }
        Intent intent = new Intent();
        // With no context there is no screen to show the call, so the ringtone is stopped here.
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
        if (activity != null) {
            // Passing zero for both animations disables the activity transition.
            activity.overridePendingTransition(0, 0);
        }
    }

    private String getSipContact(String username) {
        ServerConfig cfg = AppConfigManager.getInstance().getServer();
        int tlsPort = cfg.getTlsPort();
        // A positive TLS port takes precedence. Otherwise the plain SIP port is used with the
        // protocol field, which defaults to tcp.
        if (tlsPort > 0) {
            return "sip:" + username + "@" + cfg.getSipHost() + ":" + tlsPort + ";transport=tls";
        }
        return "sip:" + username + "@" + cfg.getSipHost() + ":" + cfg.getSipPort() + ";transport=" + protocol;
    }

    private String getMySipUsername() {
        // The user name is joined by an underscore to the MD5 of the resource, so different
        // resources of one user register under different SIP names. getUsernamebycontact strips
        // this suffix again.
        return AppConfigManager.getInstance().getUsername() + "_" + CryptoUtils.MD5Encode(AppConfigManager.getInstance().getResource());
    }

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
        String result;
        // Worked values: 45 gives "00:45", 125 gives "02:05", 3725 gives "01:02:05". Hours are
        // padded only to two digits, so 360000 gives "100:00:00".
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

    private String getUsernamebycontact(String contact) {
        // From "sip:alice_x@host:5061;transport=tls" this returns "alice": the scheme, the host
        // part and everything after the first underscore are dropped. Without a colon it returns
        // an empty string.
        String[] split0 = contact.split(":");
        if (split0.length < 2) {
            Logger.w(TAG, "sipContact " + contact + " is invalid");
            return "";
        }
        return split0[1].split("@")[0].split("_")[0];
    }

    private void checkVoIPPush() {

        if (!ConnectionManager.ConnectionStatus.getInstance().isEffective()) {
            Logger.w(TAG, "xmpp is not effective");
            return;
        }

        // Both the pending query and its invite must be present. Otherwise nothing runs and both
        // stay as they are.
        if (mWaitHandlingVoIPPushCall != null && mWaitHandlingVoIPPushCallInviteRequest != null) {
            mWaitHandlingVoIPPushCall.subscribeOn(Schedulers.newThread())
                    .subscribe(new BaseObserver<Akeychat.VoipSessionQueryResponse>() {
                        // The invite request is captured when the observer is created, because the
                        // field is cleared right after subscribing and the callbacks run later on
                        // a new thread.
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
                                SipCall inboudCall = new SipCall(mAccount, 0x00000001);
                                String peerJid = inviteRequest.getPeerJid();
                                String username = peerJid.split("@")[0];
                                inboudCall.setCallUsername(username);
                                inboudCall.setInviteRequest(inviteRequest);
                                inboudCall.akeyCallId = inviteRequest.getVoipSessionId();

                                // Both caller and callee security modes are taken from the local
                                // mode.
                                inboudCall.setCallerSecMode(AKeyManager.getInstance().getSecMode());
                                inboudCall.setCallee(true);
                                inboudCall.setCalleeUsername(AppConfigManager.getInstance().getUsername());
                                inboudCall.setCalleeSecMode(AKeyManager.getInstance().getSecMode());
                                setCurrentCall(inboudCall);

                                startRingtone();
                                String purpose = "voip_p2p_push_incoming";
                                startCallActivity(username, UserManager.getInstance().getUserMe().getName(), purpose, -1);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            // The pending push query and its invite are consumed once, so a later successful
            // registration does not run the same query again.
            mWaitHandlingVoIPPushCall = null;
            mWaitHandlingVoIPPushCallInviteRequest = null;
        } else {
            Logger.w(TAG, "mWaitHandlingVoIPPushCall is null");
        }
    }

    /**
     * Dispatch on what: 0 is ignored, 1 is an incoming SipCall, 2 is a CallInfo state change, 3 is
     * a registration status String, 4 tells the observer about the current call. The type of
     * message depends on what, and statusCode is only read for 3. Returns false only for an
     * unknown code.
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
            // The timer starts only for one-to-one calls. The foreground service keeps the process
            // alive during the call.
            if (STATE_CONFIRMED.equals(info.getStateText())) {
                stopRingtone();
                // 通话建立后，启动 前台service
                ServiceUtils.launchForegroundService(mContext, VoipFgService.class);
                SipCall call = getmCurrentCall();
                if (null != call && !call.isConference) {
                    startTimer();//计时放在这里
                }
            }

            // On disconnect, a one-to-one call is ended by status code: 404 and any other code
            // hang up at once, 408 is the only case passing true as the second argument, and a 200
            // on a call with media waits two seconds first. A conference call is torn down here
            // directly instead.
            if (info.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.swigValue()) {
                SipCall call = getmCurrentCall();
                if (null == call) {
                    Logger.w(TAG, "current call is null");
                } else {
                    if (!call.isConference) {
                        pjsip_status_code statusCode1 = info.getLastStatusCode();
                        Logger.i(TAG, "check status code:" + statusCode1);
                        if (statusCode1.swigValue() == pjsip_status_code.PJSIP_SC_NOT_FOUND.swigValue()) {
                            Logger.w(TAG, "PJSIP_SC_NOT_FOUND cancel call");
                            hungUpNewSipCall(call.getCalleeUsername(), false, false);
                        } else if (statusCode1.swigValue() == pjsip_status_code.PJSIP_SC_REQUEST_TIMEOUT.swigValue()) {
                            Logger.w(TAG, "PJSIP_SC_REQUEST_TIMEOUT cancel call");
                            hungUpNewSipCall(call.getCalleeUsername(), true, false);
                        } else if (statusCode1.swigValue() == pjsip_status_code.PJSIP_SC_OK.swigValue() && call.hasMedia()) {
                            Logger.w(TAG, "receive SIP BYE ");
                            // 延迟2秒后再挂断
                            A.timer(2, TimeUnit.SECONDS, Schedulers.io())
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
                        // Clearing the current call lets the next incoming call through the busy
                        // check below.
                        setCurrentCall(null);

                    }
                    dumpCurrentCallInfo(call, "disconnect");
                }
            }
        } else if (4 == what) {// 消息类型为4，通知观察者当前通话
            SipCall call = VoIpManager.getInstance().getmCurrentCall();
            VoIpManager.observer.notifyCallState(call);
        } else if (3 == what) {// 消息类型为3，注册状态变更
            String status = (String) message;
            Logger.i(TAG, "register status:" + status);

            int code = statusCode.swigValue();
            // Any 2xx counts as registered. A waiting push call is only checked after that, so it
            // waits for SIP registration.
            if (code / 100 == 2) {
                isRegisterSuccess = true;
                checkVoIPPush();
            } else {
                isRegisterSuccess = false;
                // Only 503 ends an active call and reports the network as unreachable. Other
                // failures just mark the account unregistered.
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

            // Only one call at a time: a second incoming call is rejected with 486 Busy Here, its
            // native object is deleted, and it still counts as handled.
            if (null != VoIpManager.getInstance().getmCurrentCall()) {
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
                try {
                    Logger.w(TAG, "has a call hangup current in coming call");
                    call.hangup(prm);
                    setCurrentCall(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                call.delete();
                return true;
            }
            setCurrentCall(call);
            startRingtone();
            // This sends only the provisional 180 Ringing. The user accepts later from the call
            // screen. A failure here is printed, and the screen is still shown.
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
            try {
                call.answer(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i(TAG, "start incoming call activity");
            dumpCurrentCallInfo(call, "incoming");

            // The callee name must be set before startCallActivity reads it.
            call.setCalleeUsername(AppConfigManager.getInstance().getUsername());

            startCallActivity(call.getCallUsername(), call.getCalleeUsername(), "voip_p2p_incoming", -1);
        } else {
            return false;
        }
        return true;
    }
}
