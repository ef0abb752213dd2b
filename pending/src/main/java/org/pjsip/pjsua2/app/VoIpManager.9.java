package org.pjsip.pjsua2.app;

import ak.application.AKApplication;
import app.comm.CommUtils;
import ak.event.ToastEventFactory;
import app.im.AppBroadcaster;
import app.im.AppConstants;
import app.im.RawIds;
import app.im.StringRes;
import ak.im.module.IQException;
import ak.im.module.ThreeTeeCall;
import ak.im.module.User;
import ak.im.modules.display_name.DisplayNameUtils;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.UserManager;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import ak.rx.BaseObserver;
import ak.smack.IQFromTo;
import ak.smack.VoipEndIQ;
import ak.smack.VoipInviteAckIQ;
import ak.smack.VoipInviteIQ;
import ak.smack.VoipKeepAliveIQ;
import ak.smack.VoipSessionQueryIQ;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.util.SparseArray;
import android.widget.TextView;
import com.asim.protobuf.Akeychat;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.pjsip.pjsua2.CallOpParam;

public class VoIpManager {

    private static String TAG = "VoIpManager";

    private AtomicReference<SipCall> mCurrentCall = new AtomicReference<>();

    private Context mContext;
    private MediaPlayer mRingTone;
    private Vibrator mVibrator;
    private AudioManager mAudioManager;
    private Uri mRingtoneUri;
    private SparseArray<TextView> mTimerTxts;
    private BaseObserver<Long> mTimerSub;
    private AtomicReference<ThreeTeeCall> mThreeCall;
    private WaitingCallerPartInfo mWaitingCall;
    private ThreeTeeCallActivity.JoinResultListener mJoinResultListener;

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
     * Sends a VoIP end IQ for the session and emits its single response. Errors arrive as
     * IQException with OFFLINE, SERVER_INTERNAL_ERR or TIMEOUT.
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
            // The collector is created before the stanza is sent, so a fast reply with the same
            // stanza id cannot be missed.
            StanzaCollector collector = connection.createStanzaCollector(new StanzaIdFilter(endIQ.getStanzaId()));
            VoipEndIQ result = null;

            try {
                connection.sendStanza(endIQ);
            } catch (Exception e) {
                ActivityNavigator.logException(e);
                Logger.w(TAG, "encounter excp(fail) when send voip end ");
                if (e instanceof IllegalStateException) {
                    emitter.onError(new IQException(IQException.OFFLINE));
                }
                return;
            }

            try {
                // Smack's nextResult takes milliseconds, so INVITE_TIMEOUT is scaled by 1000. It
                // returns null when no stanza with this id arrives in time.
                result = (VoipEndIQ) collector.nextResult(SipCall.INVITE_TIMEOUT * 1000);
                collector.cancel();
            } catch (Exception e) {
                ActivityNavigator.logException(e);
                Logger.w(TAG, "encounter exception(fail) when send VoIP end  result");
                // A reply with the matching id but another IQ class fails the cast and is reported
                // as a server error. Any other exception leaves result null and is reported as a
                // timeout below.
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
     * Sends a VoIP invite to peerJid and emits the server's single response, with the same error
     * mapping as sendVoIPEnd.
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
            // mWaitingCall is replaced before the stanza goes out. It always describes the latest
            // invite attempt, even when sending or waiting fails.
            mWaitingCall = new WaitingCallerPartInfo(invite.getCurrentCallId(), peerJid, invite.getmInviteRequest());
            StanzaCollector collector = connection.createStanzaCollector(new StanzaIdFilter(invite.getStanzaId()));
            VoipInviteIQ result = null;

            try {
                connection.sendStanza(invite);
            } catch (Exception e) {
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
     * Acknowledges an invite for callId and emits the server's response, with the same error
     * mapping as sendVoIPEnd.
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
     * Keep-alive for a one-to-one session. startTimer sends it every 15 timer ticks and hangs up
     * when it fails.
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
     * Queries the server's state of a session, with the same error mapping as sendVoIPEnd.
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
     * Passing null clears the call. The float window is hidden and recording is stopped.
     */
    void setCurrentCall(SipCall sipcall) {
        if(sipcall == null) {
            hideCallFloatWindow();
            stopRecord();
        }

        // A running timer captured the previous call when it started, so it is stopped before the
        // reference changes. startTimer must be called again for the new call.
        if(mCurrentCall.get() != null) {
            stopTimer();
        }

        mCurrentCall.compareAndSet(mCurrentCall.get(), sipcall);
    }

    public void setJoinResultListener(ThreeTeeCallActivity.JoinResultListener joinResultListener) {
        this.mJoinResultListener = joinResultListener;
    }

    /**
     * The holder is created lazily, so mThreeCall stays null until the first three-party call is
     * set.
     */
    public void setThreeTeeCall(ThreeTeeCall threeTeeCall) {
        if(mThreeCall == null) {
            mThreeCall = new AtomicReference<>();
        }
        mThreeCall.set(threeTeeCall);
    }

    /**
     * Returns false and changes nothing when there is no current call.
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

        // Conference calls also report the new state to the server. This runs on the io scheduler
        // and is not awaited, and the local mute below is applied whatever the outcome.
        if(sipCall.isConference){
            VoIpManager.getInstance().updateAudioConferenceStatus(state)
                    .subscribeOn(Schedulers.io()).subscribe();
        }

        sipCall.setMuteMode(isMute);

        return true;
    }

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
     * Opens CallActivity for the given purpose. Nothing happens while offline.
     */
    public void startCallActivity(String caller, String callee, String purpose, int callType) {
        if (!ActivityNavigator.checkIsConnected()) {
            return;
        }

        SipCall call = getmCurrentCall();

        Logger.w(TAG, "start call activity for " + purpose);

        // With a call already running, restore or outgoing requests never start a second call. The
        // screen is reopened only for the same peer; otherwise a toast names the peer of the
        // current call. This branch always returns.
        if (call != null && ("voip_restore_call_ui".equals(purpose) || "voip_p2p_call".equals(purpose))) {
            //start from restore ui button or outgoing call intent , other call is in progress return
            if(call.getCallUsername().equals(AppConfigManager.getInstance().getUsername())) {
                // The local user placed the current call, so the peer to match is its callee.
                if(call.getCalleeUsername().equals(callee)) {
                    restartCallActivity(call.getCallUsername(), call.getCalleeUsername(), callType);
                }else {
                    User user = UserManager.getInstance().getUserInfoByName(call.getCalleeUsername());
                    if(user != null) {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.in_a_call_with_x), DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(user))));
                    }else {
                        // A peer without user info falls back to the generic contacts label.
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.in_a_call_with_x), StringUtils.getStrByResId(StringRes.navi_contacts))));
                    }
                }
            }else {
                // The local user received the current call, so the peer to match is its caller.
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

        Intent intent = new Intent(mContext, CallActivity.class);

        Activity topActivity = AKApplication.getTopActivity();
        // Without a top activity the intent is started from mContext, which requires
        // FLAG_ACTIVITY_NEW_TASK.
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
            // Caller side: the outgoing ring tone plays while the peer is being reached.
            startCallRingtone();

        }else if("voip_p2p_push_incoming".equals(purpose)){
            Logger.w(TAG, "start on pushed callee side");

            intent.putExtra("call_er_key", caller); //caller name
            intent.putExtra("call_ee_key", AppConfigManager.getInstance().getUsername());

            // A pushed incoming call needs a SipCall already in place. Otherwise the screen is not
            // opened.
            if(call == null){
                Logger.w(TAG, "current call is null stop it");
                return;
            }

        }else {
            Logger.w(TAG, "start on online callee side");
            // For an online callee, the callee argument carries the call id, not a user name.
            intent.putExtra("callId", callee); //callid
        }

        intent.putExtra("call_type_key", callType);
        intent.putExtra("start_purpose", purpose);
        if(topActivity == null){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }else {
            topActivity.startActivity(intent);
            // Zero for both animations turns off the transition.
            topActivity.overridePendingTransition(0,0);
        }
    }

    /**
     * Outgoing ring tone, switched to the speaker. It shares mRingTone with stopRingtone under the
     * same lock.
     */
    protected synchronized void startCallRingtone() {
        try {
            // MediaPlayer.create returns null on failure. The next call then throws, the catch
            // below logs it, and the call goes on without a tone.
            mRingTone = MediaPlayer.create(mContext, RawIds.call_ringtone);
            mRingTone.setLooping(true);

            int max = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            mRingTone.setVolume(max, max);
            mRingTone.start();


            AudioManager audioManager = (AudioManager) AppBroadcaster.get().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(true);

        } catch (Exception e) {
            Logger.w(TAG, "Error while trying to play custom-ringtone!");
        }
    }

    protected synchronized void startRingtone() {
        // Silent mode skips the vibration as well as the tone.
        if (CommUtils.checkAndroidDeviceIsInSilentMode(mContext)) {
            //do not play ringtone when the device is in silent mode!
            Logger.w(TAG, "device in silent mode do not ring");
            return;
        }

        Logger.w(TAG, "start to play ringtone");

        // Repeat index 0 loops the pattern until stopRingtone cancels the vibrator.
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
     * Starts the once-per-second call timer. It needs a SipCall or a three-party call, must not
     * already be running, and needs registered timer TextViews.
     */
    void startTimer() {
        final SipCall call = getmCurrentCall();
        final ThreeTeeCall threeCall = getCurrentThreeTeeCall();
        if(call == null && threeCall == null) {
            Logger.w(TAG,"empty call obj do not start timer");
            return;
        }
        if(call != null && call.isTimerStarted()) {
            Logger.w(TAG,"voip call timer is started do not start it again");
            return;
        }
        // mTimerSub doubles as the running flag. Only stopTimer clears it.
        if(mTimerSub != null) {
            Logger.w(TAG, "timer is running do not need run new one,pls check code you should not start it again");
            return;
        }

        if(mTimerTxts == null){
            Logger.w(TAG, "timer txt is null");
            return;
        }

        // Recording starts together with the timer.
        startRecord();

        mTimerSub = new BaseObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                // call and threeCall are the objects captured when the timer started. A later
                // current call is not seen here.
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

                // Every registered TextView gets the same text. Null entries are skipped.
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
                    EventBusHelper.sendEvent(new AKSipCallEvent(100, null,"period-refresh-members"));
                }

                // A one-to-one call sends a keep-alive on every 15th tick, starting with tick 0
                // right after the timer starts. An error, an empty response or a nonzero return
                // code hangs the call up.
                if(call != null && !call.isConference && aLong  % 15 == 0) {
                    // Subscribed on io without observeOn, so the hang-up in these callbacks runs
                    // on an io thread.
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
        // interval emits 0 at once, then 1, 2 and so on each second. The tick value is the elapsed
        // seconds, e.g. tick 75 means 75 seconds since start. Ticks are observed on the main
        // thread because TextViews must be updated there.
        Observable.interval(0,1, TimeUnit.SECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(mTimerSub);
    }

    /**
     * The vibration is cancelled even when no player exists.
     */
    protected synchronized void stopRingtone() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (mRingTone != null) {
            try {
                // stop is called only while playing, so a player that never started is not
                // stopped.
                if (mRingTone.isPlaying()) {
                    mRingTone.stop();
                }
            } catch (Exception e) {
                Logger.w(TAG, "some err ignore-2");
                ActivityNavigator.logException(e);
            }

            // Release runs in its own try, so a failed stop still releases the player. mRingTone
            // becomes null only after release succeeds.
            try {
                mRingTone.reset();
                mRingTone.release();
                mRingTone = null;
            } catch (Exception e) {
                Logger.w(TAG, "some err ignore");
            }
        }
    }

    /**
     * Clearing mTimerSub lets startTimer run again.
     */
    void stopTimer(){
        if(mTimerSub != null) {
            mTimerSub.dispose();
            mTimerSub = null;
        }

        unregisterTimerTxt();
    }

    public void makeVideoConferenceCall(String callId, SipCall sipCall, boolean isOutPutVideo) {
        // mCurrentCall is taken over only when it is empty. A different call that is already
        // current stays current.
        if(mCurrentCall.get() != sipCall) {
            mCurrentCall.compareAndSet(null, sipCall);
        }
        CallOpParam param = new CallOpParam(true);
        if(!isOutPutVideo) {
            // A video count of 0 makes the call send no outgoing video.
            param.getOpt().setVideoCount(0);
        }
        // pjsua2 requires a thread that calls into pjsip to be registered with it first.
        makeSureCurrentThreadIsRegisteredInPjSip();
        Logger.i(TAG, "start video call");
        makeVideoConferenceCall(sipCall, param, callId);
    }

    private void checkInit(){
    }

    private void startRecord(){
    }

}
