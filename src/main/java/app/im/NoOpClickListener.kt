/*
 * A single shared instance that accepts clicks and ignores them, so one object can serve every
 * view that needs a listener.
 */
package app.im

import android.view.View

internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(view: View) {
    }
}
