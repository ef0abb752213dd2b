package ak.im.modules.mimotalk

/**
 * A satellite terminal linked to the phone (BeiDou short messages). It tells how many bytes the
 * next message to an address may carry and how long it needs between two messages.
 */
interface SatelliteDevice {
    /** Bytes the next message to satelliteCode may carry (after the link's own framing). */
    fun remainBytes(userName: String, satelliteCode: String, modeId: String): Int

    /** Sends text to satelliteCode; false when the terminal refused it. */
    fun send(text: String, userName: String, satelliteCode: String, modeId: String): Boolean

    /** Seconds the terminal needs after a message before it takes the next. */
    fun sendIntervalSeconds(): Long
}
