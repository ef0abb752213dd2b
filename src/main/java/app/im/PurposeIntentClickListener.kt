/*
 * Writes a fixed "purpose" extra into an Intent supplied by the caller and starts it from
 * BeepSettingActivity on every click.
 */
package app.im

import android.content.Intent
import android.view.View

internal class PurposeIntentClickListener(
        private val activity: BeepSettingActivity,
        private val intent: Intent
) : View.OnClickListener {

    override fun onClick(view: View) {
        // putExtra changes the caller's Intent object itself, and repeat clicks overwrite the same
        // key.
        intent.putExtra("purpose", "62c151646774c20e")
        activity.startActivity(intent)
    }
}
