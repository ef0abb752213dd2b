/*
 * Notification list screen with three pages (all, friend, group) held in a view pager. A
 * magic-indicator tab strip is bound to the pager. Both the back icon and the back key just finish
 * the activity, and the delete icon has its own listener. finishWhenUnSe is checked on every
 * start.
 */
package app.im.ui.activity

import app.im.IdRes
import app.im.LayoutRes
import app.im.StringRes
import ak.im.fragment.notification.NotificationFragments
import ak.im.ui.adapter.NotificationPagerAdapter
import ak.im.ui.view.intfer.INotificationActivity

import android.os.Bundle
import android.view.Window
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.magicindicator.MagicIndicator
import com.magicindicator.ViewPagerHelper
import com.magicindicator.buildins.commonnavigator.CommonNavigator

class NotificationListActivity : SwipeBackActivity(), INotificationActivity {

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_notification)
        initView()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onStart() {
        super.onStart()
        finishWhenUnSe()
    }

    fun initView() {
        findViewById<ImageView>(IdRes.mIVBack).setOnClickListener(NotificationListBackClickListener(this))
        findViewById<ImageView>(IdRes.mIVDelete).setOnClickListener(NotificationDeleteClickListener(this))

        //init view pager
        val fragList = ArrayList<Fragment>()
        // The fragment order must match the title order below, because the indicator binds tab i
        // to page i.
        fragList.add(NotificationFragments.newInstance("type_notification_fragment_all"))
        fragList.add(NotificationFragments.newInstance("type_notification_fragment_friend"))
        fragList.add(NotificationFragments.newInstance("type_notification_fragment_group"))
        findViewById<ViewPager>(IdRes.mVPNotificationList).adapter = NotificationPagerAdapter(supportFragmentManager, fragList)

        // init magic indicator
        val titles = listOf(getString(StringRes.notice_all), getString(StringRes.notice_friend), getString(StringRes.notice_group))
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the three tabs across the full width instead of letting them scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.scrollPivotX = 0.65f
        val adapter = NotificationNavigatorAdapter(this, titles)
        commonNavigator.adapter = adapter
        findViewById<MagicIndicator>(IdRes.mMagicIndicator).navigator = commonNavigator
        // Binding keeps the two in sync: swiping a page moves the indicator, and tapping a tab
        // changes the page.
        ViewPagerHelper.bind(findViewById(IdRes.mMagicIndicator), findViewById<ViewPager>(IdRes.mVPNotificationList))
    }
}
