/*
 * Mapping step that ignores the password-check response it receives and resets the PIN to the
 * given value through AppConfigManager, returning that call's Result.
 */
package app.im.ui.activity

import ak.im.sdk.manager.AppConfigManager
import app.im.utils.Logger
import com.asim.protobuf.Akeychat
import com.sxca.mybsdk.vo.Result
import io.reactivex.functions.Function

internal class RepeatPinMapper(private val pin: String) : Function<Akeychat.PasswordCheckResponse, Result> {
    override fun apply(t: Akeychat.PasswordCheckResponse): Result {
        Logger.w(ResetPinActivity::class.java.name, "should be id thread:" + Thread.currentThread().name)
        return AppConfigManager.getInstance().repeatPin(pin)
    }

}
