/*
 * On a forwarding error it only hides the progress dialog, and nothing is shown to the user.
 */
package app.im.ui.activity

import io.reactivex.functions.Consumer

internal class TransmitErrorConsumer(private val owner: ForwardController) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        owner.activity.iBaseActivity.dismissPGDialog()
    }
}
