/*
 * Click handler that writes a fixed purpose value into the intent given at construction and starts
 * it from the input-profiles activity.
 */
package app.im.ui.activity

import android.content.Intent
import android.view.View

internal class InputProfilesNextClickListener(private var activity: InputProfilesActivity, private var intent: Intent) : View.OnClickListener {

    override fun onClick(v: View?) {
        intent.putExtra("purpose", "62c151646774c20e")
        activity.startActivity(intent)
    }
}
