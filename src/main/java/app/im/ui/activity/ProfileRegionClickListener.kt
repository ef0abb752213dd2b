/*
 * When clicked, this opens province selection with the current user's region, using an empty
 * string if it is null. The result comes back with request code 1. If the current user is missing,
 * it logs a warning and stops.
 */
package app.im.ui.activity

import android.content.Intent
import android.view.View
import ak.im.sdk.manager.UserManager
import app.im.utils.Logger

class ProfileRegionClickListener(private val activity: ProfileActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val user = UserManager.getInstance().userMe
        if (user == null) {
            Logger.w("ProfileActivity", "user me is null-region")
            return
        }
        val intent = Intent()
        intent.setClass(activity.context, LocationProvinceActivity::class.java)
        intent.putExtra("location", user.region ?: "")
        activity.startActivityForResult(intent, 1)
    }
}
