package ak.im.modules.mimotalk

import ak.event.ToastEventFactory
import ak.im.modules.display_name.DisplayNameUtils
import ak.im.sdk.manager.UserManager
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.im.R
import app.im.ui.activity.SwipeBackActivity
import app.im.ui.view.AsimEmojiEditText
import app.im.utils.EventBusHelper
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable

/**
 * Writes a message to a user over the channel picked on the profile (MimoSatelliteHelper): the
 * user, their address on that channel, the text. Send is enabled while all three are there and
 * the satellite terminal does not wait (SendEnabledPredicate, SendWaitListener).
 */
class SendSatelliteMessageActivity : SwipeBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_satellite_message)
        val back = findViewById<TextView>(R.id.tv_title_back)
        back.text = getString(R.string.satellite_message_title)
        back.setOnClickListener { finish() }
        val helper = MimoSatelliteHelper.obtainInstance()
        val user = UserManager.getInstance().getUserInfoByJid(helper.currentSelectedJid)
        findViewById<TextView>(R.id.mTVTarget).text = DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(user)
        findViewById<TextView>(R.id.mTVAddress).text = helper.obtainTargetAddressByCurrentMode(user) ?: ""
        findViewById<Button>(R.id.mBtnSend).setOnClickListener(SendClickListener(this))
        helper.waitCallback = SendWaitListener(this)
        Observable.combineLatest(
            RxTextView.textChanges(findViewById<TextView>(R.id.mTVTarget)),
            RxTextView.textChanges(findViewById<TextView>(R.id.mTVAddress)),
            RxTextView.textChanges(findViewById<AsimEmojiEditText>(R.id.mETContent)),
            SendEnabledPredicate.instance)
            .`as`(bindAutoDispose())
            .subscribe(SendButtonToggle(this))
        EventBusHelper.register(this)
    }

    /** A toast posted while this screen is in front (e.g. the message is too long for the link). */
    fun onEventMainThread(event: ToastEventFactory) {
        iBaseActivity.showToast(event.message)
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        val helper = MimoSatelliteHelper.obtainInstance()
        if (helper.waitCallback is SendWaitListener) {
            helper.waitCallback = null
        }
        super.onDestroy()
    }

    /**
     * text cut into pieces of at most maxBytes UTF-8 bytes each, never inside a character; one
     * empty piece for empty text. Without room for a single character (maxBytes too small) the
     * text is one piece per character, so it can't go as one.
     */
    fun splitMessage(text: String, maxBytes: Int): List<String> {
        val pieces = ArrayList<String>()
        val current = StringBuilder()
        var bytes = 0
        var i = 0
        while (i < text.length) {
            val end = text.offsetByCodePoints(i, 1)
            val ch = text.substring(i, end)
            val size = ch.toByteArray(Charsets.UTF_8).size
            if (current.isNotEmpty() && bytes + size > maxBytes) {
                pieces.add(current.toString())
                current.setLength(0)
                bytes = 0
            }
            current.append(ch)
            bytes += size
            i = end
        }
        pieces.add(current.toString())
        return pieces
    }
}
