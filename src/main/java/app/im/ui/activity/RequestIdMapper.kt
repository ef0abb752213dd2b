package app.im.ui.activity

import ak.im.module.ServerConfig
import ak.im.module.SignUpResult
import ak.im.sdk.manager.AppConfigManager
import io.reactivex.functions.Function
import io.reactivex.Flowable as j

/**
 * Ignores the server config and requests a sign-up id with the current send count.
 */
internal class RequestIdMapper(private val activity: BeepRegisterActivity, private val phone: String) : Function<ServerConfig, j<SignUpResult>> {
    override fun apply(serverConfig: ServerConfig): j<SignUpResult> {
        return AppConfigManager.getInstance().getRequestIdBeforeSign(phone, activity.smsSendCount)
    }
}
