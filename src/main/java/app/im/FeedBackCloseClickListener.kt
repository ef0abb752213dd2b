/*
 * Ends the given FeedBackActivity by calling finish on each click of an attached view.
 */
package app.im

import android.view.View

internal class FeedBackCloseClickListener(
        private val activity: FeedBackActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.finish()
    }
}
