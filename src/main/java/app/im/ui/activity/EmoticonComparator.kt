package app.im.ui.activity

import ak.im.module.Emoticon

/**
 * Orders emoticons by the time they were saved, newest first.
 */
class EmoticonComparator : Comparator<Emoticon> {
    override fun compare(a: Emoticon, b: Emoticon): Int = b.time.compareTo(a.time)
}
