package app.im.ui.activity

import android.view.View

/** On the "sign-in is closed" banner: opens the sign-in settings, where it can be switched on. */
internal class ToOpenSignClickListener(private val activity: SignRankListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.goToSetting(SignRankListActivity.mGroup)
    }
}

/** The settings button: opens the group's sign-in settings. */
internal class SignSettingClickListener(private val activity: SignRankListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.goToSetting(SignRankListActivity.mGroup)
    }
}

/** The consecutive-days tab: hides the cumulative tab's mark and loads that ranking. */
internal class SignContinuClickListener(private val activity: SignRankListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.gone(activity.sign_cumulative_view)
        activity.initListData(0)
    }
}

/** The cumulative tab: shows its mark and loads that ranking. */
internal class SignCumulativeClickListener(private val activity: SignRankListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.visible(activity.sign_cumulative_view)
        activity.initListData(1)
    }
}

/** The order button: turns the shown ranking upside down. */
internal class SignRankClickListener(private val activity: SignRankListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        SignRankListActivity.order = !SignRankListActivity.order
        SignRankListActivity.list.reverse()
        activity.rank_list.adapter?.notifyDataSetChanged()
    }
}
