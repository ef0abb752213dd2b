/*
 * Decides whether sending to a target first needs a confirmation dialog, and builds that dialog's
 * text. For a listed forward or share purpose, or an outside-send purpose, forwardConfirm shows an
 * alert whose confirm button runs the callback and then dismisses the dialog; for any other
 * purpose the callback runs at once. getBroadcastName separately joins contact nick names into a
 * short broadcast title.
 */
package ak.im.sdk.manager

import android.app.Activity
import app.im.AppBroadcaster
import app.im.R
import ak.im.module.ChatMessage
import app.im.ui.activity.IBaseActivity
import app.im.utils.ActivityNavigator
import app.im.utils.Logger

class ForwardHelper private constructor() {

    companion object {
        /**
         * Purposes are compared verbatim against these stored strings; a match selects the forward
         * wording rather than the share wording.
         */
        private val forwardPurposes = listOf("dHJhbnNtaXQtbmV3LW1zZw==",
            "dHJhbnNtaXRfbXNncw==",
            "dHJhbnNtaXQtYQ==")
        private val sharePurposes = listOf("outside_send",
            "com.view.asim.enterprise.ak_share_action")

        @JvmStatic
        fun forwardConfirm(
            iBaseActivity: IBaseActivity,
            nickName: String,
            purpose: String?,
            message: ChatMessage?,
            forwardOrDoOtherThings: () -> Unit
        ) {
            // When confirmation is needed, the callback is deferred to the dialog's confirm
            // button, and the dismiss button drops it without running it.
            if (needsForwardConfirm(purpose)) {
                val context = iBaseActivity.activity
                iBaseActivity.showAlertDialog(
                    buildConfirmMessage(context, purpose, message, nickName),
                    DialogConfirmListener(forwardOrDoOtherThings, iBaseActivity),
                    DialogDismissListener(iBaseActivity)
                )
                Logger.i("ForwardHelper", "show forward confirm  purpose is $purpose")
            } else {
                forwardOrDoOtherThings.invoke()
                Logger.i("ForwardHelper", "not need show forward confirm, purpose is $purpose")
            }
        }

        @JvmStatic
        fun getBroadcastName(users: List<String>): String {
            var name = ""
            val size = users.size
            for ((index, id) in users.withIndex()) {
                val result = UserManager.getInstance().getUserIncontacters(id)
                result?.let {
                    name += it.nickName
                }
                // The separator is added after every entry except the last, even when that id has
                // no contact and contributes no name.
                if (index < size - 1) {
                    name += AppBroadcaster.get().getString(R.string.splitflag)
                }
            }

            // Titles over 15 characters keep their first 12 and gain "...", so a 20-character
            // title becomes 15 characters long.
            if (name.length > 15) {
                name =
                    name.substring(0, 12) + "..."
            }
            return name
        }

        private fun needsForwardConfirm(purpose: String?): Boolean {
            // A purpose in either list needs confirmation without consulting ActivityNavigator; a
            // null purpose matches neither list.
            if ((forwardPurposes + sharePurposes).contains(purpose)) {
                return true
            }
            if (ActivityNavigator.isOutsideSend(purpose)) {
                return true
            }
            Logger.i(
                "ForwardHelper", "not in list, so no need show forward confirm "
                        + "purpose is " + purpose
            )
            return false
        }

        private fun buildConfirmMessage(
            context: Activity,
            purpose: String?,
            message: ChatMessage?,
            targetName: String
        ): String {
            var content = ""
            if (message != null) {
                // A message-specific tip, looked up by the message's unique id, takes precedence;
                // a null lookup becomes -1 and leaves content empty.
                val result = ForwardTipHelper.getForwardTip(message.getUniqueId())
                val stringId = result ?: -1
                if (stringId != -1) {
                    content = context.getString(stringId, targetName)
                }
            }
            // Without a tip, forward purposes get the forward text and share or outside-send
            // purposes get the share text; any other purpose logs an error and returns an empty
            // string.
            if (content.isEmpty()) {
                if (forwardPurposes.contains(purpose)) {
                    content = context.getString(R.string.dialog_forward_message, targetName)
                } else if (sharePurposes.contains(purpose) || ActivityNavigator.isOutsideSend(purpose)) {
                    content = context.getString(R.string.dialog_share_content, targetName)
                } else {
                    Logger.e(
                        "ForwardHelper", "purpose not find, purpose is $purpose")
                }
            }
            return content
        }
    }

}
