/*
 * Calls finish on the BeepInputDataActivity it was built with whenever an attached view is
 * clicked.
 */
package app.im

import android.view.View

internal class FinishClickListener(
        private val activity: BeepInputDataActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.finish()
    }
}
