package org.pjsip.pjsua2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import cn.tee3.avd.Room;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ak.db.ChatSessionCache;
import de.greenrobot.event.EventBus;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UserManager;
import ak.im.service.AKCoreService;
import ak.smack.IQFromTo;
import ak.smack.McuInviteStanza;
import ak.smack.VoipInviteAckIQ;
import ak.smack.VoipInviteIQ;
import app.im.IdRes;
import app.im.IdRes2;
import app.im.R;
import app.im.Screens;
import app.im.ui.activity.AKeyLauncherActivity;
import app.im.ui.activity.MainActivity;
import app.im.ui.activity.NewChooseEnterpriseActivity;
import app.im.ui.activity.UserInfoActivity;
import app.im.utils.ActivityNavigator;
import stubs.server.BackendStandIn;
import stubs.server.VoipStandIn;

/**
 * Alice (the app, account "ualice": the app's account names start with "u") calls bob ("ubob"): bob is a plain XMPP client with a SIP phone on the pjsua2 stand-in,
 * both through the backend stand-in's VoIP signalling.
 */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
    private BackendStandIn backend;
    private XMPPTCPConnection bob;
    private StanzaCollector bobInbox;
    private Account bobPhone;
    private final AtomicReference<Call> bobCall = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme")
                .addAccount("ualice", "secret").addAccount("ubob", "secret-b").pointAppHere();
        backend.getXmpp().befriend("ualice", "ubob");
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
        bob = Screens.connect(backend, "ubob", "secret-b");
        bobInbox = bob.createStanzaCollector(MessageTypeFilter.CHAT);
    }

    private final List<CallActivity> screens = new ArrayList<>();

    /** The call screen for the app's intent, let go after the test. */
    private ActivityController<CallActivity> screenOf(Intent open) {
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, open).setup();
        screens.add(screen.get());
        return screen;
    }

    @After
    public void stop() {
        // a screen left open would take the next test's call events (the EventBus is static)
        screens.stream().filter(EventBus.getDefault()::isRegistered).forEach(EventBus.getDefault()::unregister);
        VoIpManager.getInstance().closeCall();
        if (VoIpManager.getInstance().getCurrentThreeTeeCall() != null) {
            VoIpManager.getInstance().leaveThreeTeeRoom();
            VoIpManager.getInstance().setThreeTeeCall(null);
        }
        if (bobPhone != null) {
            bobPhone.delete();
        }
        ConnectionManager.getInstance().resetConnection();
        bob.disconnect();
        backend.stop();
        ChatSessionCache.destroy();
        // EventBus posts to the main thread one message at a time: one left queued would stop it for the next test
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launcher → enterprise → sign in; the post-login steps open the database and start VoIP. */
    private void logInAlice() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        launcher.findViewById(IdRes.btn_login).performClick();
        NewChooseEnterpriseActivity chooser = Robolectric.buildActivity(NewChooseEnterpriseActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((EditText) chooser.findViewById(IdRes.edit_enterprise_name)).setText("acme");
        chooser.findViewById(IdRes.sure).performClick();
        Screens.waitFor("chooser closes", chooser::isFinishing);
        launcher.findViewById(IdRes.btn_login).performClick();
        ((EditText) launcher.findViewById(IdRes.et_username)).setText("ualice");
        ((EditText) launcher.findViewById(IdRes.et_password)).setText("secret");
        launcher.findViewById(IdRes.btn_sign_in).performClick();
        Screens.waitFor("login", launcher::isFinishing);
        Screens.waitFor("SIP registration", () -> VoIpManager.getInstance().getmAccount() != null
                && VoIpManager.getInstance().getmAccount().getInfo().isRegIsActive());
    }

    /** Bob's SIP phone: rings on an incoming call, answers when told. */
    private void registerBobPhone(String sipUser) {
        AccountConfig cfg = new AccountConfig();
        cfg.setIdUri("sip:" + sipUser + "@127.0.0.1:5060;transport=tcp");
        cfg.getRegConfig().setRegistrarUri("sip:127.0.0.1:5060;transport=tcp");
        bobPhone = new Account() {
            @Override
            public void onIncomingCall(OnIncomingCallParam prm) {
                Call call = new Call(this, prm.getCallId()) {
                    @Override
                    public void onCallState(OnCallStateParam p) {
                    }
                };
                bobCall.set(call);
                CallOpParam ring = new CallOpParam();
                ring.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
                call.answer(ring);
            }
        };
        bobPhone.create(cfg);
    }

    /** The next screen of this class the app started (earlier screens, such as the main one, are skipped). */
    private static Intent nextScreen(Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        Screens.waitFor(screen.getSimpleName(), () -> {
            for (Intent next; found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String state(CallActivity screen) {
        return ((TextView) screen.findViewById(IdRes2.tv_voip_state)).getText().toString();
    }

    /** Alice calls bob, bob's app accepts and his phone answers: the call screen, connected. */
    private CallActivity connectedCall() throws Exception {
        logInAlice();
        registerBobPhone("ubob_phone");
        VoIpManager.getInstance().startCallActivity("ualice", "ubob", "voip_p2p_call", 1);
        Intent open = nextScreen(CallActivity.class);
        callScreen = screenOf(open);
        CallActivity screen = callScreen.get();

        // the server pushed the invite to bob; bob's app accepts with its SIP user name
        Message invite = bobInbox.nextResult(5000);
        assertNotNull(invite);
        assertEquals("voip_invite_start", MessageManager.getProperty(invite, "message.prop.ctrl.msgtype"));
        Akeychat.VoipInviteRequest req = Akeychat.VoipInviteRequest.parseFrom(Base64.getDecoder().decode(invite.getBody()));
        assertEquals("ualice@acme.test", req.getPeerJid());
        VoipInviteAckIQ ack = new VoipInviteAckIQ(req.getPeerJid(), req.getType(), req.getVoipSessionId(), "ubob_phone",
                Akeychat.VoipInviteAckType.VoipAccept, new IQFromTo(bob.getUser(), bob.getXMPPServiceDomain()));
        bob.createStanzaCollectorAndSend(ack).nextResultOrThrow();

        // alice dials bob's phone, which rings
        Screens.waitFor("ringing", () -> "Ringing…".equals(state(screen)));

        // bob picks up: both sides connected, the timer runs
        CallOpParam answer = new CallOpParam();
        answer.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
        bobCall.get().answer(answer);
        Screens.waitFor("connected", () -> VoIpManager.getInstance().getmCurrentCall() != null
                && VoIpManager.getInstance().getmCurrentCall().isConnected());
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, bobCall.get().getInfo().getState());
        session = backend.getVoip().session(req.getVoipSessionId());
        assertEquals(Akeychat.VoipSessionStatus.VoipStarting, session.status);
        return screen;
    }

    private VoipStandIn.Session session;
    private ActivityController<CallActivity> callScreen;

    @Test
    public void aliceCallsBobWhoAnswersThenAliceHangsUpLeavingACallLog() throws Exception {
        CallActivity screen = connectedCall();
        // the connected call keeps the app in the foreground until it ends
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean[] started = {false};
        Screens.waitFor("call service started", () -> started[0] |= sawCallService(app::getNextStartedService));

        // alice hangs up: the SIP call ends on both legs and the server session ends
        screen.findViewById(IdRes2.buttonHangup).performClick();
        Screens.waitFor("ended", () -> bobCall.get().getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED
                && session.status == Akeychat.VoipSessionStatus.VoipEnd);
        Screens.waitFor("screen closes and the call is gone", () -> screen.isFinishing()
                && VoIpManager.getInstance().getmCurrentCall() == null);

        // the caller's side keeps the call in bob's chat
        Screens.waitFor("call log", () -> callLog() != null);
        JSONObject log = JSON.parseObject(callLog());
        assertEquals("accepted", log.getString("callStatus"));
        assertEquals("audio_p2p", log.getString("callType"));
        assertEquals("ubob", log.getString("callee"));
        assertTrue(sawCallService(app::getNextStoppedService));
    }

    /** The call's keep-alive (every 15 timer ticks) is refused once the server lost the session: alice's app hangs up. */
    @Test
    public void aRefusedKeepAliveHangsTheCallUp() throws Exception {
        CallActivity screen = connectedCall();
        Screens.waitFor("first keep-alive", () -> session.keepAlives > 0);
        session.status = Akeychat.VoipSessionStatus.VoipEnd;
        Screens.waitFor("hung up at the next keep-alive", () -> screen.isFinishing()
                && bobCall.get().getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    /** Bob never answers alice's invite: when it times out the screen closes and the chat keeps a "timeout" call log. */
    @Test
    public void anUnansweredInviteTimesOutLeavingATimeoutCallLog() throws Exception {
        int wait = SipCall.INVITE_TIMEOUT;
        SipCall.INVITE_TIMEOUT = 3;
        try {
            logInAlice();
            VoIpManager.getInstance().startCallActivity("ualice", "ubob", "voip_p2p_call", 1);
            CallActivity screen = screenOf(nextScreen(CallActivity.class)).get();
            Screens.waitFor("timed out", () -> screen.isFinishing() && callLog() != null);
            assertEquals("timeout", JSON.parseObject(callLog()).getString("callStatus"));
        } finally {
            SipCall.INVITE_TIMEOUT = wait;
        }
    }

    /** Bob's app refuses alice's invite: her call screen closes and the chat keeps a "reject" call log. */
    @Test
    public void bobRefusesAlicesCallLeavingARejectCallLog() throws Exception {
        logInAlice();
        VoIpManager.getInstance().startCallActivity("ualice", "ubob", "voip_p2p_call", 1);
        CallActivity screen = screenOf(nextScreen(CallActivity.class)).get();
        Akeychat.VoipInviteRequest req = Akeychat.VoipInviteRequest.parseFrom(Base64.getDecoder().decode(nextCtrl("voip_invite_start").getBody()));
        bob.createStanzaCollectorAndSend(new VoipInviteAckIQ(req.getPeerJid(), req.getType(), req.getVoipSessionId(), "",
                Akeychat.VoipInviteAckType.VoipReject, new IQFromTo(bob.getUser(), bob.getXMPPServiceDomain()))).nextResultOrThrow();
        Screens.waitFor("refused", () -> screen.isFinishing() && callLog() != null);
        assertEquals("reject", JSON.parseObject(callLog()).getString("callStatus"));
    }

    /** The toast texts the app posts (EventBus subscriber). */
    public static class Toasts {
        final List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();

        public void onEvent(ak.event.ToastEventFactory toast) {
            seen.add(toast.message);
        }
    }

    /** A call to someone the server doesn't know ends at once with the server's reason as a toast. */
    @Test
    public void aCallToAnUnknownUserEndsWithTheServersReason() throws Exception {
        logInAlice();
        Toasts toasts = new Toasts();
        de.greenrobot.event.EventBus.getDefault().register(toasts);
        try {
            VoIpManager.getInstance().startCallActivity("ualice", "ucarol", "voip_p2p_call", 1);
            CallActivity screen = screenOf(nextScreen(CallActivity.class)).get();
            Screens.waitFor("refused", () -> screen.isFinishing() && toasts.seen.contains("no such user ucarol@acme.test"));
            assertTrue(VoIpManager.getInstance().getmCurrentCall() == null);
        } finally {
            de.greenrobot.event.EventBus.getDefault().unregister(toasts);
        }
    }

    private static boolean sawCallService(java.util.function.Supplier<android.content.Intent> next) {
        for (android.content.Intent i = next.get(); i != null; i = next.get()) {
            if (ak.im.service.VoipFgService.class.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static String callLog() {
        try (Cursor c = ChatSessionCache.getDataBaseHelper().getReadableDatabase().rawQuery(
                "SELECT content FROM messages WHERE type='voip_call' AND with_jid=?", new String[]{"ubob@acme.test"})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Mute, loudspeaker, the phone at the ear (proximity: screen off) and collapse: the call keeps running in a
     * floating window, which brings the screen back.
     */
    @Test
    public void inCallMuteLoudspeakerProximityAndCollapseToTheFloatingWindow() throws Exception {
        android.hardware.Sensor ear = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_PROXIMITY);
        ((org.robolectric.shadows.ShadowSensor) Shadow.extract(ear)).setMaximumRange(5);
        android.hardware.SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(android.hardware.SensorManager.class);
        shadowOf(sensors).addSensor(ear);
        CallActivity screen = connectedCall();
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(ear, new float[]{0}).build());
        assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(ear, new float[]{5}).build());
        assertTrue(!org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
        screen.findViewById(IdRes2.btn_mute).performClick();
        assertTrue(call.isLocalMute());
        assertEquals("Unmute", ((TextView) screen.findViewById(IdRes2.mute_txt)).getText().toString());

        Thread.sleep(1000); // the screen takes one tap a second
        screen.findViewById(IdRes2.voip_handsfree_view).performClick();
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(screen.findViewById(IdRes2.handsfree_btn).isSelected());

        Thread.sleep(1000);
        ShadowSettings.setCanDrawOverlays(true);
        screen.findViewById(IdRes2.voip_colapso_view).performClick();
        assertTrue(screen.isFinishing());
        callScreen.destroy();
        assertTrue(VoIpManager.getInstance().getmCurrentCall() == call && call.isConnected());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews();
        View floating = windows.get(windows.size() - 1);
        floating.performClick();
        nextScreen(CallActivity.class); // the floating window brings the call screen back
    }
    /** From the main screen the launcher's login opened, bob's profile. */
    private static UserInfoActivity openBobsProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Robolectric hands a bound screen the service's binder only when told which it is
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AKCoreService.class),
                Robolectric.setupService(AKCoreService.class).onBind(null));
        ActivityNavigator.startUserInfoActivity(main, "ubob@acme.test");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.waitFor("bob known", () -> UserManager.getInstance().getUserInfoByJid("ubob@acme.test") != null);
        return profile;
    }

    /** Launcher login → main screen → bob's profile: its voice-call button opens the call screen, which invites bob. */
    @Test
    public void voiceCallFromBobsProfileInvitesBob() throws Exception {
        logInAlice();
        UserInfoActivity profile = openBobsProfile();
        profile.findViewById(R.id.btn_voip).performClick();
        Intent open = nextScreen(CallActivity.class);
        assertEquals("ubob", open.getStringExtra("call_ee_key"));
        screenOf(open);
        Message invite = bobInbox.nextResult(5000);
        assertNotNull(invite);
        assertEquals("voip_invite_start", MessageManager.getProperty(invite, "message.prop.ctrl.msgtype"));
        Akeychat.VoipInviteRequest req = Akeychat.VoipInviteRequest.parseFrom(Base64.getDecoder().decode(invite.getBody()));
        assertEquals("ualice@acme.test", req.getPeerJid());
    }

    /** A 3tee enterprise: the video button on bob's profile books a room, joins alice to it and invites bob in (the room's id). */
    private String aliceVideoCallsBob() throws Exception {
        backend.offerVideo("three");
        logInAlice();
        UserInfoActivity profile = openBobsProfile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        profile.findViewById(R.id.btn_video_call).performClick();
        roomScreen = Robolectric.buildActivity(ThreeTeeCallActivity.class, nextScreen(ThreeTeeCallActivity.class)).setup().get();

        Message invite = bobInbox.nextResult(5000);
        assertNotNull(invite);
        assertEquals("voip_call", MessageManager.getProperty(invite, "message.prop.ctrl.msgtype"));
        JSONObject call = JSON.parseObject(invite.getBody());
        assertTrue(call.getBoolean("video"));
        String roomId = call.getString("callId");
        assertEquals(roomId, VoIpManager.getInstance().getCurrentThreeTeeCall().getRoomId());
        Screens.waitFor("alice in the room", () -> inRoom(roomId, "ualice"));
        return roomId;
    }

    private ThreeTeeCallActivity roomScreen;

    private static boolean inRoom(String roomId, String user) {
        return Room.obtain(roomId).members().stream().anyMatch(u -> user.equals(u.getUserId()));
    }

    @Test
    public void videoCallFromBobsProfileOpensA3teeRoomAndInvitesBob() throws Exception {
        String roomId = aliceVideoCallsBob();
        // her hang-up leaves the room and closes the screen
        ((android.view.ViewGroup) ((android.view.ViewGroup) roomScreen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        assertTrue(roomScreen.isFinishing() && !inRoom(roomId, "ualice"));
    }

    /** Nobody comes into alice's 3tee room: at the invite timeout she leaves it and the call ends. */
    @Test
    public void anUnanswered3teeVideoCallEndsAtTheInviteTimeout() throws Exception {
        String roomId = aliceVideoCallsBob();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(SipCall.INVITE_TIMEOUT));
        assertTrue(roomScreen.isFinishing() && !inRoom(roomId, "ualice"));
        assertTrue(VoIpManager.getInstance().getCurrentThreeTeeCall() == null);
    }

    /** Bob comes into alice's 3tee room (no more timeout), then leaves: her call ends with an "accepted" call log. */
    @Test
    public void bobLeavingAlices3teeVideoCallEndsIt() throws Exception {
        String roomId = aliceVideoCallsBob();
        Room bobsRoom = Room.obtain(roomId);
        bobsRoom.join(new cn.tee3.avd.User("ubob", "ubob", ""), "", null);
        Screens.waitFor("bob came", () -> VoIpManager.getInstance().getCurrentThreeTeeCall().isCalleeEnterRoom());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(SipCall.INVITE_TIMEOUT));
        assertTrue(!roomScreen.isFinishing());
        Room.destoryRoom(bobsRoom);
        Screens.waitFor("call ends", () -> roomScreen.isFinishing() && callLog() != null);
        assertEquals("accepted", JSON.parseObject(callLog()).getString("callStatus"));
        assertTrue(!inRoom(roomId, "ualice"));
    }

    /** An MCU enterprise: the main screen's group video call registers the conference and joins its room on the MCU. */
    @Test
    public void groupVideoFromTheMainPopupJoinsAnMcuConference() throws Exception {
        aliceStartsAVideoConference();
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        assertTrue(call.isConference && call.isVideo);
        assertEquals(List.of("ualice"), backend.getVoip().conference(call.akeyCallId));
    }

    /** Alice's MCU video conference from the main screen's popup, with its call screen open. */
    private CallActivity aliceStartsAVideoConference() throws Exception {
        backend.offerVideo("sip");
        logInAlice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the menus come 500 ms after the first resume
        main.findViewById(R.id.more_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.video_call).performClick();
        Screens.waitFor("conference connected", () -> VoIpManager.getInstance().getmCurrentCall() != null
                && VoIpManager.getInstance().getmCurrentCall().isConnected());
        callScreen = screenOf(nextScreen(CallActivity.class));
        return callScreen.get();
    }

    /**
     * A video conference: turning the phone turns the camera's picture with it; the camera button turns alice's
     * video off (the call's own state, shown on the button).
     */
    @Test
    public void turningThePhoneAndTheCameraButtonOfAVideoConference() throws Exception {
        CallActivity screen = aliceStartsAVideoConference();
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        shadowOf(screen.getWindowManager().getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_90);
        android.content.res.Configuration turned = new android.content.res.Configuration(screen.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        callScreen.configurationChange(turned);
        int camera = VoIpManager.getInstance().getmMcuAccount().cfg.getVideoConfig().getDefaultCaptureDevice();
        assertEquals(org.pjsip.pjsua2.pjmedia_orient.PJMEDIA_ORIENT_NATURAL, VoIpManager.ep.vidDevManager().getCaptureOrient(camera));

        Screens.waitFor("camera button", () -> screen.findViewById(IdRes2.voip_camera_view).getVisibility() == View.VISIBLE);
        assertTrue(call.isOutputVideo());
        screen.findViewById(IdRes2.voip_camera_view).performClick();
        assertTrue(!call.isOutputVideo() && !screen.findViewById(IdRes2.voip_camera_btn).isSelected());
    }

    /** Bob's MCU audio conference invites alice; bob's app's ctrl messages carry these properties. */
    private Message ctrlFromBob(String type, String body) throws Exception {
        Message m = new Message(JidCreate.entityBareFrom("ualice@acme.test"), Message.Type.chat);
        MessageManager.addProperty(m, "message.prop.id", type + System.nanoTime());
        MessageManager.addProperty(m, "message.prop.timestamp", String.valueOf(System.currentTimeMillis()));
        MessageManager.addProperty(m, "message.prop.type", "message.prop.type.ctrl");
        MessageManager.addProperty(m, "message.prop.ctrl.msgtype", type);
        m.setBody(body);
        return m;
    }

    /** Alice accepts bob's MCU conference: the app asks the server (https) who is in it and joins its room. */
    private CallActivity joinBobsConference(boolean video) throws Exception {
        logInAlice();
        String callId = "ubob_" + System.currentTimeMillis();
        McuInviteStanza register = new McuInviteStanza(callId, "", new ArrayList<>(List.of("ubob", "ualice")),
                video ? Akeychat.McuType.VideoMcu : Akeychat.McuType.AudioMcu, new ArrayList<>());
        register.setTo(bob.getXMPPServiceDomain());
        bob.createStanzaCollectorAndSend(register).nextResultOrThrow();
        bob.sendStanza(ctrlFromBob("voip_call", "{\"callId\":\"" + callId + "\",\"caller\":\"ubob\",\"conference\":true,\"video\":" + video + ","
                + "\"area\":\"main\",\"callees\":[{\"name\":\"ubob\",\"nick\":\"Bob\"},{\"name\":\"ualice\",\"nick\":\"Alice\"}]}"));

        Intent open = nextScreen(CallActivity.class);
        assertEquals("voip_sip_conf_invite", open.getStringExtra("start_purpose"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        callScreen = screenOf(open);
        CallActivity screen = callScreen.get();
        screen.findViewById(IdRes2.buttonAccept).performClick();
        Screens.waitFor("in the conference", () -> VoIpManager.getInstance().getmCurrentCall() != null
                && VoIpManager.getInstance().getmCurrentCall().isConnected());
        return screen;
    }

    @Test
    public void aliceAcceptsBobsConferenceAndJoinsItsRoom() throws Exception {
        CallActivity screen = joinBobsConference(false);
        assertEquals("Members:\nBob is calling\nAlice", ((TextView) screen.findViewById(IdRes2.video_callees_txt)).getText().toString());
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        assertTrue(call.isConference && call.akeyCallId.startsWith("ubob_"));
        assertTrue(call.getCallParty("ubob").isInRoom());
    }

    /** The conference's caller turns alice's microphone off and on again (voip_audio_control). */
    @Test
    public void theConferenceCallerMutesAndUnmutesAlice() throws Exception {
        joinBobsConference(false);
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        bob.sendStanza(ctrlFromBob("voip_audio_control", "{\"callId\":\"" + call.akeyCallId + "\",\"outputswitch\":false}"));
        Screens.waitFor("muted", call::isLocalMute);
        bob.sendStanza(ctrlFromBob("voip_audio_control", "{\"callId\":\"" + call.akeyCallId + "\",\"outputswitch\":true}"));
        Screens.waitFor("unmuted", () -> !call.isLocalMute());
    }

    /** The video conference's caller turns alice's camera off (voip_video_control): her call and its screen follow. */
    @Test
    public void theConferenceCallerTurnsAlicesCameraOff() throws Exception {
        CallActivity screen = joinBobsConference(true);
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        assertTrue(call.isOutputVideo());
        bob.sendStanza(ctrlFromBob("voip_video_control", "{\"callId\":\"" + call.akeyCallId + "\",\"outputswitch\":false}"));
        Screens.waitFor("camera off", () -> !call.isOutputVideo());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!screen.findViewById(IdRes2.voip_camera_btn).isSelected());
    }

    /** Alice leaves her video conference's screen for a moment and comes back to it: the picture shows again. */
    @Test
    public void theVideoConferenceShowsItsPictureAgainWhenAliceComesBack() throws Exception {
        CallActivity screen = joinBobsConference(true);
        assertEquals(View.VISIBLE, screen.findViewById(IdRes2.surfaceIncomingVideo).getVisibility());
        callScreen.pause().stop();
        callScreen.restart().resume();
        assertEquals(View.VISIBLE, screen.findViewById(IdRes2.surfaceIncomingVideo).getVisibility());
    }

    /** Bob joins alice's video conference again (voip_audio_status): its screen, which lists no members, takes it. */
    @Test
    public void aMemberJoiningAVideoConferenceReachesItsScreen() throws Exception {
        joinBobsConference(true);
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        ShadowLog.clear();
        bob.sendStanza(ctrlFromBob("voip_audio_status", "{\"callId\":\"" + call.akeyCallId + "\",\"status\":\"enter\"}"));
        Screens.waitFor("joined", () -> ShadowLog.getLogs().stream().anyMatch(log -> "receive ak sip event:8".equals(log.msg)));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.throwable instanceof NullPointerException));
    }

    /** A 3tee enterprise: bob, in his video room, invites alice; she accepts and joins him there. */
    @Test
    public void aliceAccepts3teeVideoInvitationAndJoinsBobsRoom() throws Exception {
        backend.offerVideo("three");
        logInAlice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String roomId = "room-" + System.nanoTime();
        Room.obtain(roomId).join(new cn.tee3.avd.User("ubob", "Bob", ""), "", null);
        bob.sendStanza(ctrlFromBob("voip_call", "{\"callId\":\"" + roomId + "\",\"caller\":\"ubob\",\"conference\":false,"
                + "\"video\":true,\"area\":\"main\",\"callees\":[{\"name\":\"ubob\",\"nick\":\"Bob\"},{\"name\":\"ualice\",\"nick\":\"Alice\"}]}"));
        Intent open = nextScreen(ThreeTeeCallActivity.class);
        ThreeTeeCallActivity screen = Robolectric.buildActivity(ThreeTeeCallActivity.class, open).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick(); // accept
        Screens.waitFor("alice joins bob", () -> Room.obtain(roomId).members().stream()
                .anyMatch(u -> "ualice".equals(u.getUserId())));
    }

    /** The conference's caller puts alice out: her call ends and its screen closes. */
    @Test
    public void aKickFromTheConferenceCallerEndsAlicesCall() throws Exception {
        CallActivity screen = joinBobsConference(false);
        String callId = VoIpManager.getInstance().getmCurrentCall().akeyCallId;
        bob.sendStanza(ctrlFromBob("voip_kick", "{\"callId\":\"" + callId + "\"}"));
        Screens.waitFor("put out", () -> VoIpManager.getInstance().getmCurrentCall() == null && screen.isFinishing());
        String told; // her app tells the members she left (after the "enter" of her joining)
        do {
            told = JSON.parseObject(nextCtrl("voip_audio_status").getBody()).getString("status");
        } while ("enter".equals(told));
        assertEquals("leave", told);
    }

    /** A long press on the member in the audio conference's member list: the member menu (mute, hang up). */
    private static android.view.ViewGroup memberMenu(CallActivity screen, String name) throws Exception {
        androidx.recyclerview.widget.RecyclerView members = screen.findViewById(IdRes2.rv_audio_member);
        View[] item = {null};
        Screens.waitFor(name + " listed", () -> {
            for (int i = 0; i < members.getChildCount(); i++) {
                Object party = members.getChildAt(i).getTag();
                if (party instanceof CallParty && name.equals(((CallParty) party).name)) {
                    item[0] = members.getChildAt(i);
                }
            }
            return item[0] != null;
        });
        assertTrue(item[0].performLongClick());
        return (android.view.ViewGroup) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().findViewById(IdRes.dialog_view)).getChildAt(0);
    }

    /** The member menu's mute tells bob's app. */
    @Test
    public void aLongPressOnAConferenceMemberMutesHim() throws Exception {
        android.view.ViewGroup menu = memberMenu(joinBobsConference(false), "ubob");
        assertEquals("Mute", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        assertEquals(Boolean.FALSE, JSON.parseObject(nextCtrl("voip_audio_control").getBody()).getBoolean("outputswitch"));
    }

    /** The member menu's hang-up puts bob out (voip_kick); once his app has left, alice's member list drops him. */
    @Test
    public void theMemberMenuHangsUpOnBob() throws Exception {
        CallActivity screen = joinBobsConference(false);
        String callId = VoIpManager.getInstance().getmCurrentCall().akeyCallId;
        memberMenu(screen, "ubob").getChildAt(1).performClick();
        assertEquals(callId, JSON.parseObject(nextCtrl("voip_kick").getBody()).getString("callId"));
        // bob's app hangs up: he is out of the MCU's room and tells the members he left
        backend.getVoip().conference(callId).remove("ubob");
        bob.sendStanza(ctrlFromBob("voip_audio_status", "{\"callId\":\"" + callId + "\",\"status\":\"leave\"}"));
        androidx.recyclerview.widget.RecyclerView members = screen.findViewById(IdRes2.rv_audio_member);
        Screens.waitFor("bob off the list", () -> members.getAdapter().getItemCount() == 1);
    }

    /** Alice invites bob into her running video conference (invite button → picker); the member poll then finds him in its room. */
    private CallActivity aliceInvitesBob() throws Exception {
        CallActivity screen = aliceStartsAVideoConference();
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        Screens.waitFor("invite button", () -> screen.findViewById(IdRes2.voip_invite_view).getVisibility() == View.VISIBLE);
        screen.findViewById(IdRes2.voip_invite_view).performClick();
        app.im.ui.activity.UserListActivity picker = Robolectric.buildActivity(app.im.ui.activity.UserListActivity.class,
                nextScreen(app.im.ui.activity.UserListActivity.class)).setup().get();
        android.widget.ListView list = picker.findViewById(IdRes2.lv_users);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(call.akeyCallId, JSON.parseObject(nextCtrl("voip_call").getBody()).getString("callId"));
        Screens.waitFor("bob in the room", () -> call.getCallParty("ubob") != null && call.getCallParty("ubob").isInRoom());
        return screen;
    }

    /** Bob's next ctrl message of this type. */
    private Message nextCtrl(String type) throws InterruptedException {
        Message m;
        do {
            m = bobInbox.nextResult(5000);
            assertNotNull(type, m);
        } while (!type.equals(MessageManager.getProperty(m, "message.prop.ctrl.msgtype")));
        return m;
    }

    /** Bob, invited into the running conference, is put out by its caller from the manage screen (title bar button). */
    @Test
    public void inviteMoreCallsBobInAndTheManageScreenPutsHimOut() throws Exception {
        CallActivity screen = aliceInvitesBob();
        String callId = VoIpManager.getInstance().getmCurrentCall().akeyCallId;
        View manage = screen.findViewById(IdRes2.video_conf_mg_img_btn);
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        SipConferenceManageActivity members = Robolectric.buildActivity(SipConferenceManageActivity.class,
                nextScreen(SipConferenceManageActivity.class)).setup().get();
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) members.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(callId, JSON.parseObject(nextCtrl("voip_kick").getBody()).getString("callId"));
        assertTrue(!VoIpManager.getInstance().getmCurrentCall().getCallParty("ubob").isInRoom());
    }

    /** The caller's hang-up asks first; "end for everyone" puts bob out (reason stop-conf) and ends alice's call. */
    @Test
    public void theConferenceCallerEndsItForEveryone() throws Exception {
        CallActivity screen = aliceInvitesBob();
        screen.findViewById(IdRes2.buttonHangup).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("stop-conf", JSON.parseObject(nextCtrl("voip_kick").getBody()).getString("reason"));
        Screens.waitFor("alice's call ends", () -> VoIpManager.getInstance().getmCurrentCall() == null && screen.isFinishing());
    }

    /** Bob reports himself muted in the conference (voip_audio_status): alice's call marks him so. */
    @Test
    public void aMembersMuteStatusReachesAlicesConference() throws Exception {
        joinBobsConference(false);
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        bob.sendStanza(ctrlFromBob("voip_audio_status", "{\"callId\":\"" + call.akeyCallId + "\",\"status\":\"mute\"}"));
        Screens.waitFor("bob muted", () -> !call.getCallParty("ubob").isOutAudio());
    }

    /** Bob invites alice over XMPP (as bob's app does) and returns the session id. */
    private String bobInvitesAlice() throws Exception {
        VoipInviteIQ invite = new VoipInviteIQ("ualice@acme.test", Akeychat.VoIPType.AudioCall);
        invite.setTo(bob.getXMPPServiceDomain());
        bob.createStanzaCollectorAndSend(invite).nextResultOrThrow();
        return invite.getCurrentCallId();
    }

    @Test
    public void bobCallsAliceWhoAccepts() throws Exception {
        logInAlice();
        registerBobPhone("ubob_phone");
        String sessionId = bobInvitesAlice();

        // the invite rings on alice's side: the incoming call screen opens
        Screens.waitFor("incoming screen", () -> VoIpManager.getInstance().getmCurrentCall() != null);
        Intent open = nextScreen(CallActivity.class);
        assertEquals("voip_p2p_incoming", open.getStringExtra("start_purpose"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CallActivity screen = screenOf(open).get();

        // alice accepts: the server tells bob her SIP name, bob's phone dials it, alice's app answers
        screen.findViewById(IdRes2.buttonAccept).performClick();
        Message notify = bobInbox.nextResult(5000);
        assertEquals("voip_notify", MessageManager.getProperty(notify, "message.prop.ctrl.msgtype"));
        Akeychat.VoipNotify n = Akeychat.VoipNotify.parseFrom(Base64.getDecoder().decode(notify.getBody()));
        assertEquals(sessionId, n.getVoipSessionId());
        Call dial = new Call(bobPhone, -1);
        bobCall.set(dial);
        dial.makeCall("sip:" + n.getSipUsername() + "@127.0.0.1:5060;transport=tcp", new CallOpParam());
        Screens.waitFor("connected", () -> dial.getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
                && VoIpManager.getInstance().getmCurrentCall() != null
                && VoIpManager.getInstance().getmCurrentCall().isConnected());
        assertEquals(Akeychat.VoipSessionStatus.VoipStarting, backend.getVoip().session(sessionId).status);
    }

    /** While bob's first call rings, his second invite is answered busy; alice then declines the first on its screen. */
    @Test
    public void aSecondInviteWhileACallRingsIsBusyAndAliceDeclinesTheFirst() throws Exception {
        logInAlice();
        String first = bobInvitesAlice();
        Screens.waitFor("first call rings", () -> VoIpManager.getInstance().getmCurrentCall() != null);
        CallActivity screen = screenOf(nextScreen(CallActivity.class)).get();
        String second = bobInvitesAlice();
        Akeychat.VoipEndNotify why = Akeychat.VoipEndNotify.parseFrom(Base64.getDecoder().decode(nextCtrl("voip_end").getBody()));
        assertEquals(second, why.getVoipSessionId());
        assertEquals(Akeychat.VoipEndReason.VOIP_END_REASON_3, why.getReason());

        screen.findViewById(IdRes2.buttonHangup).performClick();
        why = Akeychat.VoipEndNotify.parseFrom(Base64.getDecoder().decode(nextCtrl("voip_end").getBody()));
        assertEquals(first, why.getVoipSessionId());
        assertEquals(Akeychat.VoipEndReason.VOIP_END_REASON_2, why.getReason());
        Screens.waitFor("screen closes", () -> screen.isFinishing() && VoIpManager.getInstance().getmCurrentCall() == null);
    }
}
