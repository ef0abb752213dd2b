/*
 * Fills the red packet detail activity from a successful detail response. The sender name is
 * resolved with or without the group, depending on whether mGroup is null. A null or empty group
 * gets the single-chat texts, and any other group gets the group status row with mode, totals and
 * counts. A spanTime above zero selects the taken texts and the x3 background, otherwise the
 * pending texts and the x2 background, and the response's list is then appended to the activity's
 * detail list.
 */
package ak.im.modules.redpacket

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.im.R
import ak.im.modules.display_name.DisplayNameUtils
import ak.im.sdk.manager.AvatarManager
import app.im.utils.DateUtils
import app.im.utils.Logger
import ak.extension.visible
import ak.http.BaseResultObserver

class RedPacketDetailObserver(private val activity: RedPackageDetailActivity):BaseResultObserver<RedPacketDetailResponse>() {
    override fun onHandleSuccess(t: RedPacketDetailResponse) {

        val fromName = if (activity.mGroup == null) {
            DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(t.data.from)
        } else {
            DisplayNameUtils.getGroupUserDisplayNameWithoutOrgGroup(t.data.from, activity.mGroup)
        }

        activity.mMessage?.groupRedpocketType
        activity.findViewById<TextView>(R.id.mTVRedPackageTitle).text = t.data.title
        // An empty group string takes this single-chat branch, even though the sender name above
        // was resolved through the group lookup because mGroup was not null.
        if(activity.mGroup.isNullOrEmpty()) {
            Logger.i(RedPackageDetailActivity.TAG, "mGroup is null or empty, we think the chat type is single chat")
            //非组红包
            activity.findViewById<TextView>(R.id.mTVRedPackageFrom).text = activity.getString(
                R.string.ylt_red_packet_of_somebody, fromName)
            // A spanTime above zero is read as the packet having been taken, so the status shows
            // the amount in yuan; otherwise the not-opened text is shown with the same amount.
            if(t.data.spanTime > 0) {
                //抢完了
                activity.findViewById<TextView>(R.id.mTVRedPackageStatus).text = activity.getString(
                    R.string.x_yuan, t.data.money.toFloat()) //单位：元
            } else {
                activity.findViewById<TextView>(R.id.mTVRedPackageStatus).text = activity.getString(
                    R.string.ylt_red_packet_not_open, t.data.money.toFloat()) //单位：元
            }

        } else {
            Logger.i(RedPackageDetailActivity.TAG, "mGroup is ${activity.mGroup}, we think the chat type is single chat")
            //组红包
            //显示组的信息
            activity.findViewById<LinearLayout>(R.id.mLLGroupRedPacketStatus).visible()

            // The identical-amount label is used only when the message's groupRedpocketType is
            // exactly "ave"; any other type, or a null message, falls back to the random label.
            val redPacketType = activity.mMessage?.run {
                if(this.groupRedpocketType == "ave") {
                    activity.getString(R.string.ylt_identical_red_packet) //普通红包
                } else {
                    activity.getString(R.string.ylt_random_red_packet) //拼手气红包
                }
            }?:activity.getString(R.string.ylt_random_red_packet) //拼手气红包

            activity.findViewById<TextView>(R.id.mTVRedPackageFrom).text =
                activity.getString(R.string.ylt_red_packet_of_somebody_mode, fromName, redPacketType)

            if(t.data.spanTime > 0) {
                //抢完了
                activity.findViewById<TextView>(R.id.mTVRedPackageStatus).text = activity.getString(R.string.ylt_red_packet_over)
                // Both createTime and updateTime must match this pattern, because the text built
                // below shows num together with the time difference between the two parsed dates.
                val formatStr = "yyyy-MM-dd HH:mm:ss"
                val nowDate = DateUtils.str2Date(t.data.createTime, formatStr)
                val lastDate = DateUtils.str2Date(t.data.updateTime, formatStr)

                activity.findViewById<TextView>(R.id.mTVGroupRedPacketStatus).text = activity.getString(
                    R.string.ylt_red_packet_group_time, t.data.num, DateUtils.getTimeDifference(nowDate, lastDate))
            } else {
                //没抢完
                activity.findViewById<TextView>(R.id.mTVRedPackageStatus).text = activity.getString(R.string.ylt_red_packet_group_sum, t.data.toMoney.toFloat(), t.data.money.toFloat())

                // A pending group packet shows num next to the number of entries already received
                // in the response list.
                activity.findViewById<TextView>(R.id.mTVGroupRedPacketStatus).text = activity.getString(R.string.ylt_red_packet_group_number, t.data.num, t.data.list.size)
            }
        }

        // For example, a spanTime of 5 picks theme.url.x3 and a spanTime of 0 picks x2; the
        // bundled detail background resource is passed along with the URL.
        val bgUrl = if(t.data.spanTime > 0) t.data.theme.url.x3 else t.data.theme.url.x2
        AvatarManager.getInstance().displayForViewBackground(bgUrl, R.drawable.ic_red_packet_detail_bg, activity.findViewById<RelativeLayout>(R.id.bg),
            ImageView.ScaleType.CENTER_CROP)

        // Entries are appended after any already in the list rather than replacing them, and
        // nothing is added when mListDetailRedPacket is null.
        activity.mListDetailRedPacket?.addAll(t.data.list)
    }
}
