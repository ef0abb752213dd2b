/*
 * Binds a security phone number to the signed-in account in two XMPP round trips: a PhoneBindIQ
 * asking for an SMS code, then one that carries the code and the request id the server returned.
 * Button clicks validate input, show a progress dialog and post a request event. EventBus runs the
 * blocking IQ exchange in an onEventAsync handler, which posts a result event that is handled on
 * the main thread. phoneNumber and requestInfo are filled by the first exchange and read by the
 * second, and a 60-second countdown on a background worker reports through mHandler to lock and
 * later restore the code button.
 */
package ak.im.ui.activity.settings;

import ak.application.AKApplication;
import ak.event.UserInfoChangedEvent;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.LayoutRes;
import app.im.IdRes2;
import app.im.StringRes;
import app.im.AppBroadcaster;
import ak.im.module.PhoneRequestInfo;
import ak.im.module.User;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.SyncManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.SignatureManager;
import app.im.ui.activity.SwipeBackActivity;
import app.im.ui.view.CountryRelativeLayout;
import app.im.AppConstants;
import app.im.utils.ActivityNavigator;
import app.im.utils.Logger;
import ak.smack.PhoneBindIQ;
import ak.smack.IqErrorParser;
import app.worker.BackgroundWorker;
import app.worker.CountdownTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

public class BindIngPhoneActivity extends SwipeBackActivity {

	Button getCodeButton = null;
	private Button confirmButton = null;
	private TextView titleView;
	EditText phoneInput = null;
	EditText codeInput = null;
	ProgressDialog progressDialog = null;
	/**
	 * Full number with country prefix, set by sendSmsCode and reused for the bind request and the
	 * result extra.
	 */
	String phoneNumber = null;
	CountryRelativeLayout countryLayout;
	private BackgroundWorker smsWorker;
	/**
	 * Starts empty and is replaced by the server's reply when a code is sent; its request id and
	 * number feed the bind step.
	 */
	PhoneRequestInfo requestInfo = new PhoneRequestInfo();

	/**
	 * 处理倒计时的handler，更新剩余秒数，倒计时结束后重置获取验证码按钮
	 */
	@SuppressWarnings("HandlerLeak")
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 更新获取验证码剩余的时间 */
			case 1:
				getCodeButton.setText(msg.arg1 + getResources().getString(StringRes.x_seconds_send_again_resetpassed));
				break;
			case 2:
				resetGetCodeButton();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Country prefix used to build the number sent to the server; it starts from the app config
	 * and changes after a country is picked.
	 */
	private String countryCode = null;
	
	/**
	 * Registered in onResume and unregistered in onPause, so code broadcasts are handled only
	 * while the screen is in the foreground.
	 */
	private BroadcastReceiver smsReceiver = new SmsCodeReceiver(this);

	private void init() {
		// The worker runs the countdown task and is released in onDestroy.
		smsWorker = new BackgroundWorker();
		smsWorker.initilize("sms send worker for bind phone");
		titleView = (TextView) findViewById(IdRes2.tv_title_back);
		titleView.setOnClickListener(v -> finish());
		phoneInput = (EditText) findViewById(IdRes2.binding_phone_input_txt);
		codeInput = (EditText) findViewById(IdRes2.binding_get_code_txt);
		countryLayout = (CountryRelativeLayout) findViewById(IdRes2.country_relative_layout);
		countryCode = AppConfigManager.getInstance().getCountryCode();
		if (countryCode != null) {
			String countryName = AKApplication.getCountryName(countryCode);
			countryLayout.setmCountryCurrentText(countryName + "(+"+ countryCode + ")");
		}
		countryLayout.setOnClickListener(v -> ActivityNavigator.startSelectCountry(BindIngPhoneActivity.this));
		
		getCodeButton = (Button) findViewById(IdRes2.get_bind_phone_btn);
		confirmButton = (Button) findViewById(IdRes2.set_btn);
		// Confirm stays disabled, with the inactive style, until a code has been sent
		// successfully.
		confirmButton.setEnabled(false);
		confirmButton.setBackgroundResource(DrawableRes.green_button_frame_can_not_presse);
		getCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Invalid input stops here, before any dialog or request.
				if (!isPhoneInputValid()) {
					return;
				}
				hideKeyboard(v.getWindowToken());
				progressDialog = ProgressDialog.show(BindIngPhoneActivity.this, "", getResources().getString(StringRes.please_waiting));
				// Start lengthy operation in a background thread
				new Thread(new Runnable() {
					public void run() {
						EventBus.getDefault().post(new SmsSendRequest());
					}
				}).start();
			}
		});

		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isCodeInputFilled()) {
					return;
				}

				hideKeyboard(arg0.getWindowToken());
				progressDialog = ProgressDialog.show(BindIngPhoneActivity.this, "", getResources().getString(StringRes.please_waiting));
				// Start lengthy operation in a background thread
				final String code = codeInput.getText().toString().trim();
				new Thread(new Runnable() {
					public void run() {
						EventBus.getDefault().post(new SetPhoneRequest(code, requestInfo.getReqId()));
					}
				}).start();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for request code 25 that carries data replaces the country; a
		// cancelled picker keeps the previous one.
		if (resultCode == Activity.RESULT_OK && requestCode == 25 && data != null) {
			countryCode = data.getStringExtra("countryNumber");
			String countryName = data.getStringExtra("countryName");
			countryLayout.setmCountryCurrentText(getString(StringRes.country_code_format,countryName, countryCode));
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_binding_phone);
		// Registered before the buttons are wired, so no request can be posted without a
		// subscriber for its result.
		EventBus.getDefault().register(this);
		this.init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the countdown worker before unregistering from events.
		smsWorker.destroy();
		EventBus.getDefault().unregister(this);
	}

    /**
     * Runs on an EventBus background thread because sendSmsCode waits for the server reply; the
     * raw result is posted unchanged for the main-thread handler.
     */
    public void onEventAsync(SmsSendRequest sms) {
        String result = sendSmsCode();
        if (result == null) {
            Logger.d("BindIngPhoneActivity", "get failed ...");
        } else if (result.equals("success")) {
            Logger.d("BindIngPhoneActivity", "success , reqId :" + requestInfo.getReqId());
        } else {
            Logger.d("BindIngPhoneActivity", "error happen :" + result);
        }
        EventBus.getDefault().post(new SmsSendResult(result));
    }

    /**
     * A null result means a failure with no message. "success" returns the bound number to the
     * caller under "SecurityPhone" with RESULT_OK and closes the screen. Any other string is a
     * server or network message and is shown as it is.
     */
    public void onEventMainThread(SetPhoneResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (result.getResult() == null) {
            getIBaseActivity().showToast(StringRes.set_security_phone_failed);
        } else if ("success".equals(result.getResult())) {
            getIBaseActivity().showToast(StringRes.set_security_phone_success);
            Intent data = new Intent();
            data.putExtra("SecurityPhone", phoneNumber);
            setResult(RESULT_OK, data);
            finish();
        } else {
            getIBaseActivity().showToast(result.getResult());
        }
    }

    /**
     * Result strings in these events follow one rule: null for a failure without a message,
     * "success", or text to show the user.
     */
    public class SmsSendResult {

        private String result;

        public SmsSendResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }

    public class SetPhoneResult {
        private String result;

        public SetPhoneResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }

    public class SmsSendRequest {
    }

    /**
     * The constructor takes the SMS code first and the request id second.
     */
    public class SetPhoneRequest {
        private String reqId;

        String smsCode;

        public SetPhoneRequest(String smsCode, String reqId) {
            this.smsCode = smsCode;
            this.reqId = reqId;
        }

        public String getReqId() {
            return reqId;
        }

        public String getSmsCode() {
            return smsCode;
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(smsReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens only for the app's SMS-received action.
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.ACTION_SMS_RECEIVED);
		registerReceiver(smsReceiver, filter);
		// The header style is worked out again on each resume, so a change of security mode made
		// while away shows on return.
		updateHeaderStyle();
	}

	/**
	 * 验证码输入框是否有输入内容
	 * */
	final boolean isCodeInputFilled() {
		// ActivityNavigator.isEmpty checks the field, given the prompt for entering the code.
		String inputMsg = getResources().getString(StringRes.input_binding_code);
		return !ActivityNavigator.isEmpty(codeInput, inputMsg);
	}

	/**
	 * 设置获取验证码按钮不可点击，设置手机号输入框不可编辑
	 */
	private void startCountdown() {
		getCodeButton.setFocusable(false);
		getCodeButton.setTextColor(Color.parseColor("#a4a4a4"));
		getCodeButton.setBackgroundResource(DrawableRes.button_solid_background);
		// Starts at 60 to match the 60-second CountdownTask scheduled right after this.
		getCodeButton.setText("60" + getResources().getString(StringRes.x_seconds_send_again_resetpassed));
		getCodeButton.setClickable(false);
		// Locking the phone input keeps the number that received the code from being edited before
		// confirming.
		phoneInput.setEnabled(false);
		phoneInput.setFocusable(false);
		phoneInput.setFocusableInTouchMode(false);
	}

	private String sendSmsCode() {
		// Stores the full number so the bind step and the caller's result use the number that
		// received the code.
		phoneNumber = ActivityNavigator.getWholePhone(countryCode, phoneInput.getText().toString().trim());
		// The final true marks this IQ as the code request; the bind step sends false together
		// with the code and request id.
		PhoneBindIQ iq = new PhoneBindIQ(UserManager.getInstance().getUserMe().getJID(), phoneNumber, null, null, true);
		XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
		if (connection == null) {
			Logger.w("BindIngPhoneActivity", "connection is null get sms code failed");
			return null;
		}
		// The collector filters on this IQ's stanza id and is created before sending, so a fast
		// reply is not missed.
		StanzaCollector mPacketCollector = connection.createStanzaCollector(new StanzaIdFilter(iq.getStanzaId()));
		try {
			connection.sendStanza(iq);
		} catch (Exception e) {
			mPacketCollector.cancel();
			e.printStackTrace();
			Logger.w("BindIngPhoneActivity", "encounter excp(fail) when  get sms code");
			// A send failure returns the localized network error, which the result handler shows
			// as a toast.
			return AppBroadcaster.get().getString(StringRes.net_err_op_failed);
		}

		Stanza packet = null;
		PhoneBindIQ send_req_result = null;

		try {
			// Waits up to Smack's default reply timeout. A reply that is not a PhoneBindIQ fails
			// the cast and is read below as an error IQ.
			packet = mPacketCollector.nextResult(SmackConfiguration.getDefaultReplyTimeout());
			send_req_result = (PhoneBindIQ) packet;
			mPacketCollector.cancel();
		} catch (Exception e) {
			mPacketCollector.cancel();
			e.printStackTrace();
			if (e instanceof ClassCastException) {
				IQ errorResult = (IQ) packet;
				String errorText;
				try {
					errorText = IqErrorParser.parseErrorText(errorResult.getChildElementXML().toString());
					Logger.w("BindIngPhoneActivity", "get sms code error text:" + errorText);
				} catch (Exception e1) {
					e1.printStackTrace();
					return null;
				}
				try {
					// The error text is parsed as JSON and its "description" becomes the message
					// shown to the user; any parse failure gives null.
					JSONObject json = JSON.parseObject(errorText);
					return json.getString("description");
				} catch (Exception e1) {
					e1.printStackTrace();
					return null;
				}
			}

			Logger.w("BindIngPhoneActivity", "encounter excp(fail) when get sms code result");
			return null;
		}

		if (send_req_result == null) {
			Logger.w("BindIngPhoneActivity", "response is null when  get sms code");
			return null;
		}

		// On success the server's request info replaces requestInfo and supplies the request id
		// that the confirm button sends.
		if (send_req_result.isSuccess()) {
			PhoneRequestInfo phoneRequestInfo = send_req_result.getSecurityPhone();
			requestInfo = phoneRequestInfo;
			return "success";
		}
		// An unsuccessful reply gives null, which the handler shows as the generic SMS failure.
		return null;
	}

	/**
	 * 倒计时完毕之后，重置按钮样式
	 */
	final void finishCountdown() {
		// Posts what 2 to mHandler so the button reset runs on the UI thread.
		mHandler.sendMessage(mHandler.obtainMessage(2));
	}

	/**
	 * 控制标签颜色
	 */
	final void updateHeaderStyle() {
		View header = findViewById(IdRes2.main_head_binding_phone);
		// Security mode picks the secure header color and title selector; otherwise the unsecured
		// pair is used.
		if(AKeyManager.isSecurity()){
			header.setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));
			titleView.setBackgroundResource(DrawableRes.sec_title_selector);
		}else {
			header.setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
			titleView.setBackgroundResource(DrawableRes.unsec_title_selector);
		}
	}

    /**
     * Returns true and shows a toast when the number equals the user's current phone, so binding
     * that same number is refused.
     */
    private boolean isOwnPhone(TextView phoneText, String phone) {
        String phoneNumber = UserManager.getInstance().getUserMe().getPhone();
        if (phone.equals(phoneNumber)) {
            getIBaseActivity().showToast(AppBroadcaster.get().getResources().getString(StringRes.phone_number_not_me));
            return true;
        }
        return false;
    }

	/**
	 * 判断手机号是否符合
	 */
	final boolean isPhoneInputValid() {
		final String inputMsg = getResources().getString(StringRes.modify_phonenumber_tips);
		if (ActivityNavigator.isEmpty(phoneInput, inputMsg)) {
			return false;
		}
		String strPhone;
		// This reads the layout's country code. Code 86 numbers are checked by isMobileNumber and
		// compared as entered; others are checked by isCountryMobileNumber and compared with a 00
		// prefix, so code 44 and input 7700900123 give 00447700900123.
		if ("86".equals(countryLayout.getCountryCode())) {
			if (ActivityNavigator.isMobileNumber(phoneInput)) {
                return !isOwnPhone(phoneInput, phoneInput.getText().toString().trim());
			} else {
				return false;
			}
		} else {
			strPhone = "00" + countryLayout.getCountryCode() + phoneInput.getText().toString().trim();
			if (ActivityNavigator.isCountryMobileNumber(phoneInput)) {
                return !isOwnPhone(phoneInput, strPhone);
            } else {
				return false;
			}
		}

	}

    private String setSecurityPhone2(final String sms_code, String req_id) {
        // Uses phoneNumber from the earlier code request, so the bind targets the number that
        // received the code.
        PhoneBindIQ iq = new PhoneBindIQ(UserManager.getInstance().getUserMe().getJID(), phoneNumber, sms_code, req_id, false);
        final XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();

        if (connection == null) {
            Logger.w("BindIngPhoneActivity", "connection is null set security phone failed");
            return null;
        }
        StanzaCollector mPacketCollector = connection.createStanzaCollector(new StanzaIdFilter(iq.getStanzaId()));
        try {
            connection.sendStanza(iq);
        } catch (Exception e) {
            mPacketCollector.cancel();
            e.printStackTrace();
            Logger.w("BindIngPhoneActivity", "encounter excp(fail) when  set security phone");
            return AppBroadcaster.get().getString(StringRes.net_err_op_failed);
        }

        Stanza packet = null;
        PhoneBindIQ send_req_result = null;
        try {
            packet = mPacketCollector.nextResult((long) SmackConfiguration.getDefaultReplyTimeout());
            // A null packet means no reply came within the timeout, and the method returns null.
            if (packet == null) {
                Logger.w("BindIngPhoneActivity", "packet is null");
                mPacketCollector.cancel();
                return null;
            }
            send_req_result = (PhoneBindIQ) packet;
            mPacketCollector.cancel();
        } catch (Exception e) {
            mPacketCollector.cancel();
            e.printStackTrace();
            if (e instanceof ClassCastException) {
                IQ errorResult = (IQ) packet;
                // For an error IQ the JSON "description" is tried first; if that yields nothing,
                // the XMPP error condition text is returned instead.
                if (errorResult.getType() == IQ.Type.error) {
                    String errorText = null;
                    try {
                        errorText = IqErrorParser.parseErrorText(errorResult.getChildElementXML().toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    Logger.w("BindIngPhoneActivity", "set security phone error text:" + errorText);
                    try {
                        JSONObject json = JSON.parseObject(errorText);
                        return json.getString("description");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                String errorText = ((IQ) packet).getError().getConditionText();
                Logger.w("BindIngPhoneActivity", "set security phone error text:" + errorText);
                return errorText;
            }

            Logger.w("BindIngPhoneActivity", "encounter excp(fail) when set security phone result");
            return null;
        }

        // On success the number from requestInfo is stored as the security phone, and the
        // private-info sync entry takes the version code the server sent.
        if (send_req_result.isSuccess()) {
            SignatureManager.Holder.getInstance().setSecurityPhone(requestInfo.getmPhoneNum());
            SyncManager.getSingleton().updateSyncInfo("my_private_info", send_req_result.getVersionCode());
            return "success";
        }
        return null;

    }

    /**
     * Runs the bind off the main thread, like the code request, and posts the result for
     * onEventMainThread(SetPhoneResult).
     */
    public void onEventAsync(SetPhoneRequest request) {
        String result = setSecurityPhone2(request.getSmsCode(), request.getReqId());
        if (result == null) {
            Logger.d("BindIngPhoneActivity", "set failed ...");
        } else if (result.equals("success")) {
            Logger.d("BindIngPhoneActivity", "set security phone success");
        } else {
            Logger.d("BindIngPhoneActivity", "error happen :" + result);
        }
        EventBus.getDefault().post(new SetPhoneResult(result));
    }

    /**
     * 隐藏键盘
     * */
    private void hideKeyboard(IBinder token) {
        // A view without a window token has no keyboard to hide, so it is skipped.
        if (token != null) {
            InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Closes the screen once the user info shows a non-blank security phone, whatever caused the
     * change.
     */
    public void onEventMainThread(UserInfoChangedEvent event) {
        User user = UserManager.getInstance().getUserMe();
        if (user == null || null == user.getSecurityPhone() || user.getSecurityPhone().trim().isEmpty()) {
            return;
        }
        finish();
    }

    private void updateCountdown(int second) {
        // arg1 carries the remaining seconds for message what 1.
        mHandler.sendMessage(mHandler.obtainMessage(1, second, 0));
    }

    /**
     * 重置获取验证码按钮样式
     */
    final void resetGetCodeButton() {
        // Makes the resend button clickable again and unlocks the phone input so a code can be
        // requested for another number.
        getCodeButton.setTextColor(Color.parseColor("#808080"));
        getCodeButton.setText(getResources().getString(StringRes.resend_btn));
        getCodeButton.setBackgroundResource(DrawableRes.button_solid_background);
        getCodeButton.setClickable(true);
        phoneInput.setEnabled(true);
        phoneInput.setFocusableInTouchMode(true);
        phoneInput.setFocusable(true);
    }

    /**
     * Only "success" starts the countdown and enables confirm. Null shows the generic SMS failure,
     * and any other text is shown as it is.
     */
    public void onEventMainThread(SmsSendResult smsSendResult) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (smsSendResult.getResult() == null) {
            getIBaseActivity().showToast(StringRes.server_excp_sms_send_fail_retry_later);
        } else if ("success".equals(smsSendResult.getResult())) {
            getIBaseActivity().showToast(StringRes.sms_verification_code_send_success);
            startCountdown();
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(DrawableRes.btn_positive_selector);

            // The 60-second task reports through finishCountdown and updateCountdown, which post
            // to mHandler instead of touching views from the worker.
            CountdownTask task = new CountdownTask(60, new CountdownTask.TaskListener() {
                @Override
                public void onCompleted() {
                    finishCountdown();

}

                @Override
                public void onProgress(int seconds) {
                    updateCountdown(seconds);

}
            });
            // Queued on smsWorker, which onDestroy releases.
            smsWorker.addHandler(task);
        } else {
            getIBaseActivity().showToast(smsSendResult.getResult());
        }
    }
}
