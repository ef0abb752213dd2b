/*
 * Any click on the attached view ends the enterprise selection in the owning activity.
 */
package app.im.ui.activity

import android.view.View

class ChooseEnterpriseClickListener(private val activity: ChooseEnterpriseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finishSelection()
    }
}
