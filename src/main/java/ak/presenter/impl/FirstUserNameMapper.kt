/*
 * Maps a user list to its first user's name, or an empty string when the list is empty.
 */
package ak.presenter.impl

import ak.im.module.User
import io.reactivex.functions.Function

internal object FirstUserNameMapper : Function<List<User>, String> {
    override fun apply(it: List<User>): String {
        return if (it.size > 0) it[0].name else ""
    }
}
