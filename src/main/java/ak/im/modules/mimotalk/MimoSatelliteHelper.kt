package ak.im.modules.mimotalk

import android.content.Context

/** Sends messages over the MimoTalk satellite links; knows the app's context once set. */
class MimoSatelliteHelper private constructor() {

    companion object helper {
        private val instance = MimoSatelliteHelper()

        @JvmStatic
        fun obtainInstance(): MimoSatelliteHelper = instance
    }

    @Volatile
    var context: Context? = null
        private set

    /** Keeps the application context for the satellite links. */
    fun initContext(context: Context) {
        this.context = context.applicationContext
    }
}
