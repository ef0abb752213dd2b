package app.im.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import ak.im.module.User
import ak.im.sdk.manager.UserManager
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import app.im.utils.ActivityNavigator
import app.im.utils.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Adds contacts by phone number (from AddUserActivity): the number typed is looked up on the
 * server; each user found gets a row with an "add" button (AddFriendClickListener, the friend
 * request written on FriendValidationActivity), the row under the list searches all users for
 * the number (AddPhoneSearchListener). The result is looked up again when the security mode
 * changes (AddPhoneCallback).
 */
class AddPhoneActivity : SwipeBackActivity() {

    /** The user whose "add" was tapped last. */
    var selectedUser: User? = null

    /** The number last searched, and the users found for it. */
    private var phone: String? = null
    private val found = ArrayList<User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_add_phone)
        findViewById<View>(IdRes2.tv_title_back).setOnClickListener(AddPhoneFinishListener(this))
        val input = findViewById<EditText>(IdRes2.et_add_phone)
        findViewById<View>(IdRes2.btn_add_phone_search).setOnClickListener {
            val number = input.text.toString().trim()
            if (!number.matches(Regex("\\+?[0-9]{5,15}"))) {
                iBaseActivity.showToast(getString(StringRes.add_phone_invalid))
            } else {
                phone = number
                reloadData()
            }
        }
        iBaseActivity.registerSecurityChangedListener(AddPhoneCallback(this))
    }

    /** Looks the last number up on the server again; the rows follow (AddPhoneBooleanConsumer). */
    fun reloadData() {
        val number = phone ?: return
        Observable.fromCallable {
            val result = UserManager.getInstance().queryUsersByPhone(number)
                ?: throw IllegalStateException("no answer")
            val users: List<User> = result.getmQueryedUsers() ?: emptyList()
            synchronized(found) {
                found.clear()
                found.addAll(users)
            }
            users.isNotEmpty()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(AddPhoneBooleanConsumer(this)) {
                Logger.w("AddPhoneActivity", "search $number failed: $it")
                iBaseActivity.showToast(getString(StringRes.net_err_op_failed))
            }
    }

    /** Shows a row per user found (or that none was), and the search-all row for the number. */
    fun showSearchResult() {
        val list = findViewById<LinearLayout>(IdRes2.ll_add_phone_result)
        list.removeAllViews()
        val users = synchronized(found) { ArrayList(found) }
        for (user in users) {
            val row = LayoutInflater.from(this).inflate(LayoutRes.add_phone_item, list, false)
            row.findViewById<TextView>(IdRes2.tv_add_phone_name).text = user.displayName
            val add = row.findViewById<TextView>(IdRes2.tv_add_phone_add)
            if (UserManager.getInstance().contactersContainsKey(user.name)) {
                add.setText(StringRes.add_phone_added)
                add.isEnabled = false
            } else {
                add.tag = user
                add.setOnClickListener(AddFriendClickListener(this))
            }
            list.addView(row)
        }
        val none = findViewById<TextView>(IdRes2.tv_add_phone_none)
        none.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
        val more = findViewById<TextView>(IdRes2.tv_add_phone_search_all)
        more.text = getString(StringRes.add_phone_search_all, phone)
        more.visibility = View.VISIBLE
        more.setOnClickListener(AddPhoneSearchListener(this, phone!!))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the request written for the user whose "add" was tapped
        if (requestCode == 50 && resultCode == Activity.RESULT_OK && selectedUser != null) {
            val tips = data?.getStringExtra("ver_tips_key")
            ActivityNavigator.addUser(selectedUser, if (tips.isNullOrEmpty()) null else tips, true)
        }
    }
}
