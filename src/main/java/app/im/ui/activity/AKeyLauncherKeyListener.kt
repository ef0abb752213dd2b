/*
 * Forwards key events with action 0 and code 66 to handleEnterKey, and returns false so the event
 * is never consumed.
 */
package app.im.ui.activity

import android.view.KeyEvent
import android.view.View

internal class AKeyLauncherKeyListener(private val activity: AKeyLauncherActivity) :
    View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {

        if (event.action == 0 && keyCode == 66) {
            activity.handleEnterKey()
        }
        return false
    }
}
