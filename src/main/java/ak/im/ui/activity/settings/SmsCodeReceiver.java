package ak.im.ui.activity.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the binding screen's code input from an arriving SMS (the first run of 4 to 8 digits in
 * its text).
 */
public class SmsCodeReceiver extends BroadcastReceiver {

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    private final BindIngPhoneActivity activity;

    public SmsCodeReceiver(BindIngPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String body = intent.getStringExtra("sms_body");
        Matcher m = body == null ? null : CODE.matcher(body);
        if (m != null && m.find() && activity.codeInput != null) {
            activity.codeInput.setText(m.group());
            activity.codeInput.setSelection(m.group().length());
        }
    }
}
