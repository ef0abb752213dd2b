/*
 * Drives the voice-recording popup on a chat screen. It finds the popup and its child views in the
 * hosting activity, then shows or hides those children and sets the hint text according to an
 * integer status. `setTime` stores elapsed and remaining seconds, and `refreshView` only reads
 * them later, so call `setTime` before `refreshView` for the shown time to be current. `init` must
 * run before the other methods because the child views are `lateinit`; the constructor runs it.
 */
package ak.im.ui.view.a

import ak.extension.ViewUtils
import app.im.R
import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.im.ui.activity.IBaseActivity
import app.im.ui.view.FaceRelativeLayout
import app.im.ui.view.RecordingAudioAnimView
import ak.im.ui.view.b.IRecordAudioView

class RecordAudioViewImpl: IRecordAudioView {
    
    var iBaseActivity: IBaseActivity
    
    private var popView: View
    private lateinit var timeTextView: TextView
    private lateinit var statusView: ImageView
    private lateinit var recordBtn: ImageView
    private lateinit var animView: RecordingAudioAnimView
    private lateinit var hintTextView: TextView
    private var recordTimeLen: Int = 0
    /**
     * Status 4 shows this starting value of 5 until `setTime` replaces it.
     */
    private var remainTimeLen: Int = 5
    
    constructor(iBase: IBaseActivity)  {
        iBaseActivity = iBase
        popView = iBaseActivity.activity.findViewById<View>(R.id.rcChat_popup)
        // `init` reassigns `popView` to the same view it is given here and fills every `lateinit`
        // field.
        init(popView)
    }
    
    override fun iBaseActivity(): IBaseActivity = iBaseActivity
    
    /**
     * The layout is looked up again on each call, and the cast throws if the view is not a
     * `FaceRelativeLayout`.
     */
    override fun faceLayout(): FaceRelativeLayout = iBaseActivity.activity.
            findViewById<View>(R.id.chat_input_layout) as FaceRelativeLayout

    override fun displayRecordPopView() {
        ViewUtils.visible(popView)
    }

    override fun hideRecordPopView() {
        ViewUtils.gone(popView)
    }

    override fun refreshRecordingImage(res: Int) {
        recordBtn.setImageResource(res)
    }

    override fun recordImage(): ImageView = recordBtn

    @SuppressLint("SetTextI18n")
    override fun refreshView(status: Int) {
        when (status) {
            // recording: show elapsed time as mm:ss
            1 -> {
                popView.isEnabled = true
                // Formats elapsed seconds: 5 gives "00:05", 42 gives "00:42", and 75 gives minutes
                // 1 and n = 15, which shows as "01:15".
                if (recordTimeLen < 60) {
                    if (recordTimeLen < 10) {
                        timeTextView.text = "00:0$recordTimeLen"
                    } else {
                        timeTextView.text = "00:$recordTimeLen"
                    }
                } else {
                    val n = recordTimeLen % 60
                    if (n < 10) {
                        timeTextView.text = "0" + recordTimeLen / 60 + ":0" + n
                    } else {
                        timeTextView.text = "0" + recordTimeLen / 60 + ":" + n
                    }
                }
                ViewUtils.visible(timeTextView)
                ViewUtils.visible(animView)
                ViewUtils.gone(statusView)
                hintTextView.setText(R.string.cancel_send_by_swiping_up)
            }
            // finger moved up: releasing cancels sending
            2 -> {
                // Disables the popup while the cancel state is shown; every other handled status
                // turns it back on.
                popView.isEnabled = false
                ViewUtils.gone(animView)
                ViewUtils.gone(timeTextView)
                statusView.setImageResource(R.drawable.ic_record_cancel)
                ViewUtils.visible(statusView)
                hintTextView.setText(R.string.cancel_send_by_loosening_finger)
            }
            // recording was too short
            3 -> {
                popView.isEnabled = true
                ViewUtils.gone(timeTextView)
                statusView.setImageResource(R.drawable.ic_too_short)
                ViewUtils.gone(animView)
                ViewUtils.visible(statusView)
                hintTextView.setText(R.string.speaking_too_short)
            }
            // show remaining recording time
            4 -> {
                // Status 4 leaves the hint text as the previous status set it.
                timeTextView.text = timeTextView.context.
                        getString(R.string.time_remain_x_second, remainTimeLen)
                ViewUtils.visible(timeTextView)
                popView.isEnabled = true
                ViewUtils.visible(animView)
                ViewUtils.gone(statusView)
            }
            else -> {}
        }
    }

    override fun init(recordView: View) {
        // The record button belongs to the activity's own layout, not to the popup, so it is
        // looked up on the activity.
        recordBtn = iBaseActivity.activity.findViewById(R.id.voice_record_img) as ImageView
        popView = recordView
        timeTextView = popView.findViewById(R.id.tv_time) as TextView
        statusView = popView.findViewById(R.id.iv_status) as ImageView
        animView = popView.findViewById(R.id.anim_view) as RecordingAudioAnimView
        hintTextView = popView.findViewById(R.id.tv_hint) as TextView
    }

    override fun getRecordView(): View = popView

    override fun levelChanged(level: Int) {
        // Only forwards the level; how it is scaled or drawn is up to the animation view.
        animView.changeLevel(level)
    }

    override fun setTime(remain: Int, recordLen: Int) {
        this.remainTimeLen = remain
        this.recordTimeLen = recordLen
    }
    
    companion object
}
