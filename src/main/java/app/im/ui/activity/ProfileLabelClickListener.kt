/*
 * Profile-screen click listener that opens the label screen through ActivityNavigator, using the
 * activity's iBaseActivity.
 */
package app.im.ui.activity

import app.im.utils.ActivityNavigator

import android.view.View

internal class ProfileLabelClickListener(private val activity: ProfileActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        ActivityNavigator.startLabelActivity(activity.iBaseActivity)
    }
}
