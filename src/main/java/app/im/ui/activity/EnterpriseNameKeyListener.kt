package app.im.ui.activity

import android.view.KeyEvent
import android.view.View

/** Enter in the enterprise name field searches, as the sure button does. */
internal class EnterpriseNameKeyListener(private val activity: NewChooseEnterpriseActivity) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.hideSoftInput(v.windowToken)
            activity.handleSearchAction()
            return true
        }
        return false
    }
}
