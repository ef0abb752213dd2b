package app.im.ui.activity

import android.view.View

/**
 * The "edit"/"done" button of the emoticon screen: switches edit mode on or off.
 */
internal class ManagerClickListener(private val activity: EmoticonManagerActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.managerEmoticon()
    }
}
