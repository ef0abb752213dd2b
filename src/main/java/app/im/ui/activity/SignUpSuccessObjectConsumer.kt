/*
 * Consumer that calls gotoLogin on the success screen for any emitted object, ignoring the object
 * itself.
 */
package app.im.ui.activity

import io.reactivex.functions.Consumer

/**
 * 注册成功消费
 */
internal class SignUpSuccessObjectConsumer(private val activity: SignUpSuccessActivity) : Consumer<Any> {
    override fun accept(t: Any?) {
        activity.gotoLogin()
    }
}
