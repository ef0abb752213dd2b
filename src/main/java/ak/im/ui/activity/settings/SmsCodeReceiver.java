package ak.im.ui.activity.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills a code input (the binding screen's, or the one given) from an arriving SMS (the first run
 * of 4 to 8 digits in its text).
 */
public class SmsCodeReceiver extends BroadcastReceiver {

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    private final BindIngPhoneActivity activity;
    private final EditText input;

    public SmsCodeReceiver(BindIngPhoneActivity activity) {
        this.activity = activity;
        this.input = null;
    }

    public SmsCodeReceiver(EditText input) {
        this.activity = null;
        this.input = input;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String body = intent.getStringExtra("sms_body");
        Matcher m = body == null ? null : CODE.matcher(body);
        EditText target = input != null ? input : activity.codeInput;
        if (m != null && m.find() && target != null) {
            target.setText(m.group());
            target.setSelection(m.group().length());
        }
    }
}
