/*
 * Closes the add-phone screen when the attached view is clicked.
 */
package app.im.ui.activity

import android.view.View

internal class AddPhoneFinishListener(private val activity: AddPhoneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
