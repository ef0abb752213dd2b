package app.im.ui.activity

import android.view.View

// Showing and hiding views of a BaseActivity screen, as `visible(view)` / `activity.gone(view)`.
// (Not members: SlideBaseActivity's View.visible()/View.gone() have the same JVM signatures.)

/** Shows the view. */
fun BaseActivity.visible(view: View) {
    view.visibility = View.VISIBLE
}

/** Hides the view and frees its space. */
fun BaseActivity.gone(view: View) {
    view.visibility = View.GONE
}
