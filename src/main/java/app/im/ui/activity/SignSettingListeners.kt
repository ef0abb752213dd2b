package app.im.ui.activity

import ak.view.AKSwitchBtn
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.im.IdRes2
import app.im.StringRes

/** The sign-in on/off switch: keeps the choice and shows or hides the other settings. */
internal class FunctionSwitchListener(private val activity: SignSettingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        SignSettingActivity.switch = (v as AKSwitchBtn).isChecked
        activity.changedOpenStatus(SignSettingActivity.switch)
    }
}

/** The "ranking public" switch. */
internal class PublicSwitchListener : View.OnClickListener {
    override fun onClick(v: View) {
        SignSettingActivity.`public` = (v as AKSwitchBtn).isChecked
    }
}

/** The "sign in automatically" switch. */
internal class AutoSwitchListener : View.OnClickListener {
    override fun onClick(v: View) {
        SignSettingActivity.auto = (v as AKSwitchBtn).isChecked
    }
}

/** Save: sends what changed to the server. */
internal class SureClickListener(private val activity: SignSettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.saveChanged()
    }
}

/** Puts the default sign-in message back. */
internal class RepeatClickListener(private val activity: SignSettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.findViewById<EditText>(IdRes2.sign_password_edit)!!.setText(activity.getString(StringRes.setting_sign_three))
    }
}

/** Keeps the sign-in message as it is typed. */
internal class PasswordTextWatcher2(private val activity: SignSettingActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        SignSettingActivity.message = s?.toString() ?: ""
    }
}
