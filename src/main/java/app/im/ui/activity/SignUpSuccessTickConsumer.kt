/*
 * Consumer that calls gotoLogin for each Long it receives, ignoring the value itself.
 */
package app.im.ui.activity

import io.reactivex.functions.Consumer

/**
 * 注册成功消费
 */
internal class SignUpSuccessTickConsumer(private val activity: SignUpSuccessActivity) : Consumer<Long> {
    override fun accept(t: Long) {
        activity.gotoLogin()
    }
}
