package ak.im.modules.redpacket

import ak.api.WealedgerApiProvider
import ak.im.modules.display_name.DisplayNameUtils
import ak.im.uitls.RxTransformers
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import app.im.R
import app.im.ui.activity.SwipeBackActivity

/**
 * A red packet's details: greeting, sender, amount and state, and (in a group) who opened it
 * for how much. The title bar's right text opens the wallet's pay password setting.
 */
class RedPackageDetailActivity : SwipeBackActivity() {

    /** The group's simple name for a group packet; null in a single chat. */
    var mGroup: String? = null
    /** The packet as its chat message carries it. */
    var mMessage: RedPacketMessageBody? = null
    /** The openings shown; adding to it refreshes the list. */
    var mListDetailRedPacket: MutableList<RedPacketDetailItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_red_packet_detail)
        mGroup = intent.getStringExtra(EXTRA_GROUP)
        mMessage = RedPacketMessageBody(intent.getStringExtra(EXTRA_WALLET), intent.getStringExtra(EXTRA_TITLE),
            intent.getStringExtra(EXTRA_TYPE))
        val back = findViewById<TextView>(R.id.tv_title_back)
        back.text = getString(R.string.ylt_red_packet_detail)
        back.setOnClickListener { finish() }
        val right = findViewById<TextView>(R.id.tv_right)
        right.text = getString(R.string.ylt_wallet_password)
        right.setOnClickListener { startActivity(Intent(this, WealedgerSettingPWDActivity::class.java)) }
        val adapter = OpeningAdapter()
        mListDetailRedPacket = ShownList(adapter)
        findViewById<ListView>(R.id.mLVRedPacketDetail).adapter = adapter
        WealedgerApiProvider.getWealedgerAPI().pocketDetail(mMessage!!.walletid)
            .compose(RxTransformers.applyObservableAsync())
            .`as`(bindAutoDispose())
            .subscribe(RedPacketDetailObserver(this))
    }

    private class ShownList(private val adapter: BaseAdapter) : ArrayList<RedPacketDetailItem>() {
        override fun addAll(elements: Collection<RedPacketDetailItem>): Boolean =
            super.addAll(elements).also { adapter.notifyDataSetChanged() }
    }

    /** One row per opening: the name (in the group when a group packet), the money, the time. */
    private inner class OpeningAdapter : BaseAdapter() {
        override fun getCount(): Int = mListDetailRedPacket?.size ?: 0

        override fun getItem(position: Int): RedPacketDetailItem = mListDetailRedPacket!![position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: View.inflate(parent.context, R.layout.item_red_packet_detail, null)
            val item = getItem(position)
            view.findViewById<TextView>(R.id.tv_name).text = if (mGroup.isNullOrEmpty()) {
                DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(item.name)
            } else {
                DisplayNameUtils.getGroupUserDisplayNameWithoutOrgGroup(item.name, mGroup)
            }
            view.findViewById<TextView>(R.id.tv_money).text = getString(R.string.x_yuan, item.money.toFloat())
            view.findViewById<TextView>(R.id.tv_time).text = item.time
            return view
        }
    }

    companion object {
        const val TAG = "RedPackageDetailActivity"
        private const val EXTRA_GROUP = "group"
        private const val EXTRA_WALLET = "walletid"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_TYPE = "groupRedpocketType"

        /** Opens the details of packet; group is the group's simple name, null in a single chat. */
        @JvmStatic
        fun start(activity: Activity, group: String?, packet: RedPacketMessageBody) {
            activity.startActivity(Intent(activity, RedPackageDetailActivity::class.java)
                .putExtra(EXTRA_GROUP, group)
                .putExtra(EXTRA_WALLET, packet.walletid)
                .putExtra(EXTRA_TITLE, packet.title)
                .putExtra(EXTRA_TYPE, packet.groupRedpocketType))
        }
    }
}
