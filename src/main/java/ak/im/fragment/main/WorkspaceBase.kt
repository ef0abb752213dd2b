package ak.im.fragment.main

import ak.event.SecurityChangedEvent
import androidx.fragment.app.Fragment

/**
 * The base of the main screen's workspace tab: what the main screen tells it.
 */
abstract class WorkspaceBase : Fragment() {

    /** Security mode was switched: the apps that depend on it change. */
    abstract fun handleSecurityChangedEvent(event: SecurityChangedEvent)
}
