/*
 * When clicked, this hides the keyboard using the clicked view's window token and then runs the
 * activity's search.
 */
package app.im.ui.activity

import android.view.View

class NewChooseEnterpriseClickListener(private val activity: NewChooseEnterpriseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.hideSoftInput(v.windowToken)
        activity.handleSearchAction()
    }
}
