/*
 * Text watcher for the password field. It clears any hint on each edit and enables the next-step
 * button only while the text is non-empty.
 */
package app.im.ui.activity

import app.im.IdRes

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button

class PasswordTextWatcher(private val activity: InputPasswordActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        activity.showHint("")
        // A null Editable leaves the button state unchanged.
        if (s != null) {
            activity.findViewById<Button>(IdRes.nextStep).isEnabled = s.length > 0
        }
    }

}
