package app.im.ui.activity

import android.view.View

/**
 * The delete button of the emoticon screen: asks to confirm deleting the chosen emoticons.
 */
internal class DeleteClickListener(private val activity: EmoticonManagerActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.deleteEmoticon()
    }
}
