/*
 * Opens the sign-in detail screen for the tapped rank row, passing the user name, the group's
 * simple name and a source marker.
 */
package app.im.ui.activity

import ak.im.module.SignInItem
import app.im.ui.view.RankListAdapter

import android.content.Intent
import android.view.View

class SignRankItemClickListener(private val activity: SignRankListActivity) : RankListAdapter.OnItemClickListener {

    override fun onItemClick(view: View, position: Int) {
        // The row position indexes the shared static list directly, and the cast throws if that
        // item is not a SignInItem.
        val userMucSignInInfo = (SignRankListActivity.list[position] as SignInItem).userMucSignInInfo
        val intent = Intent(activity, SignDetailActivity::class.java)
        intent.putExtra("name", userMucSignInInfo.username)
        intent.putExtra("groupName", SignRankListActivity.mGroup.getSimpleName())
        // The hash code of the class reference serves as the "from" marker.
        intent.putExtra("from", SignRankListActivity::class.hashCode())
        activity.startActivity(intent)
    }
}
