/*
 * Acts as a pass-through step for a sign-up response. On return code 0 it copies userName and
 * phone from the pending sign-up record into AppConfigManager. It then returns the same response,
 * so later steps still see its code and description.
 */
package app.im

import ak.net.BaseResponse
import ak.im.sdk.manager.AppConfigManager
import io.reactivex.functions.Function

internal object SignUpDataMapper : Function<BaseResponse, BaseResponse> {

    override fun apply(baseData: BaseResponse): BaseResponse {
        if (baseData.returnCode == 0) {
            // If no sign-up record is held, the response still passes through unchanged.
            AppConfigManager.getInstance().reqSignUpResult?.let { signUp ->
                AppConfigManager.getInstance().apply {
                    username = signUp.userName
                    phone = signUp.phone
                }
            }
        }
        return baseData
    }
}
