/*
 * Null-tolerant visibility setters and a dp-to-pixel conversion, callable from Java as static
 * methods.
 */
package ak.extension

import android.content.Context
import android.view.View

object ViewUtils {
    @JvmStatic
    fun visible(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun gone(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun invisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    /** Density-independent pixels in pixels, rounded. */
    @JvmStatic
    fun dp2px(dp: Float, context: Context): Int {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.625 gives 26.75, so
        // 26.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
