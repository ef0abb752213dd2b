package ak.presenter.impl

import app.im.ui.activity.IBaseActivity
import com.asim.protobuf.Akeychat

/**
 * Security-key operations that need the user's confirmation on a screen.
 */
class AKeyPresenter private constructor() {

    /**
     * An operation guarded by the passcode: the screen asks for it, and its result comes back to
     * the screen under requestCode.
     */
    fun queryUserASKeyDataState(activity: IBaseActivity, operate: Akeychat.SecurityOperate, requestCode: Int, extra: Any?) {
        activity.showPasscodeInputView(requestCode)
    }

    /** Called when a screen closes; the presenter keeps nothing of it. */
    fun onDestroy() {
    }

    companion object {
        private val instance = AKeyPresenter()

        @JvmStatic
        fun getInstance(): AKeyPresenter = instance
    }
}
