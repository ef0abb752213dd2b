/*
 * Opens the search screen in user-search mode, prefilled with the key captured when this listener
 * was built.
 */
package app.im.ui.activity

import android.view.View
import app.im.utils.ActivityNavigator

internal class AddPhoneSearchListener(private val activity: AddPhoneActivity, private val searchKey: String) : View.OnClickListener {
    override fun onClick(v: View) {
        ActivityNavigator.startSearchActivity(activity, "user_search", true, searchKey)
    }
}
