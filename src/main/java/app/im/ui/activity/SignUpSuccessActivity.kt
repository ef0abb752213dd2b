/*
 * Shows the sign-up success screen and leaves it when the gotoLogin button is tapped or two
 * seconds after creation, whichever comes first. gotoLogin disposes both subscriptions and closes
 * the screen. When a sign-up result is stored, it then saves that password as an MD5 hash and as a
 * public-key encrypted copy, and posts an AutoLoginEvent.
 */
package app.im.ui.activity

import com.jakewharton.rxbinding2.view.RxView
import app.comm.CryptoUtils
import ak.event.AutoLoginEvent
import app.im.IdRes2
import app.im.LayoutRes
import ak.im.sdk.manager.AKeyManager
import ak.im.sdk.manager.AppConfigManager
import app.im.utils.EventBusHelper as EventUtils
import android.os.Bundle
import android.widget.Button
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SignUpSuccessActivity : SlideBaseActivity() {
  private var clickDisposable: Disposable? = null

  /**
   * Disposing both sources stops the other trigger from calling gotoLogin again once one of them
   * has fired. It also stops the timer when the activity is destroyed.
   */
  private fun cancelTask() {
    _task?.dispose()
    clickDisposable?.dispose()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(LayoutRes.activity_sign_up_success)

    // throttleFirst passes the first tap and drops further taps within the default response time.
    clickDisposable = RxView.clicks(findViewById<Button>(IdRes2.gotoLogin)!!)
        .throttleFirst(iBaseActivity.defaultClickEventResponseTime().toLong(), TimeUnit.MILLISECONDS)
        .subscribe {
          gotoLogin()
        }

    startAutoLogin()
  }

  private fun startAutoLogin() {
    val disposable = io.reactivex.Flowable.timer(2, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
          gotoLogin()
        }

    _task = disposable
  }

  fun gotoLogin(){
    cancelTask()
    finish()

    val signUpResult = AppConfigManager.getInstance().reqSignUpResult
    if(signUpResult != null) {
      val MD5password = CryptoUtils.MD5Encode(signUpResult.password)
      val encodePwd = AKeyManager.getInstance().encryptPasswordByPublicKey(signUpResult.password)
      AppConfigManager.getInstance().savePassword(MD5password, encodePwd)

      EventUtils.sendEvent(AutoLoginEvent("auto_login_after_sign_up"))
    }
  }

  override fun onDestroy() {
    cancelTask()

    super.onDestroy()
  }
}
