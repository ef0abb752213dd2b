/*
 * Resolves the Uri given at construction to a file path through the view's activity context and
 * ignores the argument passed to apply. A null path becomes an empty string.
 */
package ak.presenter.impl

import app.im.utils.FileUtils
import android.net.Uri
import io.reactivex.functions.Function

internal class UriPathMapper(private val presenter: AvatarPresenter, uri: Uri?) : Function<Uri, String> {
    private val uri: Uri?

    init {
        this.uri = uri
    }

    override fun apply(it: Uri): String {
        return FileUtils.getPath(presenter.mView.iBaseActivity.context, uri) ?: ""
    }
}
