/*
 * Forwards a click on any attached view to BeepSettingActivity.displayCurrency, without looking at
 * which view was clicked.
 */
package app.im

import android.view.View

internal class ActionClickListener(
        private val activity: BeepSettingActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.displayCurrency()
    }
}
