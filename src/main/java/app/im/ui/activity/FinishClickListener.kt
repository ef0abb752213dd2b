/*
 * Click handler that finishes the given activity.
 */
package app.im.ui.activity

import android.view.View

class FinishClickListener(private val activity: BaseInputActivity): View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }

}
