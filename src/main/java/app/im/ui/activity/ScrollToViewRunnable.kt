/*
 * Scrolls the activity's scroll view so that the top of the TextView, including its top margin,
 * lines up with the top of the viewport.
 */
package app.im.ui.activity

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

internal class ScrollToViewRunnable(
    private val view: TextView,
    private val activity: WorkflowApplyActivity,
    private val text: String,
    private val group: ViewGroup
)
    : Runnable {
    override fun run() {
        val lp = view.layoutParams as LinearLayout.LayoutParams
        // This assumes the view sits at the bottom of group. For example, bottom 1200, height 100
        // and margin 20 give a scroll y of 1080.
        activity.mScrollView.scrollTo(0, group.bottom - view.height - lp.topMargin)
    }
}
