/*
 * Orders VideoInfo entries newest first by comparing add with the arguments swapped. The add
 * values are compared as strings, and nulls go last.
 */
package app.im.ui.activity

import app.im.ui.activity.ImageGridViewActivity.VideoInfo
import kotlin.comparisons.compareValues
import java.util.Comparator

class ThumbDateComparator<T>: Comparator<T> {

    override fun compare(left: T, right: T): Int {
        return compareValues((right as VideoInfo).add, (left as VideoInfo).add)
    }

}
