/*
 * Closes the change-password screen when the attached view is clicked.
 */
package app.im.ui.activity

import android.view.View

internal class ModifyPasswordFinishListener(private val activity: ModifyPasswordActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
