/*
 * Opens FeedBackActivity from BeepSettingActivity on each click, building a new explicit Intent
 * every time.
 */
package app.im

import android.content.Intent
import android.view.View

internal class FeedBackClickListener(
        private val activity: BeepSettingActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, FeedBackActivity::class.java))
    }
}
