/*
 * Forwards a click to the location row, if the layout has one, so that both trigger the same
 * handler.
 */
package app.im.ui.activity

import android.view.View
import android.widget.LinearLayout
import app.im.IdRes2

internal class ProfileLocationClickListener(private val activity: ProfileActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val location = activity.findViewById<LinearLayout>(IdRes2.layout_location)
        if (location != null) {
            location.performClick()
        }
    }
}
