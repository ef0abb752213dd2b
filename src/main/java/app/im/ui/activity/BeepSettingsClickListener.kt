/*
 * Opens the settings screen from the registration screen on click, with no extras.
 */
package app.im.ui.activity

import android.content.Intent
import android.view.View
import app.im.BeepSettingActivity

internal class BeepSettingsClickListener(private val activity: BeepRegisterActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(activity, BeepSettingActivity::class.java)
        activity.startActivity(intent)
    }
}
