/*
 * Click listener that only finishes ChooseEnterpriseActivity, closing it.
 */
package app.im.ui.activity

import android.view.View

internal class ChooseEnterpriseFinishListener(private val activity: ChooseEnterpriseActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
