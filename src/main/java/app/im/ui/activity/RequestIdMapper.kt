/*
 * Chains a sign-up request after the server config loads. The config itself is ignored; only the
 * phone and the current send count are used.
 */
package app.im.ui.activity

import ak.im.module.ServerConfig
import ak.im.module.SignUpResult
import ak.im.sdk.manager.AppConfigManager
import io.reactivex.functions.Function
import io.reactivex.Flowable

internal class RequestIdMapper(private val activity: BeepRegisterActivity, private val phone: String) : Function<ServerConfig, Flowable<SignUpResult>> {
    override fun apply(serverConfig: ServerConfig): Flowable<SignUpResult> {
        // The send count is read when the mapper runs, not when it is built.
        return AppConfigManager.getInstance().getRequestIdBeforeSign(phone, activity.smsSendCount)
    }
}
