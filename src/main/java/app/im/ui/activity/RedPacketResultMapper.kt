/*
 * Unwraps a red packet response in an Rx chain. A non-zero returnCode throws AKStrException with
 * the description; otherwise data is returned, and null data throws.
 */
package app.im.ui.activity

import ak.im.module.AKStrException
import ak.im.modules.redpacket.RedPacketData
import ak.im.modules.redpacket.RedPacketResponse

import io.reactivex.functions.Function

internal object RedPacketResultMapper : Function<RedPacketResponse, RedPacketData> {
    @Throws(Exception::class)
    override fun apply(t: RedPacketResponse): RedPacketData {
        if (t.returnCode != 0) {
            throw AKStrException(t.description)
        }
        return t.data!!
    }
}
