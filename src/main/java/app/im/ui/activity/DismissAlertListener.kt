/*
 * Click handler that closes the activity's alert dialog, whichever view was clicked.
 */
package app.im.ui.activity

import android.view.View

class DismissAlertListener(private val activity: BaseActivityImpl) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.dismissAlertDialog()
    }
}
