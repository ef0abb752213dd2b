/*
 * Error consumer for the delete-selected stream: it hides the progress dialog opened by the parent
 * listener, and the error itself is dropped.
 */
package app.im.ui.activity

import io.reactivex.functions.Consumer

class DismissDialogErrorConsumer<T>(private val parent: DeleteSelectedClickListener): Consumer<Throwable> {

    override fun accept(e: Throwable) {

        parent.presenter.activity.iBaseActivity.dismissPGDialog()
    }

}
