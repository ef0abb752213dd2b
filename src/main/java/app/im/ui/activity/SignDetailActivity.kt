/*
 * Shows one user's sign-in history for a group on a month calendar, with continuous, total and
 * current-month counts and, on the user's own page, a sign-in button. onCreate resolves the user
 * from the "name" extra and the group from "groupName". initData wires the views and starts both
 * the shown month and the lowest reachable month at the calendar's current month. getSignData then
 * fetches records in the background, and dealSignData marks each signed day in map and lowers the
 * bound to the earliest record. setScrollTime pages between that bound and the current month, and
 * signIn posts today's sign-in and bumps the counters shown on screen.
 */
package app.im.ui.activity

import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.im.R
import ak.im.module.User
import ak.im.sdk.manager.AvatarManager
import ak.im.sdk.manager.GroupManager
import ak.im.sdk.manager.GroupManager as GroupInfoManager
import ak.im.sdk.manager.UserManager
import app.im.utils.DateUtils
import app.im.utils.Logger
import ak.extension.gone
import ak.extension.visible
import ak.view.CircleImageView
import com.asim.protobuf.Akeychat
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.Date
import java.util.HashMap

class SignDetailActivity : SwipeBackActivity() {
    val TAG = "SignDetailActivity"

    lateinit var user: User
    private var isMe: Boolean = false
    lateinit var groupName: String

    /**
     * Month currently displayed, with months numbered 1 to 12 to match the CalendarView's
     * curMonth.
     */
    private var showYear: Int = 0
    private var showMonth: Int = 0
    /**
     * Earliest year and month that backward paging may reach; dealSignData moves it to the oldest
     * record.
     */
    private var minYear: Int = 0
    private var minMonth: Int = 0
    /**
     * Time of a record that falls on today, in milliseconds, used for the "signed at" label.
     */
    private var currentSign: Long = 0
    private var currentMonthSignTimes: Int = 0

    /**
     * Days to mark on the calendar, keyed by the Calendar's toString; both getSignData and signIn
     * pass the whole map to setSchemeDate.
     */
    lateinit var map: HashMap<String, Calendar>
    private var isSign: Boolean = false
    /**
     * True when the "from" extra equals SignRankListActivity's class hashCode; it hides the rank
     * icon, sign button and sign time.
     */
    var from = false


    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_detail)

        val userName = intent.getStringExtra("name")
        groupName = intent.getStringExtra("groupName")

        // An unknown name falls back to an empty User, so the calls below still get a non-null
        // user.
        user = UserManager.getInstance().getUserInfoByName(userName) ?: User()
        isMe = UserManager.getInstance().isUserMebyJID(user.jid)

        // initData must run first: it creates map and sets from, and the response handler in
        // getSignData reads both.
        initData()
        getSignData()
    }

    /**
     * 获取签到数据
     */
    private fun getSignData() {
        // The dialog is dismissed as the first step on the UI thread, so every outcome below
        // closes it.
        iBaseActivity.showPGDialog("")
        doAsync {
            val response = GroupManager.getInstance().getSingleSignDataFromServer(groupName, user.name)
            uiThread {
                iBaseActivity.dismissPGDialog()
                // A null response is only logged, so the counters keep whatever text the layout
                // gives them.
                if (response == null) {
                    Logger.d(TAG, "response is null")
                    return@uiThread
                }
                if (response.result.returnCode == 0) {
                    val recordList = response.recordList
                    // Returning on an empty list also keeps dealSignData from reading
                    // sortedList[0] of an empty list.
                    if (recordList == null || recordList.isEmpty()) {
                        return@uiThread
                    }
                    // Must run before the lines below, which read the map, currentMonthSignTimes,
                    // isSign and currentSign that it fills.
                    dealSignData(response.recordList)
                    //连续:- 累计：- 本月：-
                    this@SignDetailActivity.findViewById<TextView>(R.id.sign_continu).text = response.continuousSigninCount.toString()
                    this@SignDetailActivity.findViewById<TextView>(R.id.sign_cumulative).text = response.allSigninCount.toString()

                    this@SignDetailActivity.findViewById<CalendarView>(R.id.calendarView).setSchemeDate(map)

                    this@SignDetailActivity.findViewById<TextView>(R.id.sign_current).text = currentMonthSignTimes.toString()
                    // The button state is set only on the user's own page when it was not opened
                    // from the rank list.
                    if (isMe && !from) {
                        if (isSign) {
                            this@SignDetailActivity.findViewById<Button>(R.id.signBtn).isEnabled = false
                            this@SignDetailActivity.findViewById<Button>(R.id.signBtn).setTextColor(ContextCompat.getColor(this@SignDetailActivity, R.color.black_33))
                            this@SignDetailActivity.findViewById<Button>(R.id.signBtn).setBackgroundResource(R.drawable.btn_gray_rectangle_sign)
                            this@SignDetailActivity.findViewById<Button>(R.id.signBtn).setText(R.string.group_sign_in_today)
                            // If the formatted text holds a space, only the token after the first
                            // space is shown; otherwise the whole text is kept.
                            var mdhm = DateUtils.getMDHM(currentSign)
                            val split = mdhm.split(" ").toMutableList()
                            if (split.size > 1) {
                                mdhm = split[1]
                            }
                            this@SignDetailActivity.findViewById<TextView>(R.id.sign_time).text = getString(R.string.sign_detail_time, mdhm)
                            this@SignDetailActivity.findViewById<TextView>(R.id.sign_time).visible()
                        } else {
                            this@SignDetailActivity.findViewById<Button>(R.id.signBtn).isEnabled = true
                            this@SignDetailActivity.findViewById<Button>(R.id.signBtn).setTextColor(ContextCompat.getColor(this@SignDetailActivity, R.color.white))
                            this@SignDetailActivity.findViewById<Button>(R.id.signBtn).setBackgroundResource(R.drawable.btn_positive_selector)
                            this@SignDetailActivity.findViewById<TextView>(R.id.sign_time).gone()
                        }
                    }
                } else {
                    iBaseActivity.showToast(response.result.description)
                }
            }
        }
    }

    /**
     * Walks the records once with one shared java.util.Calendar in the default time zone. It
     * compares each record with the CalendarView's current date, then finds the oldest record to
     * set the paging bound.
     */
    private fun dealSignData(list: List<Akeychat.MucSignInUserRecord>) {
        val instance = java.util.Calendar.getInstance()
        for (item in list) {
            val date = Date(item.signinTime)
            instance.time = date
            // java.util.Calendar months start at 0, so a record in March gives MONTH 2, and the +1
            // makes it 3 to match curMonth.
            if (instance.get(java.util.Calendar.YEAR) == this.findViewById<CalendarView>(R.id.calendarView).curYear &&
                    (instance.get(java.util.Calendar.MONTH) + 1) == this.findViewById<CalendarView>(R.id.calendarView).curMonth) {
                // Counts records rather than days, so two records on the same day add two.
                this.currentMonthSignTimes++
            }
            if ((instance.get(java.util.Calendar.YEAR) == this.findViewById<CalendarView>(R.id.calendarView).curYear) &&
                    (instance.get(java.util.Calendar.MONTH) + 1) == this.findViewById<CalendarView>(R.id.calendarView).curMonth &&
                    (instance.get(java.util.Calendar.DAY_OF_MONTH)) == this.findViewById<CalendarView>(R.id.calendarView).curDay) {
                // If several records fall on today, currentSign keeps the last one in list order.
                this.isSign = true
                this.currentSign = item.signinTime
            }
            val schemeCalendar = this.setSchemeCalendar(instance.get(java.util.Calendar.YEAR),
                    (instance.get(java.util.Calendar.MONTH) + 1), instance.get(java.util.Calendar.DAY_OF_MONTH))
            this.map[schemeCalendar.toString()] = schemeCalendar
        }
        val sortedList = list.sortedBy {
            it.signinTime
        }
        // sortedList[0] is the earliest record. It sets the earliest month
        // that backward paging may reach.
        instance.time = Date(sortedList[0].signinTime)
        // This replaces the current-month bound set in initData, so a first record from three
        // months ago allows paging back three months.
        this.minMonth = instance.get(java.util.Calendar.MONTH) + 1
        this.minYear = instance.get(java.util.Calendar.YEAR)
    }


    private fun initData() {
        //返回
        this.findViewById<TextView>(R.id.tv_title_back).setOnClickListener(BackClickListener(this@SignDetailActivity))
        //头像名字号码
        AvatarManager.getInstance().displayUserAvatar(user, this.findViewById<CircleImageView>(R.id.head_user_calendar))
        this.findViewById<TextView>(R.id.user_name).text = user.nickName
        this.findViewById<TextView>(R.id.user_number).text = user.akeyId
        //日历
        this.findViewById<CalendarView>(R.id.calendarView).setMonthViewScrollable(false)
        this.showYear = this.findViewById<CalendarView>(R.id.calendarView).curYear
        this.showMonth = this.findViewById<CalendarView>(R.id.calendarView).curMonth
        // The bound starts at the current month, so backward paging stays blocked until
        // dealSignData lowers it.
        this.minYear = this.findViewById<CalendarView>(R.id.calendarView).curYear
        this.minMonth = this.findViewById<CalendarView>(R.id.calendarView).curMonth
        this.findViewById<TextView>(R.id.calendar_time_text).text = this.getString(R.string.sign_detail_date, this.findViewById<CalendarView>(R.id.calendarView).curYear, this.findViewById<CalendarView>(R.id.calendarView).curMonth)
        this.findViewById<FrameLayout>(R.id.calendar_last_month).setOnClickListener(LastMonthClickListener(this@SignDetailActivity))
        this.findViewById<FrameLayout>(R.id.calendar_next_month).setOnClickListener(NextMonthClickListener(this@SignDetailActivity))
        this.findViewById<Button>(R.id.signBtn).setOnClickListener(SignClickListener(this@SignDetailActivity))

        // The map is created before the group check, so it exists even when the activity finishes
        // below.
        map = HashMap()
        val group = GroupInfoManager.getInstance().getGroupBySimpleName(groupName)
        if (group == null) {
            this@SignDetailActivity.finish()
            Logger.d(TAG, "group is null  finished")
            return
        }
        this.findViewById<ImageView>(R.id.rank).setOnClickListener(RankClickListener(this@SignDetailActivity, group))
        //判断有无权限看排行榜
        var showRank = false
        // The rank icon is shown to everyone when sign-in data is public, and otherwise only to
        // the group owner.
        if (!group.isPublicOfSign) {
            showRank = group.isOwner(UserManager.getInstance().userMe.jid)
        } else {
            showRank = true
        }
        if (showRank) {
            this.findViewById<ImageView>(R.id.rank).visible()
        } else {
            this.findViewById<ImageView>(R.id.rank).gone()
        }
        // Opening from the rank list shows the user number and hides the sign controls and rank
        // icon.
        from = intent.getIntExtra("from", 0) == SignRankListActivity::class.hashCode()
        if (from) {
            this.findViewById<ImageView>(R.id.rank).gone()
            this.findViewById<TextView>(R.id.one).visible()
            this.findViewById<TextView>(R.id.user_number).visible()
            this.findViewById<Button>(R.id.signBtn).gone()
            this.findViewById<TextView>(R.id.sign_time).gone()
        } else {
            this.findViewById<TextView>(R.id.one).gone()
            this.findViewById<TextView>(R.id.user_number).gone()
            this.findViewById<Button>(R.id.signBtn).visible()
        }
    }

    /**
     * Builds a calendar-view date from a 1-based month, ready to be a key and value in map.
     */
    private fun setSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }

    /**
     * 滑动到上一月(-1) 下一月(1)
     */
    fun setScrollTime(i: Int) {
        // 1,年月处理
        var toYear: Int = this.showYear
        // Written for steps of one month: showMonth 1 with i = -1 gives 0, which wraps to month 12
        // of the previous year.
        var toMonth: Int = this.showMonth + i
        if (toMonth > 12) {
            toMonth = 1
            toYear = toYear + 1
        } else if (toMonth <= 0) {
            toMonth = 12
            toYear = toYear - 1
        }
        Logger.d(TAG, "to month: $toMonth  to  year: $toYear\n  minYear: $minYear  minMonth: $minMonth")

        // 2,是否在可显示的范围内
        if (toYear * 12 + toMonth >= this.minYear * 12 + this.minMonth && toYear * 12 + toMonth <= this.findViewById<CalendarView>(R.id.calendarView).curYear * 12 + this.findViewById<CalendarView>(R.id.calendarView).curMonth) {
            this.findViewById<TextView>(R.id.calendar_time_text).text = this.getString(R.string.sign_detail_date, toYear, toMonth)
            // 3,切换月
            if (i > 0) {
                this.findViewById<CalendarView>(R.id.calendarView).scrollToNext()
            } else {
                this.findViewById<CalendarView>(R.id.calendarView).scrollToPre()
            }
            // 4,切换年月
            this.showMonth = toMonth
            this.showYear = toYear
        }
    }

    /**
     * Sends the sign-in request off the main thread, then updates the page on the UI thread.
     */
    internal fun signIn(name: String, isAuto: Boolean) {
        doAsync {
            val response = GroupManager.getInstance().signIn(name, isAuto)
            // A null response shows the failure toast and leaves the calendar and counters
            // unchanged.
            if (response == null) {
                this@SignDetailActivity.iBaseActivity.showToast(this@SignDetailActivity.iBaseActivity.getString(R.string.group_sign_in_failed))
                return@doAsync
            }
            uiThread {
                if (response.result.returnCode == 0) {
                    this@SignDetailActivity.iBaseActivity.showToast(this@SignDetailActivity.iBaseActivity.getString(R.string.group_sign_in_success))
                    // Today is added to the same map the fetched records filled, and the whole map
                    // is applied again.
                    val schemeCalendar = setSchemeCalendar(this@SignDetailActivity.findViewById<CalendarView>(R.id.calendarView).curYear,
                            this@SignDetailActivity.findViewById<CalendarView>(R.id.calendarView).curMonth,
                            this@SignDetailActivity.findViewById<CalendarView>(R.id.calendarView).curDay)
                    map[schemeCalendar.toString()] = schemeCalendar
                    this@SignDetailActivity.findViewById<CalendarView>(R.id.calendarView).setSchemeDate(map)
                    this@SignDetailActivity.findViewById<Button>(R.id.signBtn).isEnabled = false
                    this@SignDetailActivity.findViewById<Button>(R.id.signBtn).setTextColor(ContextCompat.getColor(this@SignDetailActivity, R.color.black_33))
                    this@SignDetailActivity.findViewById<Button>(R.id.signBtn).setBackgroundResource(R.drawable.btn_gray_rectangle_sign)

                    this@SignDetailActivity.findViewById<Button>(R.id.signBtn).setText(R.string.group_sign_in_today)
                    this@SignDetailActivity.findViewById<TextView>(R.id.sign_time).visible()
                    // The server's sign-in time is formatted with the date-time pattern, and the
                    // part after the first space is shown as the time.
                    val signTime = DateUtils.getDate(response.signinTime, getString(R.string.yyyy_mm_dd_hh_mm))
                    val signSplit = signTime.split(" ")
                    this@SignDetailActivity.findViewById<TextView>(R.id.sign_time).text = getString(R.string.sign_detail_time, signSplit[1])
                    // Each of the three counters goes up by one in place, with no new fetch from
                    // the server.
                    signSuccessAddTimesByAuto(this@SignDetailActivity.findViewById<TextView>(R.id.sign_continu))
                    signSuccessAddTimesByAuto(this@SignDetailActivity.findViewById<TextView>(R.id.sign_current))
                    signSuccessAddTimesByAuto(this@SignDetailActivity.findViewById<TextView>(R.id.sign_cumulative))

                } else {
                    this@SignDetailActivity.iBaseActivity.showToast(response.result.description)
                }
            }
        }
    }

    /**
     * 签到成功后，对应的用户本月、连续、累计次数都增加一次
     * */
    private fun signSuccessAddTimesByAuto(textView: TextView) {
        // The view's text must be a plain integer, as getSignData sets it, so "4" becomes "5".
        val but = Integer.parseInt(textView.text.toString())
        textView.text = (but + 1).toString()
    }
}
