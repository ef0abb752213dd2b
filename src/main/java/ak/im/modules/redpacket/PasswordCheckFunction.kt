package ak.im.modules.redpacket

import ak.api.WealedgerApiProvider
import ak.application.AKApplication
import ak.net.BaseResponse
import app.im.R
import com.asim.protobuf.Akeychat
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * After the account password was accepted: the pay password must be 6 digits and typed the same
 * twice; then it is set on the wallet service.
 */
internal class PasswordCheckFunction(
    private val userName: String,
    private val dealPwd: String,
    private val confirmPwd: String
) : Function<Akeychat.PasswordCheckResponse, ObservableSource<BaseResponse>> {

    override fun apply(t: Akeychat.PasswordCheckResponse): ObservableSource<BaseResponse> {
        val app = AKApplication.getInstance()
        if (!dealPwd.matches(Regex("\\d{6}"))) {
            return Observable.error(IllegalArgumentException(app.getString(R.string.ylt_pay_password_six_digits)))
        }
        if (dealPwd != confirmPwd) {
            return Observable.error(IllegalArgumentException(app.getString(R.string.ylt_pay_password_not_same)))
        }
        return WealedgerApiProvider.getWealedgerAPI().setPayPassword(userName, dealPwd)
    }
}
