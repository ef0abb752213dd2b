package app.im.ui.activity

import io.reactivex.functions.Action

/**
 * 关闭进度条
 */
internal class SignSettingDismissAction(private val activity: SignSettingActivity) : Action {
    /**
     * Only hides the progress dialog; no other activity state is touched.
     */
    override fun run() {
        activity.iBaseActivity.dismissPGDialog()
    }
}
