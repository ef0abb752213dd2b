/*
 * Drives a press-and-hold voice recorder from the record button's touch events. A press starts a
 * MediaRecorder and a repeating main-thread tick that updates the popup's countdown and sound
 * level. Finger moves switch the cancel state on and off. Release, a system cancel, the time
 * limit, pause and destroy all end in stopRecord, which either gives the file and its length to
 * the host or deletes the file. recorder and file are set together and cleared together, so a
 * non-null recorder means a recording is in progress.
 */
package ak.presenter.impl

import ak.presenter.IRecordAudioHost
import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.im.R
import app.im.utils.Logger
import java.io.File
import java.util.UUID

/**
 * Voice recording in a chat: pressing the record button records from the microphone (an AMR file)
 * and shows the popup; sliding up past CANCEL_DP arms cancelling; releasing sends the recording
 * unless cancelled or shorter than MIN_SECONDS; at MAX_SECONDS the recording is sent by itself, and
 * the last WARN_SECONDS show the time left.
 */
class IRecordAudioViewPresenterImpl(private val host: IRecordAudioHost) : View.OnTouchListener {

    private val handler = Handler(Looper.getMainLooper())
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startedAt = 0L
    private var cancelArmed = false
    /**
     * Posted after a too-short recording; startRecord removes it so a pending hide cannot close
     * the popup of a new recording.
     */
    private val hidePopup = Runnable { host.getRecordAudioView().hideRecordPopView() }

    private val tick = object : Runnable {
        override fun run() {
            // Once stopRecord has cleared recorder, a tick already in the queue ends here without
            // posting again, and the loop stops.
            val recorder = recorder ?: return
            val elapsed = elapsedSeconds()
            // Checked before the view update, so at MAX_SECONDS the recording is sent with
            // reachedLimit set; with a 200 ms tick the stop can come up to that much late.
            if (elapsed >= MAX_SECONDS) {
                stopRecord(true, true)
                return
            }
            val view = host.getRecordAudioView()
            view.setTime(MAX_SECONDS - elapsed, elapsed)
            if (!cancelArmed) {
                // While cancelling is armed, the mode set by onTouch is kept; otherwise the view
                // switches to 4 once time left is at most WARN_SECONDS, e.g. from elapsed 50 with
                // the defaults.
                view.refreshView(if (MAX_SECONDS - elapsed <= WARN_SECONDS) 4 else 1)
            }
            // maxAmplitude is the peak since the last read, from 0 to 32767, and a recorder error
            // counts as silence; the level is scaled to 0..7, e.g. 16384 * 7 / 32767 = 3 in
            // integer math.
            val amplitude = try { recorder.maxAmplitude } catch (e: RuntimeException) { 0 }
            view.levelChanged(amplitude * 7 / 32767)
            handler.postDelayed(this, TICK_MS)
        }
    }

    init {
        // the presenter takes its screen's record button (the screens make it after giving the button a do-nothing listener)
        host.getRecordAudioView().recordImage().setOnTouchListener(this)
    }

    /**
     * Whole seconds rounded down, so 1999 ms gives 1 and 999 ms gives 0; uptime does not follow
     * wall-clock changes.
     */
    private fun elapsedSeconds(): Int = ((SystemClock.uptimeMillis() - startedAt) / 1000).toInt()

    val isRecording: Boolean
        get() = recorder != null

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startRecord()
            MotionEvent.ACTION_MOVE -> if (isRecording) {
                // event.y is relative to the button, so the finger must be more than CANCEL_DP dp
                // above its top: at density 2.0 that is y below -100 px.
                val armed = event.y < -CANCEL_DP * v.resources.displayMetrics.density
                // Only a change of state redraws, so moves within one zone do not call refreshView
                // on every event.
                if (armed != cancelArmed) {
                    cancelArmed = armed
                    host.getRecordAudioView().refreshView(if (armed) 2 else 1)
                }
            }
            // Release sends the recording unless cancelling was armed; a system cancel of the
            // gesture always drops it.
            MotionEvent.ACTION_UP -> stopRecord(!cancelArmed, false)
            MotionEvent.ACTION_CANCEL -> stopRecord(false, false)
        }
        // Consuming ACTION_DOWN is what makes the view send the rest of the gesture (MOVE, UP) to
        // this listener.
        return true
    }

    /** Starts recording into a new file under the app's cache, if the microphone may be used. */
    fun startRecord() {
        // A second press while recording is ignored instead of replacing the recorder.
        if (isRecording) return
        val view = host.getRecordAudioView()
        val iBase = view.iBaseActivity()
        val activity = iBase.activity
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            iBase.showToast(activity.getString(R.string.record_permission_denied))
            return
        }
        val dir = File(activity.cacheDir, "voice").apply { mkdirs() }
        val out = File(dir, UUID.randomUUID().toString() + ".amr")
        val r = MediaRecorder()
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            r.setOutputFile(out.path)
            r.prepare()
            r.start()
        } catch (e: Exception) {
            // On failure the recorder is released and no state is set, so isRecording stays false
            // and the later UP makes stopRecord return at once.
            Logger.w(TAG, "cannot record: $e")
            r.release()
            iBase.showToast(activity.getString(R.string.record_failed))
            return
        }
        handler.removeCallbacks(hidePopup)
        recorder = r
        file = out
        cancelArmed = false
        startedAt = SystemClock.uptimeMillis()
        view.setTime(MAX_SECONDS, 0)
        view.refreshView(1)
        view.displayRecordPopView()
        view.refreshRecordingImage(R.drawable.voice_record_pressed)
        handler.postDelayed(tick, TICK_MS)
    }

    /**
     * Ends the recording: with send, a long enough one goes to the chat (reachedLimit says the
     * time ran out); otherwise the file is dropped.
     */
    fun stopRecord(send: Boolean, reachedLimit: Boolean) {
        // Returns when not recording, so repeated stops, pause, destroy and an UP after a failed
        // start do nothing.
        val r = recorder ?: return
        handler.removeCallbacks(tick)
        // Cleared before stop() so a tick already in the queue ends itself and a second call
        // cannot stop the same recorder.
        recorder = null
        try {
            // MediaRecorder.stop throws when no audio was captured, e.g. a release right after the
            // press; the file is still handled below.
            r.stop()
        } catch (e: RuntimeException) {
            Logger.w(TAG, "stop failed: $e")
        }
        r.release()
        // Capped so a stop after a late tick reports at most MAX_SECONDS, e.g. 60.2 s gives 60.
        val seconds = elapsedSeconds().coerceAtMost(MAX_SECONDS)
        // Non-null here because startRecord sets file together with recorder.
        val out = file!!
        file = null
        val view = host.getRecordAudioView()
        view.refreshRecordingImage(R.drawable.voice_record_normal)
        if (!send) {
            out.delete()
            view.hideRecordPopView()
            return
        }
        // With the defaults, anything under 1000 ms is dropped; the popup stays in mode 3 for
        // TOO_SHORT_SHOWN_MS before hidePopup closes it.
        if (seconds < MIN_SECONDS) {
            out.delete()
            view.refreshView(3)
            handler.postDelayed(hidePopup, TOO_SHORT_SHOWN_MS)
            return
        }
        view.hideRecordPopView()
        if (reachedLimit) {
            view.iBaseActivity().showToast(view.iBaseActivity().activity.getString(R.string.record_reached_limit, MAX_SECONDS))
        }
        // The file is kept and the host receives its path and its length in whole seconds.
        host.onAudioRecorded(out.path, seconds)
    }

    fun handleActivityOnPause() {
        // Leaving the screen drops a recording in progress instead of sending it.
        stopRecord(false, false)
    }

    fun handleActivityOnResume() {
        // Closes a popup left open; a running recording keeps its popup.
        if (!isRecording) host.getRecordAudioView().hideRecordPopView()
    }

    fun destroy() {
        stopRecord(false, false)
        // Also removes a pending hidePopup and any queued tick.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "RecordAudioPresenter"
        const val MAX_SECONDS = 60
        const val MIN_SECONDS = 1
        const val WARN_SECONDS = 10
        const val CANCEL_DP = 50
        const val TICK_MS = 200L
        const val TOO_SHORT_SHOWN_MS = 1000L
    }
}
