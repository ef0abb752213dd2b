/*
 * A pull-to-refresh gesture reloads the activity's data, passing true to refreshData.
 */
package app.im.ui.activity

import com.baoyz.widget.PullRefreshLayout

class FortuneDetailRefreshListener(private val activity: FortuneDetailActivity) : PullRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        activity.refreshData(true)
    }
}
