/*
 * Forwards a generic callback to the add-phone screen so that the screen reloads its data.
 */
package app.im.ui.activity

import app.im.listener.OnCallbackListener

internal class AddPhoneCallback(private val activity: AddPhoneActivity) : OnCallbackListener {
    override fun callback() {
        activity.reloadData()
    }
}
