package app.im.ui.activity

/**
 * Calls a screen's private method by name: the screens keep some steps private (paging the month,
 * loading a ranking, opening the settings) that their separate click listeners run.
 */
internal fun Any.callPrivate(name: String, vararg args: Pair<Class<*>, Any?>): Any? {
    val method = javaClass.getDeclaredMethod(name, *args.map { it.first }.toTypedArray())
    method.isAccessible = true
    return method.invoke(this, *args.map { it.second }.toTypedArray())
}
