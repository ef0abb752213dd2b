package app.im.ui.activity

import android.os.Bundle
import android.widget.TextView
import app.im.IdRes2

/**
 * Base of the step-by-step input screens (SMS code, new password): a title bar whose back text
 * closes the screen.
 */
open class BaseInputActivity : SwipeBackActivity() {

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<TextView>(IdRes2.tv_title_back)?.setOnClickListener(FinishClickListener(this))
    }
}
