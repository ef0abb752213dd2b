/*
 * Opens the user-info edit screen for a result, with request code 30 and the user's WhatsApp id,
 * passing null when mUser is null.
 */
package app.im.ui.activity

import android.view.View

class WhatsAppClickListener(private val activity: ProfileActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        UserInfoModActivity.startForResult(activity, 30, activity.mUser?.getWhatsAppId())
    }
}
