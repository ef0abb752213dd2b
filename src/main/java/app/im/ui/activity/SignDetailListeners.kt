package app.im.ui.activity

import ak.im.module.Group
import android.content.Intent
import android.view.View

/** Pages the calendar one month back. */
internal class LastMonthClickListener(private val activity: SignDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.setScrollTime(-1)
    }
}

/** Pages the calendar one month on. */
internal class NextMonthClickListener(private val activity: SignDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.setScrollTime(1)
    }
}

/** Signs the user in to the group for today. */
internal class SignClickListener(private val activity: SignDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.signIn(activity.groupName, false)
    }
}

/** Opens the group's sign-in ranking, marked as started from this screen. */
internal class RankClickListener(private val activity: SignDetailActivity, private val group: Group) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(activity, SignRankListActivity::class.java)
        intent.putExtra(Group.groupKey, group.name)
        intent.putExtra("from", SignDetailActivity::class.hashCode())
        activity.startActivity(intent)
    }
}
