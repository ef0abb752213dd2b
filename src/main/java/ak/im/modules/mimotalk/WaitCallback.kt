package ak.im.modules.mimotalk

/** Told the seconds left before the satellite link takes the next message (0 or less: it may send now). */
interface WaitCallback {
    fun onWait(waitTime: Long)
}
