/*
 * Error consumer for the group-info update: it dismisses the activity's progress dialog, prints
 * the stack trace and logs a warning under the SignSettingActivity tag.
 */
package app.im.ui.activity

import app.im.utils.Logger
import io.reactivex.functions.Consumer

/**
 * 错误处理
 */
internal class GroupInfoErrorHandler(private val activity: SignSettingActivity) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        activity.iBaseActivity.dismissPGDialog()
        throwable.printStackTrace()
        Logger.w("SignSettingActivity", "update group info error")
    }
}
