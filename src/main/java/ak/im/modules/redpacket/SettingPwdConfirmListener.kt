/*
 * On confirm, reads the current user's name, the trimmed account password and both deal password
 * entries. It then checks the account password through AppConfigManager and passes that outcome,
 * along with those values, to PasswordCheckFunction. The chain runs asynchronously and is bound to
 * the activity's auto-dispose scope. It ends in SettingPwdCheckObserver on success or
 * SettingPwdErrorConsumer on error.
 */
package ak.im.modules.redpacket

import android.view.View
import app.im.R
import ak.im.sdk.manager.AppConfigManager
import ak.im.sdk.manager.UserManager
import app.im.ui.view.ClearEditText
import app.im.ui.view.PasswordView
import ak.im.uitls.RxTransformers

internal class SettingPwdConfirmListener(val activity: WealedgerSettingPWDActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        //获取账户名
        val userName = UserManager.getInstance().userMe.name

        //获取账户密码
        val accountPwd = activity.findViewById<ClearEditText>(R.id.mETAccountPWD).text.toString().trim()

        //获取交易密码和确认密码
        val dealPwd = activity.findViewById<PasswordView>(R.id.mETDealPWD).password
        val confirmPwd = activity.findViewById<PasswordView>(R.id.mETConfirmDealPWD).password


        //校验登录密码
        AppConfigManager.getInstance().checkPassword(accountPwd)
            .flatMap(PasswordCheckFunction(userName, dealPwd, confirmPwd))
            .compose(RxTransformers.applyObservableAsync())
            .`as`(activity.bindAutoDispose())
            .subscribe(SettingPwdCheckObserver(this), SettingPwdErrorConsumer)
    }


}
