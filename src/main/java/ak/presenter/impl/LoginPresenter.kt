package ak.presenter.impl

import ak.application.AKApplication
import ak.im.sdk.manager.AppConfigManager
import ak.im.sdk.manager.ConnectionManager
import ak.im.ui.view.login.LoginCallback
import ak.interfaces.LoginListener
import ak.smack.LoginResult
import app.im.StringRes
import app.im.utils.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Logs in through ConnectionManager and shows the result on its screen (the launcher, or the main
 * screen for results posted later).
 */
class LoginPresenter(private val callback: LoginCallback) : LoginListener {

    companion object {
        private const val TAG = "LoginPresenter"

        /** Result dialog rule: OK keeps the typed account on the login form. */
        const val RULE_KEEP_LOGIN = 0

        /** Result dialog rule: OK clears the password. */
        const val RULE_RETYPE = 1

        /** Result dialog rule: the app sends its logs and starts again when the dialog closes. */
        const val RULE_RESTART = 2
    }

    private var loginDisposable: Disposable? = null

    override fun login(username: String, password: String) {
        loginDisposable?.dispose()
        AppConfigManager.getInstance().setLoginAccount(username, password)
        loginDisposable = Observable.fromCallable { ConnectionManager.getInstance().login() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (it.code == LoginResult.CANCELLED) onSuperseded() else handleLoginResult(it) },
                        { handleLoginResult(LoginResult(LoginResult.NETWORK_ERROR, it.toString())) })
    }

    /** Another login replaced this one before it finished: only its dialogs go. */
    private fun onSuperseded() {
        loginDisposable = null
        callback.dismissLoginResultDialog()
    }

    override fun destroy() {
        loginDisposable?.dispose()
        loginDisposable = null
    }

    override fun checkLoginStatusAndHintIfNecessary() {
        val status = ConnectionManager.ConnectionStatus.getInstance()
        if (AKApplication.isAppHadLogin() && !status.isEffective && !status.isDoLogin) {
            callback.showToast(text(StringRes.connection_lost_hint))
        }
    }

    override fun handleLoginResult(result: LoginResult) {
        Logger.i(TAG, "login result: $result")
        when (result.code) {
            LoginResult.SUCCESS -> {
                AppConfigManager.getInstance().saveLoginConfig()
                callback.dismissLoginResultDialog()
                if (!callback.isLoginSuccessViewVisible) {
                    callback.showLoginSuccessView()
                }
            }
            LoginResult.CANCELLED -> {
                destroy()
                ConnectionManager.getInstance().resetConnection()
            }
            LoginResult.WRONG_PASSWORD ->
                callback.showLoginResultDialog(text(StringRes.login_wrong_password), RULE_RETYPE)
            LoginResult.NO_SERVER ->
                callback.showLoginResultDialog(text(StringRes.pls_choose_a_server), RULE_KEEP_LOGIN)
            LoginResult.NETWORK_ERROR ->
                callback.showLoginResultDialog(text(StringRes.login_network_error), RULE_KEEP_LOGIN)
            else -> callback.showLoginResultDialog(result.description, RULE_RESTART)
        }
    }

    private fun text(resId: Int): String = AKApplication.getInstance().getString(resId)
}
