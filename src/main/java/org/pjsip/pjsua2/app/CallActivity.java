/*
 * Runs the screen for one SIP voice or video call, either one-to-one or a conference, on top of
 * the shared VoIpManager and whatever SipCall it currently holds. onCreate reads the
 * "start_purpose" extra to decide whether the call is one-to-one, binds the views and resolves the
 * two usernames. It may then send the signalling invite and arm an invite timeout. After that the
 * screen mostly reacts to EventBus events delivered on the main thread and to pjsua2 CallInfo
 * states, redrawing buttons, video surfaces, the timer and the conference member grid. Nearly
 * every method re-reads getmCurrentCall() instead of caching it, so a null current call is an
 * ordinary case throughout. Leaving the screen either ends the session or, when isTerminateCall is
 * false, hands a still-valid call to a floating window in onDestroy.
 */
package org.pjsip.pjsua2.app;

import ak.application.AKApplication;
import ak.event.ToastEventFactory;
import ak.event.UserStatusEvent;
import ak.event.BluetoothScoEvent;
import ak.event.CallNotFoundEvent;
import ak.event.MuteEvent;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.AppBroadcaster;
import ak.im.module.IQException;
import ak.im.module.User;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AvatarManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.AppConfigManager;
import app.im.ui.activity.ActivitySupport;
import app.im.ui.activity.UserListActivity;
import app.im.ui.view.RippleBackgroundView;
import app.im.utils.DimenUtils;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import app.im.utils.ScreenUtils;
import app.im.utils.ActivityNavigator;
import ak.im.modules.display_name.DisplayNameUtils;
import app.comm.CommUtils;
import ak.rx.BaseSubscriber;
import ak.view.AKeyDialog;
import ak.view.CircleImageView;
import ak.view.ViewSizeWrapper;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asim.protobuf.Akeychat;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.VideoWindowHandle;
import org.pjsip.pjsua2.pjmedia_orient;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_role_e;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * 拨打接听界面
 */
public class CallActivity extends ActivitySupport implements TextureView.SurfaceTextureListener,CallSensorManager.ProximityDirector{

    String     TAG  =  "CallActivity";
    /**
     * Filled by initVariables from the live call when one exists, otherwise from the "call_er_key"
     * and "call_ee_key" extras. The callee may later gain a "u" prefix through correctCalledName.
     * Hang-up, invite timeout and UserStatusEvent matching all use these two names.
     */
    private String mCallerUsername;
    private String mCalleeUsername;
    private RelativeLayout mRootView;
    private TextView mNicknameTxt;
    private TextureView mRemoteSurface;
    private TextureView mPreviewSurface;
    private CircleImageView mAvatar;
    /**
     * Set only in onCreate: true for the three p2p purposes, or for a restored screen whose call
     * is not a conference; any other purpose leaves it false. It chooses between hungUpNewSipCall
     * and hungUpSipCall, which timer view is bound, and which account's capture device receives
     * orientation changes.
     */
    private boolean isP2PCall=false;
    /**
     * Derived from the "call_type_key" extra: 1 and the missing-extra default -1 mean audio, and
     * any other value means video. For example, type 2 gives true and type 1 gives false.
     */
    private boolean isVideo=false;
    private View mAccept;
    private PowerManager localPowerManager = null;
    /**
     * A proximity screen-off lock that onProximityTrackingChanged acquires and releases as the
     * sensor changes. onStop releases it unconditionally.
     */
    private PowerManager.WakeLock localWakeLock = null;
    private TextView mTitleTxt;
    private View mTitleView;
    private TextView mTimerTxt;
    /**
     * Read by onDestroy. When true, the SIP session is torn down; when false, a still-valid call
     * is moved to the float window. Manual hang-up and the invite timeout set it to true, and
     * collapsing sets it to false.
     */
    private boolean isTerminateCall=false;
    private RippleBackgroundView mRippleView;
    private View mInviteMemberView;
    private View mMuteView;
    private View mColapsoView;
    private View mVideoCameraView;
    private View mHandsfreeView;
    private ImageView mVideoManageBtn;
    private String mPurpose;
    private TextView mVideoCallees;
    private RecyclerView mRecyclerAudioMember;
    private RecyclerAdapter mAudioMemberAdapter;
    /**
     * One-shot invite timer created by startInviteTimeout. cancelInviteTimeoutTask disposes it but
     * leaves the field non-null.
     */
    private BaseSubscriber<Long> mConferenceInviteTimeOutSub;
    private VideoPreviewHandler previewHandler;
    private CallSensorManager proximityManager;
    /**
     * Passed through to every hang-up call. It is set to true both by the invite timeout and by a
     * manual hang-up.
     */
    private boolean isInviteTimeout=false;
    /**
     * True between onStart and onStop. The proximity manager reads it through
     * shouldActivateProximity.
     */
    private boolean isNeedDetectSensor=false;
    /**
     * Extra key and reason values carried by the ACTION_CLOSE_SYSTEM_DIALOGS broadcast; mHomeClick
     * acts only on the home-key reason.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    TextView mStateTextView;

    /**
     * Child index in mRootView at which videoViewClick re-inserts the surface that shrinks to the
     * small window.
     */
    private int mSmallWindowViewIndex=1;
    /**
     * Registered in onCreate and unregistered in onDestroy. A missing or empty reason is ignored.
     * On the home key, a user without float-window permission gets a snackbar that leads to the
     * settings screen; otherwise the call moves to the float window while the app goes to the
     * background.
     */
    private BroadcastReceiver mHomeClick=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            Logger.w(TAG,"home clicked, reason: "+reason);
            if (TextUtils.isEmpty(reason)) return;
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                if (!getIBaseActivity().ownFloatWindowPermission()) {
                    getIBaseActivity().showSnackBar(getString(StringRes.permission_deny_float_window), getString(StringRes.go_setting), view -> getIBaseActivity().gotoFloatingWindowSettings());
                } else {
                    VoIpManager.getInstance().displayCallFloatWindow();
                }
            }
        }
    };
    /**
     * Becomes true the first time refreshViewAfterAccept runs, so the timer text is registered and
     * made visible only once per screen.
     */
    private boolean isConfirmed=false;

    /**
     * Does nothing if no timer was ever armed or it has already fired or been disposed. Disposing
     * stops onNext from running, so the timeout can no longer finish the screen.
     */
    private void  cancelInviteTimeoutTask(){
        if (mConferenceInviteTimeOutSub==null||mConferenceInviteTimeOutSub.isDisposed()){
            return;
        }
        mConferenceInviteTimeOutSub.dispose();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mRootView = findViewById(IdRes2.root_view);
        mTitleView= findViewById(IdRes2.voip_title_view);
        mRecyclerAudioMember=findViewById(IdRes2.rv_audio_member);
        mTitleTxt=findViewById(IdRes2.voip_title_txt);
        mStateTextView=findViewById(IdRes2.tv_voip_state);
         mRemoteSurface=findViewById(IdRes2.surfaceIncomingVideo);
         mPreviewSurface=findViewById(IdRes2.surfacePreviewCapture);

         // Only the remote surface reports texture lifecycle, so onSurfaceTextureAvailable and
         // onSurfaceTextureDestroyed attach and detach only the remote video.
         mRemoteSurface.setSurfaceTextureListener(this);
         // Both surfaces can be dragged and tapped. MoveTouchListener returns true on the final
         // touch-up only after a real drag, and that consumes the event so videoViewClick does not
         // also fire.
         mPreviewSurface.setOnTouchListener(new MoveTouchListener());
         mRemoteSurface.setOnTouchListener(new MoveTouchListener());
        mPreviewSurface.setOnClickListener(this::videoViewClick);
        mRemoteSurface.setOnClickListener(this::videoViewClick);
        mAccept=findViewById(IdRes2.buttonAccept);
        mVideoManageBtn=findViewById(IdRes2.video_conf_mg_img_btn);
        mVideoManageBtn.setOnClickListener(view->{
            Intent intent=new Intent(this, SipConferenceManageActivity.class);
            startActivity(intent);
        });


        mNicknameTxt=findViewById(IdRes2.nickname_txt);
        mVideoCallees=findViewById(IdRes2.video_callees_txt);
        mAvatar=findViewById(IdRes2.caller_avatar);
        mRippleView=findViewById(IdRes2.ripple_view);
        // The ripple keeps running while the call is not yet answered;
        // refreshAvatarAndNickAfterAccept stops and hides it.
        mRippleView.startRippleAnimation();
        mInviteMemberView=findViewById(IdRes2.voip_invite_view);
        mHandsfreeView=findViewById(IdRes2.voip_handsfree_view);
        mVideoCameraView=findViewById(IdRes2.voip_camera_view);
        mMuteView=findViewById(IdRes2.btn_mute);
        mColapsoView=findViewById(IdRes2.voip_colapso_view);

        // Conference calls and video calls use the bottom timer view. One-to-one audio calls use
        // timer_txt instead.
        if (!isP2PCall||isVideo){
            mTimerTxt=findViewById(IdRes2.bottom_timer_txt);
        }else{
            mTimerTxt=findViewById(IdRes2.timer_txt);
        }
    }

    private void initVariables(){
        // The live call's usernames take precedence over the intent extras, so a restored or
        // re-launched screen shows the parties of the call that actually exists.
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call==null){
            mCallerUsername=getIntent().getStringExtra("call_er_key");
            mCalleeUsername=getIntent().getStringExtra("call_ee_key");
        }else{
            mCallerUsername=call.getCallUsername();
            mCalleeUsername=call.getCalleeUsername();
        }
       // This activity is the ProximityDirector: it answers shouldActivateProximity and receives
       // onProximityTrackingChanged.
       proximityManager = new CallSensorManager(this,this);
        localPowerManager=(PowerManager)getSystemService(POWER_SERVICE);
        // While held, a PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off whenever the proximity
        // sensor is covered. The package name serves as its tag.
        localWakeLock=localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                AKApplication.getAsimPackageName());
    }

    /**
     * Gives both text views the width of the wider of the two texts plus 5 px, and moves the name
     * view's left margin past the avatar and icon so it lines up under the nick. Example: a nick
     * 80 px wide and a name 120 px wide both become 125 px wide.
     */
    private static void adjustNickWidth(TextView tvNick,TextView tvName,CircleImageView mAvatar,ImageView iv_v){
        int max=Math.max(CommUtils.getTextWidth(tvNick.getPaint(),tvNick.getText().toString())
                , CommUtils.getTextWidth(tvName.getPaint(),tvName.getText().toString()))+5;
        tvNick.getLayoutParams().width=max;
        tvNick.setWidth(max);
        LinearLayout.LayoutParams avParams=(LinearLayout.LayoutParams)mAvatar.getLayoutParams();
        LinearLayout.LayoutParams ivParams=(LinearLayout.LayoutParams)iv_v.getLayoutParams();
        LinearLayout.LayoutParams nickParams=(LinearLayout.LayoutParams)tvName.getLayoutParams();
        nickParams.width=max;
        nickParams.rightMargin=10;
        nickParams.leftMargin=avParams.leftMargin+avParams.rightMargin+mAvatar.getWidth()+
                iv_v.getWidth()+
                ivParams.leftMargin+ivParams.rightMargin;
        tvName.setWidth(max);
    }

    private void terminateSipSession(){
        // Runs from onDestroy when isTerminateCall is true. It forces a hang-up only when the
        // manager no longer has a current call, and it cancels the invite timer in every case.
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call==null){
            forceStopSipSession(mCalleeUsername,false);
        }
        cancelInviteTimeoutTask();
    }

    /**
     * Hangs up through the p2p or the conference path, depending on isP2PCall, and passes
     * isInviteTimeout and sendCancelMsg along unchanged. It always finishes the screen, after
     * which onDestroy applies its own isTerminateCall logic.
     */
    private void forceStopSipSession(String username,boolean sendCancelMsg){
        if(isP2PCall){
            VoIpManager.getInstance().hungUpNewSipCall(username,isInviteTimeout,sendCancelMsg);
        }else{
            VoIpManager.getInstance().hungUpSipCall(username,isInviteTimeout,sendCancelMsg);
        }
        finish();
    }



    /**
     * Makes sure the callee name carries the "u" prefix. It leaves null as it is and never doubles
     * the prefix; for example "bob" becomes "ubob", while "ubob" stays "ubob".
     */
    private void correctCalledName(){
        if (mCalleeUsername==null||mCalleeUsername.startsWith("u")){
            return;
        }
        mCalleeUsername="u"+mCalleeUsername;
    }
    /**
     * Starts at -1, which matches no Surface rotation, so the first orientation report is always
     * applied.
     */
    private int lastRotation=-1;
    /**
     * Maps display rotation to a capture orientation turned by 90 degrees: ROTATION_0 gives 270,
     * ROTATION_90 gives natural, ROTATION_180 gives 90, and ROTATION_270 gives 180. An unknown
     * value stays PJMEDIA_ORIENT_UNKNOWN. Repeated reports of the same rotation are skipped.
     */
    private void handleOrientationChanged(int rotation) {
        if (lastRotation==rotation){
            return;
        }
        lastRotation=rotation;
        Logger.i(TAG,"Device orientation changed: " + rotation);
        pjmedia_orient mediaOrient = pjmedia_orient.PJMEDIA_ORIENT_UNKNOWN;
        switch (rotation)
        {
            case Surface.ROTATION_0:
                mediaOrient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_270DEG;
                break;
            case Surface.ROTATION_90:
                mediaOrient = pjmedia_orient.PJMEDIA_ORIENT_NATURAL;
                break;
            case Surface.ROTATION_180:
                mediaOrient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_90DEG;
                break;
            case Surface.ROTATION_270:
                mediaOrient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_180DEG;
                break;
        }
        // A one-to-one call rotates the capture device of the regular account, and any other call
        // rotates that of the MCU account. Nothing happens without the endpoint, and failures are
        // only printed.
        if (VoIpManager.ep!=null&&VoIpManager.getInstance().getmAccount()!=null&&isP2PCall) {
            try {
                int cap_dev = VoIpManager.getInstance().getmAccount().cfg.getVideoConfig().getDefaultCaptureDevice();
                VoIpManager.ep.vidDevManager().setCaptureOrient(cap_dev, mediaOrient, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (VoIpManager.ep!=null&&VoIpManager.getInstance().getmMcuAccount()!=null&&!isP2PCall) {
            try {
                int cap_dev = VoIpManager.getInstance().getmMcuAccount().cfg.getVideoConfig().getDefaultCaptureDevice();
                VoIpManager.ep.vidDevManager().setCaptureOrient(cap_dev, mediaOrient, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIBaseActivity().initBluetooth();
        CommUtils.maybeStopOtherMusic(this);
        Logger.i(TAG,"check ak-call");
        AKApplication.closeCallActivity();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        doNotRefreshTitle=true;
        getIBaseActivity().requestFullScreenAndLayoutStable(false);
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        Logger.i(TAG,"check ak-call2");
        IntentFilter filter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeClick,filter);
        // These flags let the call screen appear over the lock screen and wake the display, for
        // instance when a call arrives.
        int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        getWindow().addFlags(flags);
        setContentView(LayoutRes.activity_call);
        mPurpose=getIntent().getStringExtra("start_purpose");
        boolean isRestoreUI=false;
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        // For example, "voip_p2p_incoming" gives a one-to-one call. "voip_restore_call_ui" with a
        // valid conference call gives isP2PCall false. A restore with no valid call finishes and
        // returns before any view is bound, so nothing below may assume that path.
        if("voip_p2p_call".equals(mPurpose)||"voip_p2p_incoming".equals(mPurpose)||"voip_p2p_push_incoming".equals(mPurpose)) {
            isP2PCall = true;
        }else if ("voip_restore_call_ui".equals(mPurpose)){
            isRestoreUI=true;
            if (call!=null&&call.isCallValid()){
                isP2PCall=!call.isConference;
            }else{
                Logger.w(TAG,"call is null restore your sister");
                finish();
                return;
            }
        }
        int type=getIntent().getIntExtra("call_type_key",-1);
        isVideo=(type!=1&&type!=-1);
         initView();
         initVariables();
        Logger.i(TAG,"will refresh ui in oncreate");
         refreshUI();
         // An outgoing or incoming one-to-one screen that has no SipCall yet starts signalling
         // here. A push-launched incoming screen only shows the trying text and waits for the SIP
         // call to arrive.
         if (isP2PCall&&call==null){
             if ("voip_p2p_push_incoming".equals(mPurpose)){
                 updateStateText(getString(StringRes.voip_state_trying));
             }else{
                 sendVoIPInvite(isVideo,mCalleeUsername);
             }
         }
         // A restored screen belongs to a call already in progress, so it skips the invite
         // timeout.
         if (!isRestoreUI){
             startInviteTimeout();
         }
    }

    /**
     * Arms a timer only when no subscriber has been created yet and the call is absent or not
     * connected, and it cancels any running timer first. After SipCall.INVITE_TIMEOUT seconds the
     * subscriber marks both flags, lets the manager handle the timeout, and finishes. Finishing
     * then leads onDestroy into terminateSipSession. bindAutoDispose ties the timer to this
     * screen's lifecycle.
     */
    private  void startInviteTimeout(){
        cancelInviteTimeoutTask();
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (mConferenceInviteTimeOutSub==null && (call==null||!call.isConnected())) {
            mConferenceInviteTimeOutSub = new BaseSubscriber<Long>() {
                @Override
                public void onNext(Long aLong) {
                    isTerminateCall = true;
                    isInviteTimeout = true;
                    VoIpManager.getInstance().handleInviteTimeout(mCalleeUsername);
                    CallActivity.this.finish();
                }
            };
            Observable.timer(SipCall.INVITE_TIMEOUT, TimeUnit.SECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).as(bindAutoDispose())
                    .subscribe(mConferenceInviteTimeOutSub);
        }
    }

    private void sendVoIPInvite(boolean videoCall,String callee){
        // The callee name is converted to a JID before sending, and the invite type follows
        // videoCall. The response decides what follows: missing desktop support, a failing return
        // code, success, or an IQException.
        final String callees= StringUtils.getJidByName(callee);
        Akeychat.VoIPType type;
        if(videoCall)
        {
            type= Akeychat.VoIPType.VideoCall;
        }
        else
        {
            type= Akeychat.VoIPType.AudioCall;
        }
        VoIpManager.getInstance().sendVoIPInvite(callees, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new BaseSubscriber<Akeychat.VoipInviteResponse>() {
                    @Override
                    public void onNext(Akeychat.VoipInviteResponse voipInviteResponse) {
                        Logger.i(TAG, "voip invite success:" + voipInviteResponse.getResult());
                        String stateHint=getString(StringRes.voip_state_trying);
                        // When the server does not support the feature, the call state, ringtone
                        // and push waiting task are cleared one second later on the main thread.
                        // The posted type 13 event then makes onEventMainThread show a toast and
                        // finish.
                        if (!voipInviteResponse.hasSupportDestkop()){
                           Observable.timer(1L,TimeUnit.SECONDS,Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                   .as(bindAutoDispose()).subscribe(aLong->{
                               VoIpManager.getInstance().setCurrentCall(null);
                               VoIpManager.getInstance().stopRingtone();
                               VoIpManager.getInstance().clearVoIPPushWaitingTask();
                               EventBusHelper.sendEvent(new AKSipCallEvent(13, null, "handle-notify-notsupportserver"));
                           });
                        }else{
                            final Akeychat.OpBaseResult result=voipInviteResponse.getResult();
                            // Any nonzero return code clears the same state after one second and
                            // posts a type 14 event that carries the server's description as the
                            // toast text.
                            if (result.getReturnCode()!=0){
                                Observable.timer(1L,TimeUnit.SECONDS,Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .as(bindAutoDispose()).subscribe(new BaseSubscriber<Long>() {
                                    @Override
                                    public void onNext(Long aLong) {
                                        VoIpManager.getInstance().setCurrentCall(null);
                                        VoIpManager.getInstance().stopRingtone();
                                        VoIpManager.getInstance().clearVoIPPushWaitingTask();
                                        AKSipCallEvent event=new AKSipCallEvent(14, null, "handle-notify-invitefailed");
                                        event.description=result.getDescription();
                                        EventBusHelper.sendEvent(event);
                                    }
                                });
                                // Return code 30008 additionally sends an audio_p2p call message
                                // with status "reject", from the local user to the callee.
                                if (result.getReturnCode()==30008){
                                    AKCallInfo info=new AKCallInfo();
                                    info.setCallType("audio_p2p");
                                    info.setCallee(callee);
                                    info.setCaller(AppConfigManager.getInstance().getUsername());
                                    info.setCallStatus("reject");
                                    VoIpManager.getInstance().sendSipCallMessage(info);
                                }
                                // The return keeps the trying text from being shown for a failed
                                // invite.
                                return;
                            }
                            updateStateText(stateHint);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.w(TAG, "invite exception:" + e.getMessage());
                        // Each IQException status maps to its own event type: offline to 5, server
                        // error to 6 and timeout to 7. Every IQException clears the call state,
                        // even one with another status that posts no event. Other exceptions are
                        // only logged.
                        if (e instanceof IQException) {
                            final int status_code = ((IQException) e).status_code;
                            if (status_code == IQException.OFFLINE) {
                                EventBusHelper.sendEvent(new AKSipCallEvent(5, null, "send-offline"));
                            }else if (status_code == IQException.SERVER_INTERNAL_ERR) {
                                EventBusHelper.sendEvent(new AKSipCallEvent(6, null, "send-inerr"));
                            }else if (status_code == IQException.TIMEOUT) {
                                EventBusHelper.sendEvent(new AKSipCallEvent(7, null, "send-timeout"));
                            }
                            VoIpManager.getInstance().setCurrentCall(null);
                            VoIpManager.getInstance().stopRingtone();
                            VoIpManager.getInstance().clearVoIPPushWaitingTask();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(TAG,"invite complete");
                    }
                });
    }

    private void refreshUI(){
        // pjsua2 calls made from a thread that pjsip does not know must be registered first, so
        // registration happens before the call objects are touched.
        VoIpManager.getInstance().makeSureCurrentThreadIsRegisteredInPjSip();
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        // Conference branch. The avatar and name show the conference caller, and the local user's
        // own profile is used when this device is the caller.
        if (!isP2PCall&&call!=null&&call.isConference){// 视频会议
            if (AppConfigManager.getInstance().getUsername().equals(mCallerUsername)) {
                User currentInfo= UserManager.getInstance().getUserMe();
                AvatarManager.getInstance().displayUserAvatar(currentInfo,mAvatar);
                mNicknameTxt.setText(DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(currentInfo));
            }else{
                User callerInfo= UserManager.getInstance().getUserInfoByName(mCallerUsername);
                if (callerInfo!=null) {
                    mNicknameTxt.setText(DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(callerInfo));
                }else{
                    mNicknameTxt.setText("");
                }
                AvatarManager.getInstance().displayUserAvatar(mCallerUsername,mAvatar);
            }
            Logger.i(TAG,"is not p2p sip call");
            String caller=call.getCallUsername();
            // On a conference callee's device, the member text is a header line, then the caller's
            // line, then each other member on its own line. Example: callees A (caller), B and C
            // give "callees_x\n<x_caller with A's nick>\nB\nC". This view also arms the invite
            // timeout.
            if (!AppConfigManager.getInstance().getUsername().equals(caller)){
                mTitleTxt.setText(String.format(getString(StringRes.conf_sub_xx),call.subject));
                mTitleView.setVisibility(View.GONE);
                StringBuilder sb=new StringBuilder();
                ArrayList<CallParty> parties=call.callees;
                if (parties.size()>0){
                    String callee=getString(StringRes.callees_x);
                    sb.append(callee);
                    sb.append("\n");
                }
                for (CallParty party:parties){
                    if (caller.equals(party.name)){
                        sb.append(String.format(getString(StringRes.x_caller), party.nick));
                    }
                }

                for (CallParty party:parties){
                    Logger.i(TAG,"we get video conf member nick"+party.nick);
                    if (!caller.equals(party.name)) {
                        sb.append("\n");
                        sb.append(party.nick);
                    }
                }
                mVideoCallees.setText(sb.toString());
                startInviteTimeout();
                mVideoManageBtn.setVisibility(View.GONE);
            }else{
                mVideoCallees.setVisibility(View.GONE);
                findViewById(IdRes2.invite_hint_tv).setVisibility(View.GONE);
                mTitleView.setVisibility(View.VISIBLE);
                VoIpManager.getInstance().isSupportVideoMcu();
                mVideoCameraView.setVisibility(View.GONE);
            }
        }
        else{ // P2P Call
            Logger.i(TAG,"is p2p sip call");
            // One-to-one branch on the caller's device. If the callee is unknown it is taken from
            // the call; otherwise the caller username is stamped onto the call. The callee is then
            // normalised and shown.
            if (AppConfigManager.getInstance().getUsername().equals(mCallerUsername)) {
                if (mCalleeUsername == null) {
                   if (call!=null){
                       mCalleeUsername=call.getCalleeUsername();
                   }
                } else {
                    if (call!=null){
                        call.setCallUsername(mCallerUsername);
                    }
                }
                correctCalledName();
                User currentInfo= UserManager.getInstance().getUserInfoByName(mCalleeUsername);
                AvatarManager.getInstance().displayUserAvatar(currentInfo,mAvatar);
                mNicknameTxt.setText(DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(currentInfo));
            }else{
                // On the callee's device the caller must be known locally. Without that, the
                // screen finishes and returns early, which skips the control-bar and media refresh
                // below.
                correctCalledName();
                User callerInfo= UserManager.getInstance().getUserInfoByName(mCallerUsername);
                if (callerInfo==null){
                    mNicknameTxt.setText("");
                    finish();
                    Logger.w(TAG,"illegal caller info stop ui");
                    return;
                }
                mNicknameTxt.setText(DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(callerInfo));
                AvatarManager.getInstance().displayUserAvatar(mCallerUsername,mAvatar);
            }
            mVideoManageBtn.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
            mVideoCallees.setVisibility(View.GONE);
            findViewById(IdRes2.invite_hint_tv).setVisibility(View.GONE);
            // The caller never sees the accept button.
            boolean isSelfCall= AppConfigManager.getInstance().getUsername().equals(mCallerUsername);
            if (isSelfCall){
                handleAcceptBtnInvisible();
            }
            // A push-launched screen without a SIP call yet hides both hang-up and accept. Once a
            // call with media exists, both are shown again.
            if ("voip_p2p_push_incoming".equals(mPurpose)&&call==null){
                findViewById(IdRes2.buttonHangup).setVisibility(View.GONE);
                findViewById(IdRes2.buttonAccept).setVisibility(View.GONE);
            }else if ("voip_p2p_push_incoming".equals(mPurpose)&&call!=null) {
                if (call.hasMedia()){
                 findViewById(IdRes2.buttonHangup).setVisibility(View.VISIBLE);
                 findViewById(IdRes2.buttonAccept).setVisibility(View.VISIBLE);
                }
            }
        }

        refreshControlBar();
        // Only a valid call with media gets its orientation re-applied and its current CallInfo
        // replayed through updateCallState. This way a restored screen or a new intent shows the
        // live state rather than the initial one. Otherwise the timer and collapse views are
        // hidden.
        if (call!=null&&call.isCallValid()&&call.hasMedia()){
            Logger.i(TAG,"call is not null and has media");
            if (call.vidWin!=null) {
                onConfigurationChanged(getResources().getConfiguration());
            }
                try {
                    CallInfo info = call.getInfo();
                    if (info != null) {
                        updateCallState(info);
                    } else {
                        Logger.w(TAG, "call info is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            mColapsoView.setVisibility(View.VISIBLE);
        }else{
            mTimerTxt.setVisibility(View.GONE);
            mColapsoView.setVisibility(View.GONE);
            Logger.i(TAG,"call is null or has not media:"+call);
        }


        findViewById(IdRes2.ll_ep_call).setVisibility(View.GONE);
        AKeyManager.isSecurity();
        mRootView.setBackgroundResource(DrawableRes.sip_call_bg);
    }

    /**
     * Hides the remote view and detaches pjsua2's video window from any surface by handing it a
     * handle whose window is null. It runs when the texture is destroyed and when video output
     * stops.
     */
    private void hideRemoteVideoWindow(){
        mRemoteSurface.setVisibility(View.GONE);
        VoIpManager.getInstance().makeSureCurrentThreadIsRegisteredInPjSip();
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call!=null&&call.vidWin!=null) {
            VoIpManager.getInstance().makeSureCurrentThreadIsRegisteredInPjSip();
            VideoWindowHandle vwh = new VideoWindowHandle();
            vwh.getHandle().setWindow(null);
            try {
                call.vidWin.setWindow(vwh);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private  void updateStateText( String text){
        mStateTextView.setText(text);
    }

    /**
     * Debounced by checkClick. It asks the manager to flip the call's current video output flag,
     * then redraws the camera button.
     */
    public void videoCameraOnOffSwitch(View view){
        if (!checkClick()){
            return;
        }
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call==null){
            Logger.w(TAG,"nothing call");
            return;
        }
        boolean isOutVideo=!call.isOutputVideo();
        VoIpManager.getInstance().setVoIPIsOutPutVideo(isOutVideo);
        refreshVideoCameraView();
    }

    public void handsfreeViewClick(View view){
        // A true audio mode blocks the toggle. That check comes before checkClick, so a blocked
        // tap does not use up the one-second debounce window. The loudspeaker is toggled only
        // while the call's state text equals STATE_CONFIRMED.
        boolean isMode=getIBaseActivity().getCurrentAudioMode();
        Logger.d(TAG,"current mode is:"+isMode);
        if (isMode){
            Logger.d(TAG,"current mode is forbidden");
            return;
        }
        if (!checkClick()){
            return;
        }
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call==null){
            Logger.w(TAG,"nothing call");
            return;
        }
        try {
            CallInfo info=call.getInfo();
            boolean isTalking=VoIpManager.STATE_CONFIRMED.equals(info.getStateText());
            if (isTalking){
                boolean isHandsfree=!call.isLoudspeaker();
                call.setLoudspeakerMode(isHandsfree);
                refreshHandsfreeView();
            }
        }catch (Exception e){
        }
    }
    /**
     * Bound lazily and shared with the BluetoothScoEvent handler, which may run before the first
     * handsfree refresh.
     */
    private TextView handsfressTxt;
    private ImageView handsfreeBtn;
    private void refreshHandsfreeView(){
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call==null){
            Logger.w(TAG,"nothing call");
            return;
        }
        boolean isHandsfree=call.isLoudspeaker();
        if (handsfressTxt==null){
            handsfressTxt=findViewById(IdRes2.handsfree_txt);
        }
        if (handsfreeBtn==null){
            handsfreeBtn=findViewById(IdRes2.handsfree_btn);
        }
        handsfreeBtn.setSelected(isHandsfree);
        handsfressTxt.setSelected(isHandsfree);
    }

    /**
     * Turning video output on paints the root black behind the video. Turning it off leaves the
     * background as it is; refreshUI is what sets sip_call_bg.
     */
    private void  refreshVideoCameraView(){

        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call==null){
            Logger.w(TAG,"nothing call");
            return;
        }
        boolean isOutPutVideo=call.isOutputVideo();
        TextView outPutVideoTxt=findViewById(IdRes2.voip_camera_txt);
        ImageView outPutVideoBtn=findViewById(IdRes2.voip_camera_btn);
        if (isOutPutVideo){
            // Context.getColor exists from API 23; older devices use the deprecated
            // Resources.getColor.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                mRootView.setBackgroundColor(getColor(ColorRes.black));
            }else{
                mRootView.setBackgroundColor(getResources().getColor(ColorRes.black));
            }
        }
        outPutVideoBtn.setSelected(isOutPutVideo);
        outPutVideoTxt.setSelected(isOutPutVideo);
    }

    /**
     * Two passes. The first sets handsfree, mute and collapse by whether the local user is the
     * caller. The second lets call state override that: any call with media shows them for
     * everyone, only a video conference with media shows the camera toggle, and only the
     * conference caller with media sees invite. Example: the callee of a one-to-one audio call
     * with media sees handsfree, mute and collapse, but not camera or invite.
     */
    private void refreshControlBar(){
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        boolean isCurrentUserCaller= AppConfigManager.getInstance().getUsername().equals(mCallerUsername);
        if (isCurrentUserCaller){
            mHandsfreeView.setVisibility(View.VISIBLE);
            mMuteView.setVisibility(View.VISIBLE);
            mColapsoView.setVisibility(View.VISIBLE);
        }else{
            mHandsfreeView.setVisibility(View.GONE);
            mMuteView.setVisibility(View.GONE);
            mColapsoView.setVisibility(View.GONE);
        }
        if (call!=null){
            if (call.isConference&&call.hasMedia()&& AppConfigManager.getInstance().getUsername().equals(call.getCallUsername())) {
                mInviteMemberView.setVisibility(View.VISIBLE);
            }else{
                mInviteMemberView.setVisibility(View.GONE);
            }
            if (call.hasMedia()){
                mHandsfreeView.setVisibility(View.VISIBLE);
                mMuteView.setVisibility(View.VISIBLE);
                mColapsoView.setVisibility(View.VISIBLE);
                if (call.isConference){
                    if (!call.isVideo){
                        mVideoCameraView.setVisibility(View.GONE);
                    }else{
                        mVideoCameraView.setVisibility(View.VISIBLE);
                    }
                }else{
                    mVideoCameraView.setVisibility(View.GONE);
                }
            }else{
                mVideoCameraView.setVisibility(View.GONE);
            }
        }else{
            mInviteMemberView.setVisibility(View.GONE);
            mVideoCameraView.setVisibility(View.GONE);
        }


    }

    private long mClickTime=0L;
    /**
     * One shared one-second debounce for every button that uses it. A tap at 0 ms passes, one at
     * 600 ms is rejected without moving mClickTime, and one at 1100 ms passes. Because the window
     * is shared, a camera tap within a second of a mute tap is dropped too.
     */
    private boolean checkClick(){
        if (System.currentTimeMillis()-mClickTime<1000L){
            return false;
        }
        mClickTime=System.currentTimeMillis();
        return true;
    }

    private void    refreshMuteView(){
        // The button, the label and the label text all follow call.isLocalMute(). The label offers
        // to cancel mute while the call is muted.
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call==null){
            Logger.w(TAG,"nothing call");
            return;
        }
        boolean isMuteTmp=call.isLocalMute();
        TextView muteTextView=findViewById(IdRes2.mute_txt);
        ImageView muteBtn=findViewById(IdRes2.mute_btn);
        muteBtn.setSelected(isMuteTmp);
        muteTextView.setSelected(isMuteTmp);
        muteTextView.setText(getString(isMuteTmp?StringRes.voip_cancel_mute:StringRes.voip_mute));
        Logger.i(TAG,"refreshMuteView: isMute——"+isMuteTmp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int iCurrentOrientation = wm.getDefaultDisplay().getRotation();
        handleOrientationChanged(iCurrentOrientation);
    }
    @Override
    public void finish() {
        // Turning off the transition keeps the screen from animating when it closes or collapses
        // into the float window.
        super.finish();
        overridePendingTransition(0, 0);
    }
    /**
     * Without float-window permission, the user only gets a hint and the screen stays. Otherwise
     * finishing with isTerminateCall false makes onDestroy move the call to the float window
     * instead of hanging up. The back key routes here too.
     */
    public void  colapsoClick(View view){
        Logger.w(TAG,"collapse clicked.");
        if (!getIBaseActivity().ownFloatWindowPermission()){
            getIBaseActivity().showFloatWindowLimitHint();
            return;
        }
        if (checkClick()){
            Logger.w(TAG,"collapse to finish.");
            isTerminateCall=false;
            finish();
        }

    }

    /**
     * Debounced; it asks the manager for the opposite of the current local mute state, then
     * redraws the button.
     */
    public void  muteClick(View view){
        if (!checkClick()){
            return;
        }
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call==null) {
            Logger.w(TAG,"empty call");
            return;
        }
        VoIpManager.getInstance().setVoIPIsMute(!call.isLocalMute());
        refreshMuteView();
    }



    @SuppressLint("CheckResult")
    public void acceptCall(View view){
        if (!checkClick()){
            return;
        }
        getIBaseActivity().getRxPermissions().request(Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
            if (granted) {
                SipCall call=VoIpManager.getInstance().getmCurrentCall();
                if(call==null){
                    Logger.w(TAG,"call is null");
                    return;
                }
                if (!call.isConference) {
                    VoIpManager.getInstance().acceptNewSipCall();
                    handleAcceptBtnInvisible();
                }else{
                    Logger.i(TAG,"there is a conference call we need get member");
                    VoIpManager.getInstance().queryMCUMember().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).as(bindAutoDispose())
                            .subscribe(new BaseSubscriber<ArrayList<String>>() {
                                @Override
                                public void onNext(ArrayList<String> members) {
                                    Logger.i(TAG,"query mcu member success:"+members);
                                    SipCall current=VoIpManager.getInstance().getmCurrentCall();
                                    if (current==null){
                                        Logger.w(TAG,"call is null");
                                        return;
                                    }
                                    if (members==null||members.isEmpty()){
                                        Logger.w(TAG,"there is no one in conf");
                                        VoIpManager.getInstance().closeCall();
                                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(getString(StringRes.voip_conf_gone)));
                                        CallActivity.this.finish();
                                        return;
                                    }
                                    current.refreshConferenceStatus(members,true);
                                    current.callConferenceAccept();
                                    handleAcceptBtnInvisible();
                                }
                            });
                }
            }else{
                forceStopSipSession(mCalleeUsername,true);
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mPurpose=getIntent().getStringExtra("start_purpose");
        Logger.i(TAG,"on new intent,purpose:"+mPurpose);
        refreshUI();

    }

    /**
     * Both flags are set before anything else, so whichever path ends the screen leads onDestroy
     * into terminateSipSession. The conference caller is asked whether to end the whole
     * conference; everyone else hangs up at once.
     */
    public void hungupCall(View view) {
        Logger.i(TAG,"hung up manually");
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        isTerminateCall=true;
        isInviteTimeout=true;
       if (call!=null&&call.isConference&&call.getCaller().equals(AppConfigManager.getInstance().getUsername())){
           Logger.i(TAG,"I am the conference caller.");
           confCallerQuitSelection( call);
       }else{
           normalHangupCall(call);
       }
    }

    /**
     * A cancel message is sent only when the local side is the callee and the call timer has not
     * started. For example, declining while the phone still rings sends one, while hanging up
     * mid-call or as caller does not.
     */
    private void normalHangupCall(SipCall call){
        boolean sendCancelMsg=false;
        if (call!=null&&!call.isStartTimer()&&call.isCallee()){
            sendCancelMsg=true;
        }
        forceStopSipSession(mCalleeUsername,sendCancelMsg);
    }

    /**
     * Opens the user picker with purpose "voip_invite". It passes the call's group name as
     * "aim_group" only when that name is non-empty.
     */
    public void  inviteClick(View view){
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call!=null){
            Intent intent=new Intent(this, UserListActivity.class);
            intent.putExtra("purpose","voip_invite");
            if (!TextUtils.isEmpty(call.simpleGroupName)){
                intent.putExtra("aim_group",call.simpleGroupName);
            }
            startActivity(intent);
        }else{
            Logger.w(TAG,"current call is null");
        }
    }

    final void handleAcceptBtnInvisible(){
        mAccept.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHomeClick);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        Logger.w(TAG,"destroy and terminate call: "+isTerminateCall);
        if (isTerminateCall) {
            terminateSipSession();
        }else{
            SipCall call=VoIpManager.getInstance().getmCurrentCall();
            if (call!=null&&call.isCallValid()){
                getString(call.isVideo?StringRes.notice_video_call:StringRes.notice_voice_call);
                if(getIBaseActivity().ownFloatWindowPermission()){
                    VoIpManager.getInstance().displayCallFloatWindow();
                }else{
                    Logger.w(TAG,"permission denied for float window");
                }
            }
        }
        getIBaseActivity().destroyBlue();
    }

    /**
     * The dialog offers two ways out. One kicks the remaining members and then hangs up, while the
     * other only hangs up this device. Both dismiss the dialog afterwards.
     */
    private void confCallerQuitSelection(SipCall call){
        getIBaseActivity().showAlertDialog(getString(StringRes.conf_caller_quit_hint), getString(StringRes.conf_caller_quit_and_stop_conf),
                getString(StringRes.conf_caller_quit_only),view -> {
                    Logger.w(TAG,"stop the entire conference");
                    stopConference(call);
                    normalHangupCall(call);
                    getIBaseActivity().dismissAlertDialog();
                },view -> {
                    Logger.w(TAG,"normal quit the conference.");
                    normalHangupCall(call);
                    getIBaseActivity().dismissAlertDialog();
                });
    }

    /**
     * Kicks every callee that is not the caller and is still in the room; members already gone are
     * skipped.
     */
    private void stopConference(SipCall call){
        for (CallParty party:call.callees){
            if (!party.isCaller()&&party.isInRoom()){
                VoIpManager.getInstance().kickMemberOnSipConferenceStop(party.name);
            }
        }
    }
    /**
     * Tracks whether the bottom control bar is on screen. The show and hide methods below keep it
     * up to date.
     */
    boolean isControlBarVisible=true;
    /**
     * Works as a toggle: a bar that counts as visible only gets its hide scheduled. Otherwise the
     * bar slides up by its own height, but only if its top sits exactly at the hidden position,
     * and the timer reappears. Example: with a 1920 px screen and a 300 px bar, y=1920 animates to
     * 1620. The status bar is subtracted only below KitKat.
     */
    final void displayControlBar(){
        if (isControlBarVisible){
            hideControlBar(true);
            return;
        }
        View controlBarView=findViewById(IdRes2.voip_control_bar);
        if (controlBarView==null){
            Logger.w(TAG,"empty view");
            return;
        }
        float y=controlBarView.getY();
        float targetY;
        int height=getIBaseActivity().getScreenHeight();
        int statusBarHeight=0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            statusBarHeight=getIBaseActivity().getStatusBarHeight();
        }
        targetY=height-statusBarHeight;
        boolean isEqual=targetY==y;
        Logger.i(TAG,"before display control bar check y:"+y+",screen-h:"+height+",status bar height:"+statusBarHeight+",is equal:"+isEqual);
        if (isEqual) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(controlBarView, "Y", targetY, targetY-controlBarView.getHeight());
            animator.setDuration(500);
            animator.start();
            mTimerTxt.setVisibility(View.VISIBLE);
        }
        hideControlBar(true);
    }

    @SuppressLint("CheckResult")
    private void hideControlBar(boolean isDelay){
        final  SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call!=null&&call.isOutputVideo()) {
            isControlBarVisible=true;
            Observable.timer(isDelay?3:0, TimeUnit.SECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindAutoDispose())
                    .subscribe(aLong->{
                        View controlBarView=findViewById(IdRes2.voip_control_bar);
                        if (controlBarView==null){
                            Logger.w(TAG,"illegal view ");
                            return;
                        }
                        if (!isControlBarVisible){
                            return;
                        }
                        if (call!=null&&!call.isOutputVideo()) {
                            return;
                        }
                        float y = controlBarView.getY();
                        int statusBarHeight=0;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                            statusBarHeight=getIBaseActivity().getStatusBarHeight();
                        }
                        float targetY = getIBaseActivity().getScreenHeight()-statusBarHeight;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(controlBarView, "Y", y, targetY);
                        animator.setDuration(500);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isControlBarVisible=false;
                                if (call!=null&&!call.isOutputVideo()){
                                    displayControlBar();
                                }
                            }
                        });
                        animator.start();
                        mTimerTxt.setVisibility(View.GONE);
                    });
        }else{
            Logger.i(TAG,"null or is audio so do not hide it");
        }
    }

    /**
     * Resolves the caller's display name once for any toast. The event type then selects the
     * reaction: state update, mute, video, kick, redraw, member refresh, or a toast followed by
     * finishing.
     */
    public void  onEventMainThread(AKSipCallEvent event){
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        String callerNick=null;
       User caller=null;
        if (call!=null){
            caller= UserManager.getInstance().getUserInfoByName(call.getCallUsername());
            if (caller!=null){
                callerNick=DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(caller);
            }
        }
        Logger.i(TAG,"receive ak sip event:"+event.getType());
        switch (event.getType()){
            // Type 4 replays the event's CallInfo; without a current call the screen simply
            // finishes.
            case 4:
                try {
                    Logger.i(TAG,"call state update");
                    if (call!=null){
                        CallInfo info = event.callInfo;
                        updateCallState(info);
                    }else{
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Type 1 is ignored unless the event's callId matches the current call. The mute view
            // is always redrawn, but only non-caller devices get a toast. event.value true picks
            // the resume hint and false picks the control hint.
            case 1:
                if (call==null){
                    Logger.w(TAG,"current call is null");
                    return;
                }
                if(!call.akeyCallId.equals(event.callId)){
                    Logger.w(TAG,"not current call,cur id:"+call.akeyCallId+",other id:"+event.callId);
                    return;
                }
                refreshMuteView();
                if (call.getCallUsername().equals(AppConfigManager.getInstance().getUsername())){
                    Logger.w(TAG,"i'm caller ignore a  toast");
                    return;
                }
                if (!TextUtils.isEmpty(callerNick)){
                    if (event.value){
                        getIBaseActivity().showToast(String.format(getString(StringRes.x_voip_audio_resume_ctrl_hint), callerNick));
                    }else{
                        getIBaseActivity().showToast(String.format(getString(StringRes.x_voip_audio_ctrl_hint), callerNick));
                    }
                }
                break;
            // Type 2 follows the same callId check, then redraws the camera button and toasts only
            // on non-caller devices.
            case 2:
                if (call==null){
                    Logger.w(TAG,"current call is null");
                    return;
                }
                if(!call.akeyCallId.equals(event.callId)){
                    Logger.w(TAG,"not current call,cur id:"+call.akeyCallId+",other id:"+event.callId);
                    return;
                }
                refreshVideoCameraView();
                if (call.getCallUsername().equals(AppConfigManager.getInstance().getUsername())){
                    Logger.w(TAG,"i'm caller ignore v  toast");
                    return;
                }
                if (!TextUtils.isEmpty(callerNick)){
                    getIBaseActivity().showToast(String.format(getString(StringRes.x_voip_video_ctrl_hint), callerNick));
                }
                break;
            // Type 3 with source "kick-owner" gives the conference caller the same choice as a
            // manual hang-up. Any other source hangs up first and then posts a toast through
            // EventBus, since this screen is finishing. Only "handle-kick-1" and
            // "handle-kick-1-stop" have texts, and no toast appears for the caller or when the
            // name is unknown.
            case 3:
                if (call==null){
                    Logger.w(TAG,"current call is null");
                    return;
                }
                if(!call.akeyCallId.equals(event.callId)){
                    Logger.w(TAG,"not current call,cur id:"+call.akeyCallId+",other id:"+event.callId);
                    return;
                }
                if(event.eventSource.equals("kick-owner")){
                    confCallerQuitSelection(call);
                }else{
                    forceStopSipSession(mCalleeUsername,false);
                    if (call.getCallUsername().equals(AppConfigManager.getInstance().getUsername())){
                        Logger.w(TAG,"i'm caller ignore v  toast");
                        return;
                    }
                    if (!TextUtils.isEmpty(callerNick)){
                    if (event.eventSource.equals("handle-kick-1")) {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(getString(StringRes.x_voip_kick_hint), callerNick)));
                    }else if(event.eventSource.equals("handle-kick-1-stop")) {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(getString(StringRes.x_voip_conf_stop_hint), callerNick)));
                    }
                }
                }
                break;
            // Type 11 redraws the whole screen from the current call.
            case 11:
                refreshUI();
                break;
            // Types 5, 6 and 7 are posted by sendVoIPInvite for offline, server-error and timeout
            // invite failures.
            case 5:
                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(getString(StringRes.offline_pls_try_later)));
                finish();
                break;
            case 6:
                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(getString(StringRes.server_error_try_later)));
                finish();
                break;
            case 7:
                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(getString(StringRes.call_timeout)));
                finish();
                break;
            case 8:
            case 9:
                // Without a call the member list cannot be refreshed, so the conference is treated
                // as gone. A video conference, or one not yet accepted, has no member list.
                if (call!=null){
                    if (mAudioMemberAdapter!=null) {
                        mAudioMemberAdapter.refreshData(call.getCallPartyInConference());
                    }
                }else{
                    Logger.w(TAG,"conference is null");
                    EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(getString(StringRes.voip_conf_gone)));
                    finish();
                }
                break;
            // Types 13 and 14 also come from sendVoIPInvite. Type 14 shows the server's own
            // description.
            case 13:
                 EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.not_support_server));
                 finish();
                break;
            // Types 10 and 12 only toast a fixed message and close the screen.
            case 10:
                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.network_unreachable_call_disconnect_auto));
                finish();
                break;
            case 12:
                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.other_app_accept));
                finish();
                break;
            case 14:
                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(event.description));
                finish();
                break;
            // Type 100 triggers a fresh MCU member query.
            case 100:
                periodRefreshConfMembers();
                break;
        }
    }

    /**
     * Each returned name already in the call is kept. An unknown name is looked up, skipped if no
     * user is found, and otherwise added as an in-room CallParty, marked as caller when it matches
     * the call's username, with an entry toast. Example: returned A, B, X with A and B already
     * known and X resolvable gives [A, B, X]. The conference status is refreshed from that kept
     * list.
     */
    private void periodRefreshConfMembers(){
        Logger.i(TAG,"periodically query mcu members and refresh the call screen.");
        VoIpManager.getInstance().queryMCUMember().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(bindAutoDispose())
                .subscribe(new BaseSubscriber<ArrayList<String>>(){
                    @Override
                    public void onNext(ArrayList<String> strings) {
                        Logger.i(TAG,"query entered members: "+strings);
                        SipCall call=VoIpManager.getInstance().getmCurrentCall();
                        ArrayList<String> tmp=new ArrayList<>();
                        if (call!=null){
                            for (String member:strings){
                                if (call.getCallParty(member)==null){
                                    Logger.w(TAG,"cannot find call party: "+member);
                                    User newParty=UserManager.getInstance().getUserByName(member,true);
                                    if (newParty==null){
                                        Logger.w(TAG,"cannot get user: "+member);
                                        continue;
                                    }
                                    CallParty callParty=new CallParty();
                                    callParty.nick=newParty.getNickName();
                                    callParty.name=newParty.getName();
                                    callParty.setInRoom(true);
                                    if (call.getCallUsername().equals(callParty.name)){
                                        callParty.setCaller(true);
                                    }
                                    call.callees.add(callParty);
                                    tmp.add(member);
                                    Logger.w(TAG,"find a new member entered: "+newParty.getName());
                                    EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.x_enter_conf),callParty.nick)));
                                }else{
                                    tmp.add(member);
                                }
                            }
                            call.refreshConferenceStatus(tmp,true);
                            if (mAudioMemberAdapter!=null){ // a video conference shows no member list
                                mAudioMemberAdapter.refreshData(call.getCallPartyInConference());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A local UAC role means this device placed the call, so accept is hidden. If reading the last
     * status code fails, the method returns without any change. Otherwise the code sets the state
     * text, and then the invite state drives the view. Comparisons use swigValue, the integer
     * behind the SWIG enum objects.
     */
    private void  updateCallState(CallInfo info) {
            if (info.getRole() == pjsip_role_e.PJSIP_ROLE_UAC) {
                handleAcceptBtnInvisible();
            }
            pjsip_status_code lastCode;
            try{
                lastCode=info.getLastStatusCode();
             }catch (Exception e){
                e.printStackTrace();
                Logger.w(TAG,"we get last status code failed");
                return;
            }
            Logger.i(TAG,"check ci state:"+info.getState().swigValue()
                    +",ci state text:"+info.getStateText()
                    +",last status code:"+lastCode
                    +",last reason:"+info.getLastReason());
             handleStateChanged(lastCode);
            // CONNECTING moves only one-to-one calls to the in-call view. EARLY shows both buttons
            // on the callee's device, and CONFIRMED hides accept and shows the in-call view.
            if (info.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING.swigValue()) {
                if (isP2PCall){
                    refreshViewAfterAccept();
                }
            } else if (info.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_EARLY.swigValue()) {
                SipCall call=VoIpManager.getInstance().getmCurrentCall();
                if (call!=null){
                    if (call.getCalleeUsername().equals(AppConfigManager.getInstance().getUsername())) {
                        findViewById(IdRes2.buttonHangup).setVisibility(View.VISIBLE);
                        findViewById(IdRes2.buttonAccept).setVisibility(View.VISIBLE);
                    }
                }

            } else if (info.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
                handleAcceptBtnInvisible();
                refreshViewAfterAccept();
            } else if (info.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.swigValue()) {
                SipCall call=VoIpManager.getInstance().getmCurrentCall();
                if (call!=null&&call.isConference){
                   call.stopMedia();
                   call.setCallValid(false);
                   VoIpManager.getInstance().setCurrentCall(null);
                }
                if ( pjsip_status_code.PJSIP_SC_NOT_FOUND.swigValue() == lastCode.swigValue()) {
                    handleStateChanged(lastCode);
                } else {
                    finish();
                }
            }
    }

    @SuppressLint("CheckResult")
    private void handleStateChanged(pjsip_status_code lastCode){
        if (pjsip_status_code.PJSIP_SC_TRYING.swigValue() == lastCode.swigValue()) {
            SipCall call=VoIpManager.getInstance().getmCurrentCall();
            boolean isCaller=call!=null&&(AppConfigManager.getInstance().getUsername().equals(call.getCallUsername())
                    |AppConfigManager.getInstance().getUsername().equals(call.getCaller()));
            updateStateText(getString(isCaller?StringRes.voip_state_trying:StringRes.invite_call));
        }else if (pjsip_status_code.PJSIP_SC_RINGING.swigValue() == lastCode.swigValue()) {
            SipCall call=VoIpManager.getInstance().getmCurrentCall();
            String currentUsername= AppConfigManager.getInstance().getUsername();
            boolean isCall=!call.isConference&&(currentUsername.equals(call.getCallUsername())||currentUsername.equals(call.getCaller()));
            updateStateText(getString(isCall?StringRes.voip_state_ringing:StringRes.invite_call));
        }else if (pjsip_status_code.PJSIP_SC_FORBIDDEN.swigValue() == lastCode.swigValue()) {
            updateStateText(getString(StringRes.voip_state_forbidden));}
         else if (pjsip_status_code.PJSIP_SC_BUSY_HERE.swigValue() == lastCode.swigValue()) {
            updateStateText(getString(StringRes.voip_state_busyhere));
            getIBaseActivity().showToast(StringRes.voip_state_busyhere);}
        else if (pjsip_status_code.PJSIP_SC_DECLINE.swigValue() == lastCode.swigValue()) {
            updateStateText(getString(StringRes.passitive_cancel));
        }  else if ( pjsip_status_code.PJSIP_SC_NOT_FOUND.swigValue() == lastCode.swigValue()) {
            updateStateText(getString(StringRes.voip_state_not_found));
            Observable.timer(2,TimeUnit.SECONDS,Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .as(bindAutoDispose())
                    .subscribe(aLong->finish());
        }else if (pjsip_status_code.PJSIP_SC_INTERNAL_SERVER_ERROR.swigValue() == lastCode.swigValue()) {
            updateStateText(getString(StringRes.voip_state_internal_server_error));
        }else{
            updateStateText("");
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.i(TAG,"surface changed");
        refreshVideoWindow();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.i(TAG,"surface destroyed");
        hideRemoteVideoWindow();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Runs on CONNECTING for one-to-one calls and on every CONFIRMED, so it can run many times.
     * The null adapter check, isConfirmed and isStartTimer keep the one-time setup from repeating.
     * An audio conference gets a four-column member grid, and other calls hide the grid.
     */
    private void refreshViewAfterAccept(){
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call!=null&&call.isConference){
            mTitleView.setVisibility(View.VISIBLE);
            mTitleTxt.setText(call.subject);
            if (!call.isOutputVideo()){
                if (mAudioMemberAdapter==null) {
                    ArrayList<CallParty> data = call.getCallPartyInConference();
                    mAudioMemberAdapter = new RecyclerAdapter(this, data);
                }
                // The listener is set on the adapter before setAdapter, and each row picks it up
                // in onBindViewHolder. A long press on a known member opens a dialog with a mute
                // toggle and a kick entry.
                mAudioMemberAdapter.mLongClick=(v)->{
                    Object tag=v.getTag();
                    if (tag instanceof CallParty){
                        CallParty cp = (CallParty) tag;
                        User callerInfo= UserManager.getInstance().getUserInfoByName(cp.name);
                        if (callerInfo!=null){
                            AKeyDialog dialog=new AKeyDialog(this);
                            LinearLayout ll_dialog_content=new LinearLayout(this);
                            int height=DimenUtils.dip2px(48);
                            ll_dialog_content.setOrientation(LinearLayout.VERTICAL);
                            TextView mute=new TextView(this);
                            // The label follows cp.isOutAudio(): true shows voip_mute and false
                            // shows voip_cancel_mute. A tap flips that flag and sends the new
                            // value for that member to the manager.
                            boolean isMute=cp.isOutAudio();
                            if (isMute){
                                mute.setText(getString(StringRes.voip_mute));
                            }else{
                                mute.setText(getString(StringRes.voip_cancel_mute));
                            }
                            mute.setBackgroundResource(DrawableRes.btn_rect_white_selector);
                            mute.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);
                            mute.setHeight(height);
                            mute.setPadding(DimenUtils.dip2px(15),0,0,0);
                            ActivityNavigator.setTextColor(mute,ColorRes.gray);
                            mute.setOnClickListener(v1 -> {
                                dialog.dismiss();
                                cp.setOutAudio(!isMute);
                                VoIpManager.getInstance().ctrlConferenceMemberAudioOutputSwitch(callerInfo.getName(),cp.isOutAudio());
                            });

                            TextView  kick=new TextView(this);
                            kick.setPadding(DimenUtils.dip2px(15),0,0,0);
                            kick.setBackgroundResource(DrawableRes.btn_rect_white_selector);
                            kick.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);
                            kick.setText(getString(StringRes.voip_hungup));
                            kick.setHeight(height);
                            kick.setOnClickListener(v1 -> {
                                dialog.dismiss();
                                VoIpManager.getInstance().kickMemberFormSipConference(callerInfo.getName());
                                mAudioMemberAdapter.notifyDataSetChanged();
                            });
                            ActivityNavigator.setTextColor(kick,ColorRes.gray);
                            ll_dialog_content.addView(mute);
                            ll_dialog_content.addView(kick);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setPositiveButton(getString(StringRes.ensure), v1 -> dialog.dismiss());
                            dialog.setContentView(ll_dialog_content);
                            dialog.show();
                        }
                    }
                    // The long press counts as handled even when the tag is not a CallParty or the
                    // user is unknown locally.
                    return true;
                };
                mRecyclerAudioMember.setAdapter(mAudioMemberAdapter);
                mRecyclerAudioMember.setLayoutManager(new GridLayoutManager(this,4));
                mRecyclerAudioMember.setVisibility(View.VISIBLE);

            }else{
                Logger.i(TAG,"hide member-2");
                mRecyclerAudioMember.setVisibility(View.GONE);
            }
        }else{
            Logger.i(TAG,"hide member-1");
            mRecyclerAudioMember.setVisibility(View.GONE);
        }

        findViewById(IdRes2.invite_layout).setVisibility(View.GONE);
        cancelInviteTimeoutTask();
        findViewById(IdRes2.invite_hint_tv).setVisibility(View.GONE);
        mVideoCallees.setVisibility(View.GONE);
        mColapsoView.setVisibility(View.VISIBLE);
        refreshControlBar();
        // With video output on and the remote view hidden, the view is shown and re-attached. With
        // video off, the preview is deactivated and dropped so it is rebuilt later, and the remote
        // window is detached.
        if (call!=null&&call.isOutputVideo()&&mRemoteSurface.getVisibility()==View.GONE) {
            mRemoteSurface.setVisibility(View.VISIBLE);
            refreshVideoWindow();
        }
        else if (call!=null&&!call.isOutputVideo()) {
            if(previewHandler!=null) {
                previewHandler.videoPreviewActive=false;
                mPreviewSurface.setVisibility(View.GONE);
                previewHandler=null;
            }
            hideRemoteVideoWindow();
        }
        refreshAvatarAndNickAfterAccept();
        refreshVideoCameraView();
        if (call!=null) {
            call.setLoudspeaker(call.isLoudspeaker());
            refreshHandsfreeView();
        }
            // The timer text is registered once per screen through isConfirmed, and the timer
            // starts at most once per call through isStartTimer. So a re-launched screen shows the
            // running time instead of restarting it.
            if (!isConfirmed){
                mTimerTxt.setVisibility(View.VISIBLE);
                VoIpManager.getInstance().registerTimerTxt(mTimerTxt);
                if(call!=null) {
                    if (!call.isStartTimer()){
                        call.setStartTimer(true);
                        VoIpManager.getInstance().startTimer();
                    }
                }
            }
            isConfirmed=true;
            // displayControlBar schedules the auto-hide for video calls. The proximity mode is
            // re-evaluated now that the call is answered.
            displayControlBar();
            proximityManager.updateProximitySensorMode();
    }
    /**
     * Stops the ripple. The avatar block is hidden when video is sent and in audio conferences,
     * where the grid shows the members; one-to-one audio keeps the avatar.
     */
    private void refreshAvatarAndNickAfterAccept() {
        mRippleView.stopRippleAnimation();
        mRippleView.setVisibility(View.GONE);
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call!=null&&call.isOutputVideo()){
            findViewById(IdRes2.avatar_nick_layout).setVisibility(View.GONE);
        }else if(call!=null&&call.isConference&&!call.isOutputVideo()){
            findViewById(IdRes2.avatar_nick_layout).setVisibility(View.GONE);
        }
    }

    /**
     * The local preview is shown only for one-to-one calls that send video. The handler is created
     * lazily and reused. In every other state it is deactivated and discarded, so the next enable
     * builds a new one.
     */
    public  void  refreshPreviewVideo(){
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
         if (call==null){
             Logger.w(TAG,"current video is null do not display preview video view");
             return;
         }
        if (!call.isConference&&call.isOutputVideo()) {
            if (previewHandler==null) {
                previewHandler=new VideoPreviewHandler(call,mPreviewSurface);
            }
            previewHandler.videoPreviewActive=true;
            if (mPreviewSurface.getVisibility()==View.GONE){
                mPreviewSurface.setVisibility(View.VISIBLE);
            }
            Logger.i(TAG,"display preview video view");
        }else{
            if (previewHandler!=null) {
                previewHandler.videoPreviewActive=false;
                if (mPreviewSurface.getVisibility()==View.VISIBLE){
                    mPreviewSurface.setVisibility(View.GONE);
                }
                previewHandler=null;
            }
            Logger.w(TAG,"illegal status ,do not display preview video view ");
        }
    }

    /**
     * With a video window, video output and a texture, the remote texture is wrapped in a Surface
     * and handed to pjsua2. Without a texture it waits for onSurfaceTextureAvailable, and with
     * video off both surfaces are hidden. The preview is refreshed on every path.
     */
    private void refreshVideoWindow(){
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call!=null&&call.vidWin!=null&&call.isOutputVideo()) {
            Logger.i(TAG,"let remote view visible");
            // display remote video
            if (mRemoteSurface.getSurfaceTexture()!=null) {
                VoIpManager.getInstance().makeSureCurrentThreadIsRegisteredInPjSip();
                VideoWindowHandle vwh = new VideoWindowHandle();
                vwh.getHandle().setWindow(new Surface(mRemoteSurface.getSurfaceTexture()));
                try {
                    call.vidWin.setWindow(vwh);
                } catch (Exception e) {
                    Logger.w(TAG,"set vid window exception");
                    e.printStackTrace();
                }
            }
        }else if (call!=null&&!call.isOutputVideo()) {
            Logger.i(TAG,"let remote view gone");
            if (mRemoteSurface.getVisibility()==View.VISIBLE){
                mRemoteSurface.setVisibility(View.GONE);
            }
            if (mPreviewSurface.getVisibility()==View.VISIBLE){
                mPreviewSurface.setVisibility(View.GONE);
            }
        }
        else{
            Logger.i(TAG,"for some reason remote video do not display:"+call);
        }
        refreshPreviewVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isNeedDetectSensor=false;
        // Both surfaces are hidden and proximity tracking and the wake lock are stopped whenever
        // the screen leaves view. onStart restarts tracking and shows a video call's surfaces.
        mPreviewSurface.setVisibility(View.GONE);
        mRemoteSurface.setVisibility(View.GONE);
        proximityManager.stopTracking();
        proximityManager.release(0);
        localWakeLock.setReferenceCounted(false);
        localWakeLock.release();
    }

    /**
     * Drags the small video window inside the screen bounds. A view wider than half the screen is
     * not handled, so taps on the full-size view reach videoViewClick.
     */
    private static class  MoveTouchListener implements View.OnTouchListener{
        float firstX = 0;
        float firstY = 0;
        float diffX, diffY;
        int lastX;
        int lastY;
        int THRESHOLD = 20; // 最大点击时判定为滑动的阈值
        /**
         * Screen size is captured once, when the listener is created; the height excludes the
         * status bar.
         */
        int windowWidth = ScreenUtils.screenWidth();
        int windowHeight = ScreenUtils.screenHeight() - ScreenUtils.getStatusBarHeight(AppBroadcaster.get());
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // windowWidth>>1 is half the screen width, for example 540 on a 1080 px screen.
            if (view.getWidth()>windowWidth>>1){
                return false;
            }
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:{
                    firstX = event.getRawX();
                    firstY = event.getRawY();
                    lastX  = (int) firstX;
                    lastY  = (int) firstY;
                    return false;
                }
                case MotionEvent.ACTION_MOVE:{
                    // Each move adds only the distance since the previous event, because firstX
                    // and firstY are reset below.
                    diffX = event.getRawX()-firstX;
                    diffY = event.getRawY()-firstY;
                    float x = view.getX()+diffX;
                    float y = view.getY()+diffY;
                    // The view is clamped into the visible area. Example: with windowWidth 1080, a
                    // view width of 360 and x=800, 800+360>1080 moves x to 720, and a negative x
                    // becomes 0.
                    if((x+view.getWidth()>windowWidth) && x>0){ // 右边出边界
                        x = windowWidth-view.getWidth();
                    }else if(x<0){
                        x = 0;
                    }
                    if((y+view.getHeight()>windowHeight) && y>0){ // 下面出边界
                        y = windowHeight-view.getHeight();
                    }else if(y<0){
                        y = 0;
                    }
                    view.setX(x);
                    view.setY(y);
                    view.requestLayout();
                    firstX = event.getRawX();
                    firstY = event.getRawY();
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:{
                    int _x = (int) event.getRawX();
                    int _y = (int) event.getRawY();
                    // lastX and lastY keep the touch-down point. Moving more than 20 px on either
                    // axis counts as a drag, and returning true swallows the tap. Example: down at
                    // (100,100) and up at (130,105) is a drag, while up at (110,110) stays a
                    // click.
                    if(Math.abs(_x-lastX)>THRESHOLD || Math.abs(_y-lastY)>THRESHOLD){
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Duration in milliseconds of the small-to-full swap animation in videoViewClick.
     */
    private int videoWindowAnimTime= 1000;
    /**
     * Tapping the full-size view toggles the control bar, without the debounce. Tapping the small
     * view swaps the two surfaces: the smaller one animates to full size through ViewSizeWrapper
     * (width, height, bottom margin and x/y). The other surface is then re-inserted as a 120x160
     * dp window at the bottom right, 200 dp above the bottom.
     */
    public void videoViewClick(View view){
        if(view.getWidth()>mScreenWidth>>1){
            if (isControlBarVisible){
                hideControlBar(false);
            }else{
                displayControlBar();
            }
            return;
        }
        if (!checkClick()){
             return;
         }
        Logger.i(TAG,"do video click window");
        int mWidth=mPreviewSurface.getWidth();
        // If the remote surface is wider, the preview is currently the small window and is the one
        // that grows.
        if (mRemoteSurface.getWidth()>mWidth){
            RelativeLayout.LayoutParams lp1=(RelativeLayout.LayoutParams)mPreviewSurface.getLayoutParams();
            Logger.i(TAG,"1-l:"+lp1.width
                    +",h:"+lp1.height+",left:"
                    +mPreviewSurface.getLeft()+",top:"
                    +mPreviewSurface.getTop()+",right:"
                    +mPreviewSurface.getRight()+",bottom:"+mPreviewSurface.getBottom()+"，v-w:"
                    +mPreviewSurface.getWidth()+",v-h:"
                    +mPreviewSurface.getHeight());
            ViewSizeWrapper target=new ViewSizeWrapper(mPreviewSurface);
            PropertyValuesHolder holder1=PropertyValuesHolder.ofInt("width",mPreviewSurface.getWidth(), mScreenWidth);

            PropertyValuesHolder holder2=PropertyValuesHolder.ofInt("height",mPreviewSurface.getHeight(),getIBaseActivity().getScreenHeight()-getIBaseActivity().getStatusBarHeight());
            PropertyValuesHolder holderLeft=PropertyValuesHolder.ofInt("marginBottom",lp1.bottomMargin,0);
            PropertyValuesHolder holder3=PropertyValuesHolder.ofFloat("XMustBePositive",mPreviewSurface.getX(),0);
            PropertyValuesHolder holder4=PropertyValuesHolder.ofFloat("YMustBePositive",mPreviewSurface.getY(),0);

            ObjectAnimator animator=ObjectAnimator.ofPropertyValuesHolder(target,holder4,holder3,holderLeft,holder1,holder2);
            animator.setDuration(videoWindowAnimTime);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                     Logger.i(TAG,"before anim start check x:"+mPreviewSurface.getX()+",y:"+mPreviewSurface.getY());
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                     Logger.i(TAG,"after anim end check x:"+mPreviewSurface.getX()+",y:"+mPreviewSurface.getY());
                    // Removing and re-adding the surface that shrinks at mSmallWindowViewIndex
                    // changes its drawing order among mRootView's children. Both surfaces get
                    // fresh layout params, because the animation moved the grown one.
                    mRootView.removeView(mRemoteSurface);
                    if (mRemoteSurface.getParent()==null) {
                        mRootView.addView(mRemoteSurface,mSmallWindowViewIndex);
                        mRemoteSurface.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams relayLp=new     RelativeLayout.LayoutParams(DimenUtils.dip2px(120),DimenUtils.dip2px(160));
                        relayLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        relayLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        relayLp.setMargins(0,0,0, DimenUtils.dip2px(200));
                        mRemoteSurface.setLayoutParams(relayLp);
                        RelativeLayout.LayoutParams relayLp2=new     RelativeLayout.LayoutParams(mScreenWidth,getIBaseActivity().getScreenHeight()-getIBaseActivity().getStatusBarHeight());
                        relayLp2.setMargins(0,0,0,0);
                        mPreviewSurface .setLayoutParams(relayLp2);
                        Logger.i(TAG,"check-1 big view left:"+mPreviewSurface.getLeft()+",top:"+mPreviewSurface.getTop()+",x:"+mPreviewSurface.getX()+",y:"+mPreviewSurface.getY()+",w:"+mPreviewSurface.getWidth()+",h:"+mPreviewSurface.getHeight());
                    }
                }

                // A cancelled swap restarts as a copy of the same animation on the same wrapper,
                // so the swap still finishes.
                @Override
                public void onAnimationCancel(Animator animation) {
                    Logger.i(TAG,"anim cancel-1");
                    ObjectAnimator other=animator.clone();
                    other.setTarget(target);
                    other.start();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    Logger.i(TAG,"anim-1 re");
                }
            });
            animator.start();
        }else{
            // Equal widths also land here, in which case the remote surface is the one that grows.
            RelativeLayout.LayoutParams lp1=(RelativeLayout.LayoutParams)mRemoteSurface.getLayoutParams();
            Logger.i(TAG,"2-l:"+lp1.width
                    +",h:"+lp1.height+",left:"
                    +mRemoteSurface.getLeft()+",top:"
                    +mRemoteSurface.getTop()+",right:"
                    +mRemoteSurface.getRight()+",bottom:"+mRemoteSurface.getBottom()+"，v-w:"
                    +mRemoteSurface.getWidth()+",v-h:"
                    +mRemoteSurface.getHeight());
            ViewSizeWrapper target=new ViewSizeWrapper(mRemoteSurface);
            PropertyValuesHolder holder1=PropertyValuesHolder.ofInt("width",mRemoteSurface.getWidth(), mScreenWidth);
            PropertyValuesHolder holder2=PropertyValuesHolder.ofInt("height",mRemoteSurface.getHeight(),getIBaseActivity().getScreenHeight()-getIBaseActivity().getStatusBarHeight());
             PropertyValuesHolder holderLeft=PropertyValuesHolder.ofInt("marginBottom",lp1.bottomMargin,0);
            PropertyValuesHolder holder3=PropertyValuesHolder.ofFloat("XMustBePositive",mRemoteSurface.getX(),0);
            PropertyValuesHolder holder4=PropertyValuesHolder.ofFloat("YMustBePositive",mRemoteSurface.getY(),0);
            ObjectAnimator animator=ObjectAnimator.ofPropertyValuesHolder(target,holder4,holder3,holderLeft,holder1,holder2);
            animator.setDuration(videoWindowAnimTime);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Logger.i(TAG,"anim-2 start");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mRootView.removeView(mPreviewSurface);
                    if (mPreviewSurface.getParent()==null) {
                        mRootView.addView(mPreviewSurface,mSmallWindowViewIndex);
                        RelativeLayout.LayoutParams relayLp=new     RelativeLayout.LayoutParams(DimenUtils.dip2px(120),DimenUtils.dip2px(160));
                        relayLp.setMargins(0,0,0, DimenUtils.dip2px(200));
                        relayLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        relayLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mPreviewSurface.setLayoutParams(relayLp);
                        mPreviewSurface.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams relayLp2=new     RelativeLayout.LayoutParams(mScreenWidth,getIBaseActivity().getScreenHeight()-getIBaseActivity().getStatusBarHeight());
                        relayLp2.setMargins(0,0,0,0);
                        mRemoteSurface.setLayoutParams(relayLp2);
                        Logger.i(TAG,"check-2 big view left:"+mRemoteSurface.getLeft()+",top:"+mRemoteSurface.getTop()+",x:"+mRemoteSurface.getX()+",y:"+mRemoteSurface.getY()+",w:"+mRemoteSurface.getWidth()+",h:"+mRemoteSurface.getHeight());
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    Logger.i(TAG,"anim cancel-2");
                    ObjectAnimator other=animator.clone();
                    other.setTarget(target);
                    other.start();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    Logger.i(TAG,"anim-2 re");
                }
            });
            animator.start();
        }
    }

    @Override
    public void onProximityTrackingChanged(boolean triggered) {
         SipCall call=VoIpManager.getInstance().getmCurrentCall();
         if (call==null){
             Logger.w(TAG,"current call is null");
           return;
         }
         if (triggered) {
             if (localWakeLock.isHeld()) {
                 return;
             }
             localWakeLock.acquire();
         } else {
             if (!localWakeLock.isHeld()){
                 return;
             }
             localWakeLock.setReferenceCounted(false);
             localWakeLock.release();
         }
    }

    @Override
    public boolean shouldActivateProximity() {
        return  isNeedDetectSensor;
    }

    /**
     * Any status event for either party of this call hangs the call up.
     */
    public void onEventMainThread(UserStatusEvent event){
        User user=event.user;
        boolean isRemove= user.getName().equals(mCalleeUsername)||user.getName().equals(mCallerUsername);
        if (isRemove){
            forceStopSipSession(mCalleeUsername,false);
        }
    }

    /**
     * Routes the request through the mute view's own click handler, including its debounce and
     * redraw. It then posts a type 1 "mute-local" event for the current call.
     */
    public void onEventMainThread(MuteEvent event){
        mMuteView.performClick();
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call==null)
        {
            return;
        }
        EventBusHelper.sendEvent(new AKSipCallEvent(1,call.akeyCallId,"mute-local"));
    }

    /**
     * Shows the not-found text, then one second later triggers the iv_hung view's click handler.
     */
    public void onEventMainThread(CallNotFoundEvent event){
        updateStateText(getString(StringRes.voip_state_not_found));
        Observable.timer(1,TimeUnit.SECONDS,Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        findViewById(IdRes2.iv_hung).performClick();
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        isNeedDetectSensor=true;
        proximityManager.startTracking();
        // A call that sends video shows its surfaces again, which onStop hid.
        SipCall call=VoIpManager.getInstance().getmCurrentCall();
        if (call!=null&&call.isConnected()&&call.isOutputVideo()) {
            mRemoteSurface.setVisibility(View.VISIBLE);
            refreshPreviewVideo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.w(TAG,"on key back down.");
            colapsoClick(mColapsoView);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the handsfree selection whatever the event carries, binding the views lazily if
     * refreshHandsfreeView has not run yet.
     */
    public void onEventMainThread(BluetoothScoEvent event){
        if (handsfreeBtn==null){
            handsfreeBtn=findViewById(IdRes2.handsfree_btn);
        }
        if (handsfressTxt==null){
            handsfressTxt=findViewById(IdRes2.handsfree_txt);
        }
        handsfreeBtn.setSelected(false);
        handsfressTxt.setSelected(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        VoIpManager.getInstance().hideCallFloatWindow();
        if (mAudioMemberAdapter!=null){
            SipCall call=VoIpManager.getInstance().getmCurrentCall();
            if (call!=null) {
                mAudioMemberAdapter.refreshData(call.getCallPartyInConference());
            }else{
                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(getString(StringRes.voip_conf_gone)));
                forceStopSipSession(mCalleeUsername,false);
            }
        }
    }

    /**
     * Grid of conference members. It keeps the exact list it was given and later clears and
     * refills that same list, so the list passed to the constructor is owned and changed by the
     * adapter.
     */
    public static class  RecyclerAdapter extends  RecyclerView.Adapter<RecyclerAdapter.VHolder>{
        private  String TAG="RecyclerAdapter";
        /**
         * Attached to each row in onBindViewHolder, so it has to be set before rows are bound.
         */
        public View.OnLongClickListener mLongClick;
        private Context mContext;
        private ArrayList<CallParty> mList;
        public  RecyclerAdapter(Context context,ArrayList<CallParty> list){
            this.mContext=context;
            this.mList=list;
        }
        @Override
        public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VHolder(LayoutInflater.from(mContext).inflate(LayoutRes.circle_avatar_layout,parent,false));
        }

        @Override
        public void onBindViewHolder(final VHolder holder, int position) {
            CallParty party=mList.get(position);
            User account= UserManager.getInstance().getUserInfoByName(party.name);
            if (account!=null) {
                  holder.nameTxt.setText(DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(account));
                  if (AppConfigManager.getInstance().getUsername().equals(account.getName())) {
                      AvatarManager.getInstance().displayUserAvatar(UserManager.getInstance().getUserMe(), holder.avatar);
                  }else{
                      AvatarManager.getInstance().displayUserAvatar(account,holder.avatar);
                  }
            }else{
                holder.nameTxt.setText("");
            }
           if (party.isCaller()){
               ActivityNavigator.setTextColor(holder.nameTxt,ColorRes.main_green);
           }else{
               ActivityNavigator.setTextColor(holder.nameTxt,ColorRes.white);
           }
           holder.itemView.setTag(party);
           holder.itemView.setOnLongClickListener(mLongClick);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mList==null?0:mList.size();
        }

        /**
         * A null input keeps the current rows. Any other input replaces the contents of the held
         * list in place and redraws every row.
         */
        public void refreshData(ArrayList<CallParty> party){
            if (party==null){
                Logger.w(TAG,"illegal data pls check your list");
                return;
            }
            mList.clear();
            mList.addAll(party);
            notifyDataSetChanged();
        }

        /**
         * Holds the avatar and name views of one circle_avatar_layout row, looked up once when the
         * row is created.
         */
        public static class  VHolder extends RecyclerView.ViewHolder{
            public CircleImageView avatar;
            public TextView nameTxt;
            public   View itemView;
            public VHolder(View itemView) {
                super(itemView);
                this.itemView=itemView;
                avatar=itemView.findViewById(IdRes2.group_element_avatar_img);
                nameTxt=itemView.findViewById(IdRes2.group_element_nickname);
            }
        }


    }


}
