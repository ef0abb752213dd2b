/*
 * Click handler that takes the User stored in the clicked view's tag, records it as the activity's
 * selected user, then starts adding that user as a friend.
 */
package app.im.ui.activity

import android.view.View
import ak.im.module.User
import app.im.utils.ActivityNavigator

class AddFriendClickListener(private val activity: AddPhoneActivity): View.OnClickListener {

    override fun onClick(v: View) {

        activity.selectedUser = v.tag as User
        ActivityNavigator.addFriend(activity.selectedUser!!, activity)
    }

}
