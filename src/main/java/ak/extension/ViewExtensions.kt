package ak.extension

import android.view.View

/** Shows the view. */
fun View.visible() {
    visibility = View.VISIBLE
}

/** Hides the view and frees its space. */
fun View.gone() {
    visibility = View.GONE
}

/** Shows the view (null: nothing). */
@JvmName("visibleView")
fun visible(view: View?) {
    view?.visibility = View.VISIBLE
}

/** Hides the view and frees its space (null: nothing). */
@JvmName("goneView")
fun gone(view: View?) {
    view?.visibility = View.GONE
}
