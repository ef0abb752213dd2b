package ak.im.modules.mimotalk

/** The app settings as the satellite screen reads them (AppConfig.config). */
class AppConfig private constructor() {

    /** Whether messages go over the BeiDou satellite link only (see MimoTalkConfig). */
    fun isBDSMode(): Boolean = MimoTalkConfig.isBDSMode()

    companion object {
        @JvmField
        val config = AppConfig()
    }
}
