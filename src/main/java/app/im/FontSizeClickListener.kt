/*
 * Starts FontSizeActivity from BeepSettingActivity on each click, passing a string extra keyed
 * "enterprise" whose value is also "enterprise".
 */
package app.im

import android.content.Intent
import android.view.View
import app.im.ui.activity.FontSizeActivity

internal class FontSizeClickListener(
        private val activity: BeepSettingActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // A new Intent is built per click, so each launch carries only this one extra.
        Intent(activity, FontSizeActivity::class.java).apply {
            putExtra("enterprise", "enterprise")
            activity.startActivity(this)
        }
    }
}
