/*
 * Closes the owning BeepSettingActivity by calling finish whenever an attached view is clicked.
 */
package app.im

import android.view.View

internal class CloseClickListener(
        private val activity: BeepSettingActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.finish()
    }
}
