/*
 * Decides whether sending is allowed from three text values plus the helper's current state.
 */
package ak.im.modules.mimotalk

import ak.im.sdk.manager.UserManager
import io.reactivex.functions.Function3

class SendEnabledPredicate : Function3<CharSequence, CharSequence, CharSequence, Boolean> {

    companion object {
        /**
         * Shared instance, which holds no state of its own.
         */
        val instance = SendEnabledPredicate()
    }

    @Throws(Exception::class)
    override fun apply(t1: CharSequence, t2: CharSequence, t3: CharSequence): Boolean {
        val jid = MimoSatelliteHelper.helper.obtainInstance().currentSelectedJid
        val userInfo = UserManager.getInstance().getUserInfoByJid(jid)
        val satelliteCode = MimoSatelliteHelper.helper.obtainInstance().obtainTargetAddressByCurrentMode(userInfo)
        val modeId = MimoSatelliteHelper.helper.obtainInstance().mCurrentMimoMode?.modeId
        // True only if all three texts are non-empty, a target address and mode id exist, and the
        // helper is not waiting.
        return t1.isNotEmpty() && t2.isNotEmpty() && t3.isNotEmpty() &&
                !satelliteCode.isNullOrEmpty() && !modeId.isNullOrEmpty() &&
                !MimoSatelliteHelper.helper.obtainInstance().checkIsWaiting()
    }

}
