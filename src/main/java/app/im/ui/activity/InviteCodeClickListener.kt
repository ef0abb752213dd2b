/*
 * Click handler that calls InviteCodeActivity.saveInviteCodeToAlbum.
 */
package app.im.ui.activity

import android.view.View

internal class InviteCodeClickListener(private val activity: InviteCodeActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        activity.saveInviteCodeToAlbum()
    }
}
