package ak.presenter

import ak.im.ui.view.b.IRecordAudioView

/** A chat screen that records voice messages: it shows the record view and sends what was recorded. */
interface IRecordAudioHost {
    fun getRecordAudioView(): IRecordAudioView

    /** A recording of seconds length was made into the file at path. */
    fun onAudioRecorded(path: String, seconds: Int)
}
