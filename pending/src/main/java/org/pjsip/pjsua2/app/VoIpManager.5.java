package org.pjsip.pjsua2.app;

import ak.application.AKApplication;
import ak.f.ToastEventFactory;
import app.im.AppBroadcaster;
import app.im.ColorRes;
import app.im.DimenRes;
import app.im.DrawableRes;
import app.im.StringRes;
import ak.im.module.User;
import ak.im.module.ThreeTeeCall;
import ak.im.modules.display_name.DisplayNameUtils;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.AppConfigManager;
import app.im.utils.DimenUtils;
import app.im.utils.DateUtils;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import app.im.utils.ScreenUtils;
import app.im.utils.ActivityNavigator;
import app.im.AppConstants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.tee3.avd.MVideo;
import cn.tee3.avd.VideoRenderer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.asim.protobuf.Akeychat;

import io.reactivex.A;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jivesoftware.smack.packet.Message;
import org.pjsip.pjsua2.VideoWindowHandle;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

public class VoIpManager {
    private static String TAG = "VoIpManager";
    private WindowManager wm;
    private WindowManager threeTeewm;
    private WindowManager.LayoutParams params;
    private WindowManager.LayoutParams threeTeeparams;
    private Context mContext;
    private SipAccount mMcuAccount;
    /**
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
     * An atomic reference lets the io-thread callbacks read the latest call set from other
     * threads.
     */
    private AtomicReference<SipCall> mCurrentCall = new AtomicReference<>();
    private RelativeLayout mFloatLayout;
    private RelativeLayout mThreeTeeFloatLayout;
    private boolean isAddFloat;
    private boolean isAddThreeTeeFloat;
    private MCUWaiting mWaitingMCU;
    private A<MCUWaiting> mWaitHandlingMCUPushCall;
    private SipAccount mAccount;
    private AtomicReference<ThreeTeeCall> mThreeCall;

    @SuppressLint("ClickableViewAccessibility")
    void displayCallFloatWindow() {
        List<WeakReference<Activity>> activitynt = AKApplication.getActivityList();
        if(activitynt != null && activitynt.size() > 0){
            Activity ant = activitynt.get(activitynt.size()-1).get();
            Logger.w(TAG,"get last activity before showing float window: " + ant.getClass().toString());
            if(ant instanceof CallActivity){
            }
        }
        if (params == null) {
            params = new WindowManager.LayoutParams();
        }
        SipCall cc = getmCurrentCall();
        if (cc == null) {
            Logger.w(TAG, "call is null do not dispatch");
            return;
        }
        Context context = AppBroadcaster.get();
        // The layout and its size are built only once and then reused. Later calls keep the first
        // call's content (video or audio) and the width and height set here.
        if (mFloatLayout == null) {
            mFloatLayout = new RelativeLayout(context);
            TextView tipsTxt = new TextView(context);
            if (cc.isOutputVideo()) {
                SurfaceView surfaceView = new SurfaceView(context);
                surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {//添加一个SurfaceHolder.Callback，用来接收视频数据
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        // Reads the current call again when the surface changes instead of using
                        // cc, so a call that has ended by then shows no video.
                        SipCall currentCall = VoIpManager.getInstance().getmCurrentCall();
                        if (currentCall != null && currentCall.vidWin != null) {
                            // A zero-delay timer on the io scheduler moves setWindow off the
                            // surface callback thread. The new thread must be registered with
                            // pjsip before any pjsua2 call on it, so the registration comes first.
                            A.timer(0, TimeUnit.SECONDS, Schedulers.io()).subscribe(aLong -> {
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
                // The video window is 90x120 dp. The audio window is 82x67 dp.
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
                // Shows the elapsed time once media is connected, otherwise the calling text.
                if (cc.hasMedia()) {
                    tv_tips.setText(getTimeStrByLong(cc.getCallConnectTime()));
                } else {
                    tv_tips.setText(mContext.getString(app.im.StringRes.calling));
                }
                registerTimerTxt(tv_tips);
                mFloatLayout.addView(view);
            }
            mFloatLayout.setOnClickListener(v -> {
                Logger.i(TAG, "check ak-call click float layout");
                AKApplication.moveTaskToForeground();
                SipCall sipCall = VoIpManager.getInstance().getmCurrentCall();
                if (sipCall != null && sipCall.isConference) {
                    // Call type codes passed on restart: 3 is video conference, 4 is audio
                    // conference, 2 is video, 1 is audio.
                    int callType = cc.isVideo ? 3 : 4;
                    restartCallActivity(sipCall.getCallUsername(), sipCall.akeyCallId, callType);
                } else {
                    int callType = cc.isOutputVideo() ? 2 : 1;
                    restartCallActivity(sipCall.getCallUsername(), sipCall.getCalleeUsername(), callType);
                }
            });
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
                            // Saves the window position at press time so each move is applied as
                            // an offset from the start, not added to the previous move.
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

                            // A release more than 20 px from the press point is a drag. Returning
                            // true consumes it so the click listener does not fire. The check uses
                            // only the end point, so dragging away and back counts as a click.
                            if (Math.abs(xEnd - lastX) > THRESHOLD || Math.abs(yEnd - lastY) > THRESHOLD) {
                                return true;
                            }
                            break;
                    }
                    return false;
                }
            });
        }
        if (wm == null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // From API 26 apps must use TYPE_APPLICATION_OVERLAY. TYPE_SYSTEM_ALERT is only for older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the app underneath. NOT_TOUCH_MODAL passes touches
        // outside the window to the windows behind it.
        params.flags = FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL;
        Logger.i(TAG, "check for float window,display it-pjsip");
        int screenWidth = ScreenUtils.screenWidth();
        // Places the window flush with the right edge. With a width of 1080 and a window of 240, x
        // = 840.
        params.x = screenWidth - params.width;
        // Arithmetic shift halves the negated height and rounds toward negative infinity. A 361 px
        // window gives y = -181.
        params.y = (-params.height) >> 1;
        // Adding a view that is already attached throws, so a second add is skipped. isAddFloat is
        // still set true either way.
        if (mFloatLayout.getParent() == null) {
            wm.addView(mFloatLayout, params);
        } else {
            Logger.w(TAG, "error happen,");
        }
        isAddFloat = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void displayThreeTeeCallFloatWindow(String mCurrentVideoUser) {
        // A null id becomes empty so the later empty check shows the local user's name.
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
        MVideo v = MVideo.getVideo(cc.getRoom());
        Context context = AppBroadcaster.get();
        if (mThreeTeeFloatLayout == null) {
            mThreeTeeFloatLayout = new RelativeLayout(context);
            TextView tipsTxt = new TextView(context);
            if (v != null) {
                T3VideoView threeTeeVideoView = new T3VideoView(context);
                String vid = v.getOwnerName(mCurrentVideoUser);
                // With no video user given, the label falls back to the local account's username.
                if (TextUtils.isEmpty(mCurrentVideoUser))
                    vid = AppConfigManager.getInstance().getUsername();
                User user = UserManager.getInstance().getUserInfoByName(vid);
                String name = null;
                // An unknown user leaves the name null when it is passed to the view.
                if(user != null){
                    name = DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(user);
                }
                threeTeeVideoView.setVideo(mCurrentVideoUser,name);
                threeTeeVideoView.getRender().setScalingType(VideoRenderer.ScalingType.Scale_Aspect_Full);
                // Binds the chosen user's video stream to this view's renderer.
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
                // This local params only sizes the centered tips text. The params field used by
                // the SIP float window is not touched.
                RelativeLayout.LayoutParams params = new   RelativeLayout.LayoutParams(threeTeeparams.width,threeTeeparams.height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                tipsTxt.setGravity(Gravity.CENTER);
                tipsTxt.setLayoutParams(params);
                tipsTxt.setText(getTimeStrByLong(cc.getConnectedTime()));
                tipsTxt.setBackgroundResource(DrawableRes.circle_green_btn_shape);
                tipsTxt.setClickable(false);
                tipsTxt.setTextSize(14);
                ActivityNavigator.setTextColor(tipsTxt,ColorRes.white);
            }
            registerTimerTxt(tipsTxt);
            mThreeTeeFloatLayout.addView(tipsTxt);
            mThreeTeeFloatLayout.setOnClickListener(v1 -> {
                Logger.w(TAG, "start three tee activity in float window");
                AKApplication.moveTaskToForeground();
                // Opens the three-tee call screen on the current top activity in restore mode.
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
        // Keeps a 20 px gap from the right edge. With a width of 1080 and a window of 210, x =
        // 850.
        threeTeeparams.x = ScreenUtils.screenWidth()  - threeTeeparams.width - 20;
        // y is half of what is left after taking a quarter of the screen and the window height.
        // With screenHeight 1920 and height 360, that is (1920 - 480 - 0 - 360) >> 1 = 540.
        threeTeeparams.y = (screenHeight - ( (screenHeight >> 2) )  - mPopupViewHeight - threeTeeparams.height)>>1;
        Logger.i(TAG, "check for float window,display it-3tee");
        // Unlike the SIP float window, this adds the view with no check for an existing parent.
        threeTeewm.addView(mThreeTeeFloatLayout, threeTeeparams);
        isAddThreeTeeFloat = true;
    }

    /**
     * Dumps statistics only for a valid call. Any exception from dump is swallowed, and a null
     * result is logged as a warning.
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
     * mThreeCall itself may be unset, and that also returns null.
     */
    public ThreeTeeCall getCurrentThreeTeeCall() {
        if(mThreeCall == null){
            Logger.w(TAG,"three three tee call is null");
            return null;
        }
        return mThreeCall.get();
    }

    /**
     * Avoids a double slash when the files dir is the root.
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
     * Handles a conference status message only when the current call is a conference with the same
     * callId. A missing callId in the body never matches.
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
            if (!mCall.akeyCallId.equals(callId)) {
                Logger.w(TAG, "illegal msg ignore,local call id:" + mCall.akeyCallId + ",msg call id:" + callId);
                return;
            }
            // The party is looked up by the part of the sender JID before the '@'.
            CallParty cp = mCall.getCallParty(from.split("@")[0]);
            // A sender not yet in the call is added as a new callee, marked in room. It is marked
            // as caller when it matches the call's username. It is dropped only if the user cannot
            // be found.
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
            // Messages echoing the local user are ignored, even after the lookup above.
            if(cp.name.equals(AppConfigManager.getInstance().getUsername())){
                Logger.w(TAG,"this msg is from me,ignore it");
                return;
            }
            AKSipCallEvent sipCallEvent = null;
            // Event codes: 8 is enter and 9 is leave. 1 is audio state, with value false for mute
            // and true for unmute. Any other status sends no event.
            if ("enter".equals(status)) {
                cp.setInRoom(true);
                sipCallEvent = new AKSipCallEvent(8, callId, "enter-in-status");
                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(String.format(StringUtils.getStrByResId(StringRes.x_enter_conf), cp.nick)));
            } else if ("leave".equals(status)) {
                cp.setInRoom(false);
                // Leaving marks the party out of the room and also removes it from the call's
                // members.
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

    void handleInviteTimeout(String callee) {
        SipCall inviteCall = getmCurrentCall();
        CallLog log;
        // With no current call or a conference call, the timeout log only carries the callee. A
        // p2p call is logged in full.
        if (inviteCall == null || inviteCall.isConference) {
            Logger.w(TAG, "current call is null");
            log = new CallLog();
            log.setCallee(callee);
        } else
            log = new CallLog(inviteCall);
        AKCallInfo info = convertCallLogToCallInfo(log);
        info.setCallStatus("timeout");
        Logger.i(TAG, "invite time out");
        // Order: send the timeout message, stop the ringtone, clear the current call, then drop
        // any waiting push task.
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
        checkInit();
        String caller = params.getString("caller");
        String callId = params.getString("callId");
        String callType = params.getString("type");
        String callSubject = params.getString("subject");
        long ts = params.getLong("timestamp");
        // The check is absolute, so an invite up to 10 minutes (600000 ms) early or late in either
        // direction is accepted.
        long diff = Math.abs(DateUtils.getRightTime() - ts);
        if(diff > 10 * 60 * 1000){
            Logger.w(TAG,"this invite is timeout:"+callId);
            // The timeout toast is delayed 3 seconds on the io scheduler.
            A.timer(3,TimeUnit.SECONDS,Schedulers.io()).subscribe(time -> EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.mcu_invite_call_timeout))));
            return;
        }
        // "Video" maps to VideoMcu and "Video_p2p" to VideoMcu_p2p, both as video. Anything else,
        // null included, is treated as audio.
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
        // A new push replaces any invite still waiting.
        mWaitingMCU = new MCUWaiting();
        mWaitingMCU.callId = callId;
        // Only the part of the caller JID before the '@' is kept.
        mWaitingMCU.caller = caller.split("@")[0];
        mWaitingMCU.type = type;
        mWaitingMCU.timestamp = ts;
        mWaitingMCU.callSubject = callSubject;
        mWaitHandlingMCUPushCall = queryMcuMember(callId, isVideo);
        Logger.i(TAG, "check mcu call id:" + callId);
        Logger.i(TAG, "set waiting mcu handle call:" + mWaitHandlingMCUPushCall);
    }

    public void handleUserDelete(User user) {
        // Passes an empty target with both flags false.
        if (isDeletedUser(user))
            hungUpNewSipCall("",false,false);
    }

}
