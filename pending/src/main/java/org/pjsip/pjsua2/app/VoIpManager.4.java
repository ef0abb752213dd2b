package org.pjsip.pjsua2.app;

import ak.application.AKApplication;
import ak.event.ToastEventFactory;
import app.im.StringRes;
import ak.im.module.IQException;
import ak.im.module.User;
import ak.im.module.ThreeTeeCallInfo;
import ak.im.modules.display_name.DisplayNameUtils;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UserManager;
import app.im.ui.activity.IBaseActivityHolder;
import app.im.utils.ActivityNavigator;
import app.im.utils.DateUtils;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import app.im.AppConstants;
import ak.rx.BaseObserver;
import ak.smack.VoipInviteReadyIQ;
import android.app.Activity;
import android.util.SparseArray;
import android.widget.TextView;
import cn.tee3.avd.Room;
import com.alibaba.fastjson.JSONObject;
import com.asim.protobuf.Akeychat;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AudioMediaRecorder;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 *
 * Voip呼叫业务处理类
 *
 */
public class VoIpManager {
	private static String TAG = VoIpManager.class.getSimpleName();
	private AtomicReference<SipCall> mCurrentCall=new AtomicReference<>();
	private Akeychat.VoipInviteRequest mWaitHandlingVoIPPushCallInviteRequest;
	private Observable<Akeychat.VoipSessionQueryResponse> mWaitHandlingVoIPPushCall;
	private Observable<MCUWaiting> mWaitHandlingMCUPushCall;
	private WaitingCallerPartInfo mWaitingCall;
	private MCUWaiting mWaitingMCU;
	private SparseArray<TextView> mTimerTxts;

	private SipAccount mMcuAccount;
	private static AtomicReference<Boolean> isWantLogout;

	//lis of registered accounts
	public ArrayList<SipAccount> accList = new ArrayList<SipAccount>();
	private AtomicReference<Boolean> isInit;
	public static Endpoint ep;
	private AudioMedia audioMedia;
	private AudioMediaRecorder callRecorder;

	/**
	 * Result of a successful invite-ready exchange with the caller.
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

	private Observable<WaitingCalleePartInfo> sendVoIPInviteReady(final String callerJid, final Akeychat.VoIPType voipType, final String sessionId){
		return Observable.create(e->{
			XMPPConnection conn = ConnectionManager.Companion.getInstance().getConnection();
			if(conn==null){
				Logger.w(TAG, "connection is null send voip invite ready failed");
				e.onError(new IQException(IQException.OFFLINE));
				return;
			}
			VoipInviteReadyIQ iq=new VoipInviteReadyIQ(callerJid,voipType,sessionId);
			// The collector is created before the IQ is sent so that a fast reply is not missed.
			// If sending fails, this is only logged and the wait below then runs out as a timeout.
			StanzaCollector collector = conn.createStanzaCollector(new StanzaIdFilter(iq.getStanzaId()));
			try {
				conn.sendStanza(iq);
			} catch (Exception exception) {
				exception.printStackTrace();
				Logger.w(TAG, "encounter excp(fail) when send voip invite ready ");
			}
			VoipInviteReadyIQ result = null;
			try {
				result = collector.nextResult(SmackConfiguration.getDefaultReplyTimeout());
				collector.cancel();
			} catch (Exception exception) {
				exception.printStackTrace();
				// A reply of an unexpected stanza type is reported as a server error rather than a
				// timeout.
				if(exception instanceof ClassCastException){
					e.onError(new IQException(IQException.SERVER_INTERNAL_ERR));
					return;
				}
				Logger.w(TAG, "encounter excp(fail) when send voip invite ready result");
			}
			// No reply within the default Smack reply timeout ends the observable with
			// IQException.TIMEOUT.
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

	/**
	 * An MCU conference invite held until it can be shown. timestamp is compared with server time
	 * to expire it.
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

	public static void setIsWantLogout(boolean isWantLogout) {
		// The flag only moves from false to true. Once it is true, later calls (including with
		// false) leave it unchanged.
		VoIpManager.isWantLogout.compareAndSet(false, isWantLogout);
	}

	private void startThreeTeeActivity(final String callTag, final ThreeTeeInitSuccess initSuccess) {
		Activity topActivity = AKApplication.getTopActivity();
		// Camera permission is requested only when the top activity can supply a permission
		// helper. Otherwise the call screen is opened directly.
		if (topActivity instanceof IBaseActivityHolder) {
			IBaseActivityHolder inst=(IBaseActivityHolder) topActivity;
			inst.getIBaseActivity()
					.getRxPermissions()
					.request(android.Manifest.permission.CAMERA)
					.subscribe(new BaseObserver<Boolean>() {
						@Override
						public void onNext(Boolean aBoolean) {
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


	private void stopRecord(){
		if(audioMedia!=null&&callRecorder!=null){
			Logger.i(TAG,"we stop record call");
			try{
				// Transmission to the recorder is stopped before the recorder is deleted. The
				// fields are cleared only if both steps succeed.
				audioMedia.stopTransmit(callRecorder);
				callRecorder.delete();
				audioMedia=null;
				callRecorder=null;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}



	private void unregisterTimerTxt() {
		if (mTimerTxts == null) return;
		mTimerTxts.clear();
	}

	private Observable<String> updateAudioConferenceStatus(final String status) {
		return Observable.create(e->{
			// With no current call, or no parties below, the observable returns without emitting,
			// so the subscriber gets neither onNext nor onComplete.
			SipCall call = getmCurrentCall();
			if (call == null) {
				Logger.w(TAG, "error state , ignore it");
				return;
			}
			ArrayList<CallParty> allUsers = null;
			// A mute or unmute status goes only to the party matching the call username. Any other
			// status goes to every party in the conference.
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
			e.onNext("success");
			e.onComplete();
		});
		
	}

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
		// The accept ack runs on the io scheduler. A non-zero return code is shown to the user as
		// a toast with the server's description.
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

	public void acceptSipCall() {
		stopRingtone();
		SipCall call=getmCurrentCall();
		// A conference call that has no media yet is joined by placing a new conference call.
		// Otherwise the pending SIP invite is answered with 200 OK.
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
			// The callee security mode has to be set before addSecHeader builds the answer headers
			// from it.
			call.setCalleeSecMode(AKeyManager.getInstance().getSecMode());
			addSecHeader(prm);
			prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
			try {
				c.answer(prm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//update the conference status
		if(call.isConference){
			updateAudioConferenceStatus("enter").subscribeOn(Schedulers.io()).subscribe(new BaseObserver<String>() {
				@Override
				public void onNext(String s) {
					Logger.i(TAG,"check accept result");
				}
			});
		}
	}

	public void acceptThreeTeeCall(Room.JoinResultListener listener, WeakReference<ThreeTeeCallActivity> activityWeakReference) {
		stopRingtone();
		ThreeTeeCallInfo activeCall = getCurrentThreeTeeCall();
		Logger.i(TAG,"to string:"+activeCall);
		// Does nothing when there is no current ThreeTee call.
		if (activeCall != null) {
			joinConference(activeCall.getRoomId(), listener, activityWeakReference);
		}
	}


	public SipAccount addAcc(AccountConfig cfg) {
		SipAccount acc = new SipAccount(cfg);
		try {
			acc.create(cfg);
		} catch (Exception e) {
			// On a failed create, null is returned and the account is not added to accList.
			return null;
		}
		accList.add(acc);
		return acc;
	}

	public void clearVoIPPushWaitingTask() {
		mWaitingCall = null;
		mWaitHandlingVoIPPushCall = null;
		mWaitHandlingVoIPPushCallInviteRequest = null;
		Logger.w(TAG, "set waiting handle call is null");
	}

	public void ctrlConferenceMemberAudioOutputSwitch(String mcuMemberName, boolean isOutputOn) {
		String jid = StringUtils.getJidByName(mcuMemberName);
		org.jivesoftware.smack.packet.Message akMsg = createVoipCtrlMessage(jid);
		MessageManager.addProperty(akMsg, "message.prop.ctrl.msgtype", "voip_audio_control");
		SipCall call = getmCurrentCall();
		ThreeTeeCallInfo currentThreeTeeCall = getCurrentThreeTeeCall();
		JSONObject ctrlInfo = null;
		// The SIP call's info takes precedence over the ThreeTee call's info when both exist.
		if (call != null) {
			ctrlInfo = call.callInfoToJsonObjWithoutNick();
		} else if(currentThreeTeeCall!=null){
			ctrlInfo = currentThreeTeeCall.callInfoToJsonObjWithoutNick();
		}
		ctrlInfo.put("outputswitch", isOutputOn);
		akMsg.setBody(ctrlInfo.toJSONString());
		sendVoIPCtrlMessage(jid,akMsg);
	}

	public void ctrlConferenceMemberVideoOutputSwitch(String mcuMemberName, boolean isOutputOn) {
		String jid = StringUtils.getJidByName(mcuMemberName);
		org.jivesoftware.smack.packet.Message akMsg = createVoipCtrlMessage(jid);
		MessageManager.addProperty(akMsg, "message.prop.ctrl.msgtype", "voip_video_control");
		SipCall call = getmCurrentCall();
		ThreeTeeCallInfo currentThreeTeeCall = getCurrentThreeTeeCall();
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

	public void checkMCUPush() {
		if (mWaitingMCU == null) {
			Logger.w(TAG, "waiting mcu is null");
			return;
		}
		if (mWaitHandlingMCUPushCall == null) {
			Logger.w(TAG, "waiting handle is null");
			return;
		}
		if (!AKApplication.isMainActivityExist()) {
			Logger.w(TAG, "main activity is not exist");
			return;
		}
		long now = DateUtils.getRightTime();
		// Pushes older than 10 * 60 * 1000 = 600000 ms (ten minutes) by server-corrected time are
		// dropped with a timeout toast.
		if (now - mWaitingMCU.timestamp > 10 * 60 * 1000) {
			Logger.w(TAG, "mcu timeout,cur:" + now + ",server:" + mWaitingMCU.timestamp);
			EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.call_timeout)));
			return;
		}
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
				// Video MCU invites use the ThreeTee room when the server's video provider is
				// "three". Every other invite becomes a SIP conference call on the MCU account.
				if ("three".equals(AppConfigManager.getInstance().getServer().getVideoProvider()) &&
						(mcuWaiting.type == Akeychat.McuType.VideoMcu || mcuWaiting.type == Akeychat.McuType.VideoMcu_p2p)) {
					ThreeTeeCallInfo newCall = new ThreeTeeCallInfo();
					newCall.setCaller(mcuWaiting.caller);
					newCall.setIsCaller(false);
					newCall.setWindowMode(ThreeTeeCallInfo.INCOMING_WINDOW_MODE);
					newCall.callSubject = mcuWaiting.callSubject;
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
					newCall.setStatus(ThreeTeeCallInfo.STATUS_INCOMING);
					setThreeTeeCall(newCall);
					startRingtone();
					final String callTag = AppConstants.THREE_TEE_INCOMING_CALL;
					startThreeTeeActivity(callTag, base -> {
						Activity activity = base != null ? base.getActivity() : null;
						doReallyStartThreeTeeCallActivity(activity, callTag);
					});
				} else {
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
						if(newCall.getCallUsername().equals(party.name)){
							party.setCaller(true);
						}
						list.add(party);
					}
					newCall.callees = list;
					newCall.akeyCallId = mcuWaiting.callId;
					// The new call is installed only if no call is current, so an ongoing call is
					// not replaced.
					mCurrentCall.compareAndSet(null, newCall);
					startRingtone();
					// The call type passed to the call screen is 3 for a video conference and 4
					// for an audio one.
					int callType = newCall.isVideo ? 3 : 4;
					startCallActivity(newCall.getCallUsername(), newCall.akeyCallId, "voip_sip_conf_invite", callType);
				}
				// Lock modes below 3 force the lock screen to show over the incoming call.
				if (AppConfigManager.getInstance().getLockMode() < 3) {
					AKApplication.forceShowLock();
				}
				// The pending MCU push is cleared only after an invite has been built, so a failed
				// query leaves it in place.
				clearMCUPushWaitingTask();
			}
		});
	}

	public void deinit() {
		Runtime.getRuntime().gc();
		try{
			// The library is destroyed before the Endpoint object is deleted and the static
			// reference cleared.
			ep.libDestroy();
		}catch(Exception e){e.printStackTrace();}
		if (ep != null) {
			ep.delete();
			ep = null;
		}
		// Sets the flag to false whatever its current value.
		isInit.compareAndSet(isInit.get(),false);
		stopRingtone();
		stopTimer();
		hideCallFloatWindow();
		setCurrentCall(null);
	}


}
