/*
 * Handles clicks on vote views whose tag holds an Akeychat.MucVoteInfo, and opens a vote screen
 * through the adapter's context. The status view opens VoteInfoActivity for any viewer. The three
 * option views open VoteDetailActivity only when the current username equals the vote's
 * originator. Both intents carry the vote id and the simple name of the adapter's clazz under
 * "aim_group".
 */
package ak.im.ui.adapter

import android.content.Intent
import android.view.View
import app.im.R
import ak.im.sdk.manager.AppConfigManager
import app.im.ui.activity.VoteDetailActivity
import app.im.ui.activity.VoteInfoActivity
import com.asim.protobuf.Akeychat

internal class VoteClickListener(private val adapter: MucVoteAdapter) : View.OnClickListener {

    override fun onClick(v: View) {
        val tag = v.tag
        val id = v.id
        if (id == R.id.tv_check_vote_status) {
            if (tag is Akeychat.MucVoteInfo) {
                val intent = Intent(adapter.context, VoteInfoActivity::class.java)
                intent.putExtra("vote_id", tag.mucVoteId)
                intent.putExtra("aim_group", adapter.clazz.simpleName)
                adapter.context.startActivity(intent)
            }
        } else {
            //check which option
            if (tag is Akeychat.MucVoteInfo) {
                // Maps the three option views to indexes 0 to 2, so a click on tv_vote_op2 sends
                // vote_op_index 1. Any other view id gives -1, and then nothing opens.
                val op = when (id) {
                    R.id.tv_vote_op1 -> 0
                    R.id.tv_vote_op2 -> 1
                    R.id.tv_vote_op3 -> 2
                    else -> -1
                }
                if (op != -1 && AppConfigManager.getInstance().username == tag.originator) {
                    val intent2 = Intent(adapter.context, VoteDetailActivity::class.java)
                    intent2.putExtra("vote_op_index", op)
                    intent2.putExtra("purpose", "view_option_voter")
                    intent2.putExtra("aim_group", adapter.clazz.simpleName)
                    intent2.putExtra("vote_id", tag.mucVoteId)
                    adapter.context.startActivity(intent2)
                }
            }
        }
    }

}
