/*
 * Sets up the pay-password screen: a click on confirm goes to SettingPwdConfirmListener, and a
 * watch over the three fields drives ConfirmButtonEnabler. combineLatest emits only after every
 * field has emitted once, and RxTextView.textChanges emits the current text on subscribe. The
 * subscription is bound to this activity with bindAutoDispose.
 */
package ak.im.modules.redpacket

import android.os.Bundle
import android.widget.TextView
import app.im.R
import app.im.ui.view.ClearEditText
import app.im.ui.view.PasswordView
import app.im.ui.activity.SwipeBackActivity
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.functions.Function3

/**
 * Sets the wallet's pay password: the account password (checked by the server), then the
 * 6-digit pay password twice. Confirm is enabled once all three are filled in.
 */
class WealedgerSettingPWDActivity : SwipeBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wealedger_setting_pwd)
        val back = findViewById<TextView>(R.id.tv_title_back)
        back.text = getString(R.string.ylt_wallet_password)
        back.setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.mBtnConfirm).setOnClickListener(SettingPwdConfirmListener(this))
        // For example, a non-blank account password with both pay fields exactly
        // PasswordView.LENGTH characters long gives true; digits-only and whether the two match
        // are checked only after confirm.
        Observable.combineLatest(
            RxTextView.textChanges(findViewById<ClearEditText>(R.id.mETAccountPWD)),
            RxTextView.textChanges(findViewById<PasswordView>(R.id.mETDealPWD)),
            RxTextView.textChanges(findViewById<PasswordView>(R.id.mETConfirmDealPWD)),
            Function3<CharSequence, CharSequence, CharSequence, Boolean> { account, deal, confirm ->
                account.isNotBlank() && deal.length == PasswordView.LENGTH && confirm.length == PasswordView.LENGTH
            })
            .`as`(bindAutoDispose())
            .subscribe(ConfirmButtonEnabler(this))
    }
}
