/*
 * Shows the add-phone search result once a boolean arrives, whether it is true or false.
 */
package app.im.ui.activity

import io.reactivex.functions.Consumer

internal class AddPhoneBooleanConsumer(private val activity: AddPhoneActivity) : Consumer<Boolean> {
    override fun accept(success: Boolean) {
        activity.showSearchResult()
    }
}
