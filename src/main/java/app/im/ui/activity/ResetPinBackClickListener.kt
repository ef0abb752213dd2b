/*
 * Close button handler that finishes the reset-PIN activity.
 */
package app.im.ui.activity

import android.view.View

/**
 * 点击关闭
 */
internal class ResetPinBackClickListener(private val activity: ResetPinActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
