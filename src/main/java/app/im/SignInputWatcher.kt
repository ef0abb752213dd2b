/*
 * Keeps the sign-up continue button enabled only while both the code input and the nickname input
 * hold text. Only afterTextChanged does any work, and it reads both fields from the activity each
 * time, so the same watcher can be attached to either field.
 */
package app.im

import app.im.ui.view.ClearEditText
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class SignInputWatcher internal constructor(
        private val activity: BeepInputDataActivity
) : TextWatcher {

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        // A null Editable leaves the button as it was.
        editable ?: return
        // Example: code "1234" with an empty nickname gives false, so the button stays disabled
        // until a nickname is typed.
        activity.findViewById<TextView>(ViewIds.sign_continue).isEnabled =
                (activity.findViewById<ClearEditText>(ViewIds.codeInput).text.isNotEmpty()
                        && activity.findViewById<ClearEditText>(ViewIds.nickNameInput).text.isNotEmpty())
    }
}
