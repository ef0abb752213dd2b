/*
 * Shows a group's sign-in screen: when sign-in is open it fills a vertical ranking list from the
 * server, otherwise it shows a banner and a button to open sign-in. onCreate resolves the group
 * from the "aim_group" extra and wires the click handlers. onResume picks the open or closed
 * layout by comparing the group's flag with the stored model string. State lives in companion
 * fields, so onCreate and initRank must set mGroup and list before initListData reads them.
 */
package app.im.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import app.im.DrawableIds
import app.im.LayoutRes
import ak.im.module.Group
import ak.im.module.SignInItem
import ak.im.sdk.manager.AvatarManager
import ak.im.sdk.manager.GroupManager
import ak.im.sdk.manager.GroupManager as GroupInfoManager
import app.im.ui.view.RankListAdapter
import app.im.utils.Logger
import com.asim.protobuf.Akeychat
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SignRankListActivity : SlideBaseActivity() {

    fun initListData(type: Int) {
        // Type 1 ranks by all-time sign-in count, and any other value ranks by continuous count.
        val way = if (type == 1) Akeychat.RankingType.AllSignInCountDescType else Akeychat.RankingType.ContinuousSignInCountDescType
        doAsync {
            val result = GroupManager.getInstance().getGroupSignInfoFromServer(mGroup.simpleName, way)
            uiThread {
                // The dialog is dismissed even when the result is null, and a null result leaves
                // the current list as it was.
                getIBaseActivity().dismissPGDialog()
                result?.let {
                    list.clear()
                    list.addAll(it)
                    // The adapter is set only by initRank, so this relies on initRank having run
                    // first.
                    rank_list.adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    private fun initRank() {
        visible(sign_open)
        gone(sign_close)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rank_list.layoutManager = layoutManager
        // A new list goes to a new adapter on each call, so the companion list and the adapter
        // always share one instance.
        list = ArrayList()
        val adapter = RankListAdapter(this, list, mGroup)
        // Item clicks are wired only when the screen was not opened from SignDetailActivity.
        if (!fromWhere) {
            adapter.setOnItemClickListener(SignRankItemClickListener(this))
        }
        rank_list.adapter = adapter
        initListData(0)
    }

    private fun initData() {
        visible(sign_close)
        gone(sign_open)
        to_open_sign.setOnClickListener(ToOpenSignClickListener(this))

        AvatarManager.getInstance().loadImageFromResource(sign_img, DrawableIds.sign_banner);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE) // hide the title bar
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_sign_rank_list)
        // A missing extra becomes an empty string before the group lookup.
        groupkey = intent.getStringExtra("aim_group") ?: ""
        val g = GroupInfoManager.getInstance().getGroupBySimpleName(GroupInfoManager.getInstance().getSimpleNameByGroupname(groupkey))
        if (g == null) {
            Logger.d("SignRankListActivity", "group is null")
            finish()
            return
        }
        // A missing "from" extra gives -1, so fromWhere stays false unless the caller passed
        // SignDetailActivity's class hash.
        fromWhere = intent.getIntExtra("from", -1) == SignDetailActivity::class.hashCode()

        isFirst = true
        tv_title_back.setOnClickListener(BackClickListener(this))

        mGroup = g

        sign_setting_btn.setOnClickListener(SignSettingClickListener(this))
        if (fromWhere) gone(sign_setting_btn) else visible(sign_setting_btn)

        sign_continu.setOnClickListener(SignContinuClickListener(this))
        sign_cumulative.setOnClickListener(SignCumulativeClickListener(this))
        sign_rank.setOnClickListener(SignRankClickListener(this))
    }

    override fun onResume() {
        super.onResume()
        // For example, if model is "close" and the group is now open, this is true and initRank
        // rebuilds the list; it is always false on the first resume.
        val needReload = !isFirst && if (mGroup.isOpenOfSign) model != "open" else model != "close"
        if (isFirst || needReload) {
            if (mGroup.isOpenOfSign) {
                initRank()
                model = "open"
            } else {
                initData()
                model = "close"
            }
        }

        // The first resume already loaded type 0 through initRank, so only later resumes reload,
        // using type 0 when the cumulative view is hidden and type 1 otherwise.
        if (isFirst) {
            isFirst = false
        } else if (mGroup.isOpenOfSign) {
            if (sign_cumulative_view.visibility == View.GONE) initListData(0)
            else initListData(1)
        }
    }

    fun goToSetting(g: Group) {
        val intent = Intent(this, SignSettingActivity::class.java)
        intent.putExtra("sign_in_message", g.passwordOfSign)
        intent.putExtra("sign_in_switch", g.isOpenOfSign)
        intent.putExtra("sign_in_public", g.isPublicOfSign)
        intent.putExtra("sign_in_auto", g.isAutoOfSign)
        intent.putExtra("aim_group", g.simpleName)
        startActivity(intent)
    }

    /**
     * These fields are static, so every instance shares them, and reading a lateinit field before
     * it is set throws.
     */
    companion object {
        lateinit var list: java.util.ArrayList<SignInItem>
        lateinit var mGroup: Group
        var isFirst = false
        lateinit var groupkey: String
        var model: String = "close"
        var fromWhere = false
        var order = false
    }
}
