/*
 * Passes a tap on to the location row's own click handler, and does nothing when the row is
 * absent.
 */
package app.im.ui.activity

import android.view.View
import android.widget.LinearLayout
import app.im.IdRes2

internal class ProfileLocationTapListener(private val activity: ProfileActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val containerView = activity.findViewById<LinearLayout>(IdRes2.layout_location)
        containerView?.performClick()
    }
}
