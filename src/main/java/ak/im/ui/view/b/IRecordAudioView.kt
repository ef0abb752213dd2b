package ak.im.ui.view.b

import android.view.View
import android.widget.ImageView
import app.im.ui.activity.IBaseActivity
import app.im.ui.view.FaceRelativeLayout

/**
 * The view side of voice recording in a chat: the record button and the popup that shows the
 * recording's state (1 recording, 2 release to cancel, 3 too short, 4 time remaining).
 */
interface IRecordAudioView {
    fun iBaseActivity(): IBaseActivity
    fun faceLayout(): FaceRelativeLayout
    fun displayRecordPopView()
    fun hideRecordPopView()
    fun refreshRecordingImage(res: Int)
    fun recordImage(): ImageView
    fun refreshView(status: Int)
    fun init(recordView: View)
    fun getRecordView(): View
    fun levelChanged(level: Int)
    fun setTime(remain: Int, recordLen: Int)
}
