package org.pjsip.pjsua2.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import ak.im.module.ThreeTeeCall;
import app.im.AppConstants;
import app.im.StringRes;
import app.im.ui.activity.OldActivity;
import cn.tee3.avd.Room;

/**
 * The 3tee video-room call screen. Outgoing ("purpose_for_video_call"): books a room, joins it
 * and invites the members, hanging up if nobody comes within the invite timeout. Incoming
 * ("purpose_for_incoming_video_call"): rings until the user accepts (joins the room) or hangs up.
 */
public class ThreeTeeCallActivity extends OldActivity {

    /** The result of booking the call's room: 0 and its id, or an error code. */
    public interface JoinResultListener {
        void result(int result, String roomId);
    }

    /** Set when the user (or the peer leaving a one-to-one call) ends the call. */
    public boolean isWantToHungUp;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable inviteTimeout = () -> {
        isWantToHungUp = true;
        forceStopVideoCall();
    };
    private TextView stateTxt;
    private Button acceptBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        stateTxt = new TextView(this);
        acceptBtn = new Button(this);
        acceptBtn.setText(StringRes.accept_call);
        Button hangupBtn = new Button(this);
        hangupBtn.setText(StringRes.voip_hungup);
        root.addView(stateTxt);
        root.addView(acceptBtn);
        root.addView(hangupBtn);
        setContentView(root);

        ThreeTeeCall call = VoIpManager.getInstance().getCurrentThreeTeeCall();
        if (call == null) {
            finish();
            return;
        }
        Room.JoinResultListener joined = result -> runOnUiThread(() -> {
            if (result == 0) {
                stateTxt.setText(StringRes.calling);
            } else {
                forceStopVideoCall();
            }
        });
        WeakReference<ThreeTeeCallActivity> self = new WeakReference<>(this);
        String purpose = getIntent().getStringExtra("purpose");
        hangupBtn.setOnClickListener(v -> {
            isWantToHungUp = true;
            forceStopVideoCall();
        });
        if (AppConstants.purposeForIncomingVideoCall.equals(purpose)) {
            stateTxt.setText(call.subject != null ? call.subject : call.getCaller());
            acceptBtn.setOnClickListener(v -> {
                acceptBtn.setEnabled(false);
                VoIpManager.getInstance().acceptThreeTeeCall(joined, self);
            });
        } else {
            acceptBtn.setVisibility(android.view.View.GONE);
            if (AppConstants.purposeForVideoCall.equals(purpose)) {
                stateTxt.setText(StringRes.invite_call);
                VoIpManager.getInstance().setJoinResultListener((result, roomId) -> {
                    if (result == 0) {
                        VoIpManager.getInstance().joinConference(roomId, joined, self);
                    } else {
                        forceStopVideoCall();
                    }
                });
                VoIpManager.getInstance().sendThreeTeeConfInvite();
                VoIpManager.getInstance().scheduleRoom();
                handler.postDelayed(inviteTimeout, SipCall.INVITE_TIMEOUT * 1000L);
            }
        }
    }

    /** The callee came into the room: the call no longer times out. */
    public void cancelInviteTimeoutTask() {
        handler.removeCallbacks(inviteTimeout);
    }

    /** Leaves the room, drops the call and closes the screen. */
    public void forceStopVideoCall() {
        cancelInviteTimeoutTask();
        VoIpManager.getInstance().leaveThreeTeeRoom();
        VoIpManager.getInstance().setThreeTeeCall(null);
        VoIpManager.getInstance().stopRingtone();
        finish();
    }
}
