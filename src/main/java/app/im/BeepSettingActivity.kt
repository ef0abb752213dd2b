/*
 * Settings screen that switches between a main list and a currency panel within one layout.
 * displayCurrency and hideCurrency toggle visibility of the two sections and rebind the title back
 * button for each mode. initData shows the version and attaches a click handler to every entry
 * once at creation.
 */
package app.im

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import ak.im.sdk.manager.AppConfigManager
import app.im.ui.activity.SwipeBackActivity
import app.im.ui.activity.WebViewActivity
import ak.extension.ViewUtils
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class BeepSettingActivity : SwipeBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_beep_setting)
        initData()
    }

    fun displayCurrency() {
        findViewById<TextView>(R.id.tv_title_back).text = getString(StringRes.beep_currency)
        ViewUtils.gone(findViewById<LinearLayout>(R.id.content))
        ViewUtils.gone(findViewById<TextView>(R.id.currency))
        ViewUtils.gone(findViewById<TextView>(R.id.right))
        ViewUtils.visible(findViewById<LinearLayout>(R.id.content_currency))
        // In currency mode the back button gets its own handler instead of leaving the screen.
        findViewById<TextView>(R.id.tv_title_back).setOnClickListener(SettingActionClickListener(this@BeepSettingActivity))
    }

    fun hideCurrency() {
        findViewById<TextView>(R.id.tv_title_back).text = getString(StringRes.settings)
        ViewUtils.visible(findViewById<LinearLayout>(R.id.content))
        ViewUtils.visible(findViewById<TextView>(R.id.currency))
        ViewUtils.visible(findViewById<TextView>(R.id.right))
        ViewUtils.gone(findViewById<LinearLayout>(R.id.content_currency))
        // Leaving currency mode binds CloseClickListener, while initData first binds
        // DismissClickListener. The back button's handler therefore depends on which mode was last
        // shown.
        findViewById<TextView>(R.id.tv_title_back).setOnClickListener(CloseClickListener(this@BeepSettingActivity))

    }

    fun initData() {
        var appName = getString(StringRes.app_en_name_in_version)
        val version = AppConfigManager.getInstance().bigVersion
        findViewById<TextView>(R.id.version).text = "$appName $version"
        // A single Intent instance is shared by the agreement and privacy listeners.
        val intent = Intent(this@BeepSettingActivity,WebViewActivity::class.java)
        findViewById<TextView>(R.id.agreement).setOnClickListener(PurposeIntentClickListener(
            this@BeepSettingActivity,
            intent
        ))
        findViewById<TextView>(R.id.privacy).setOnClickListener(OtherPurposeIntentClickListener(
            this@BeepSettingActivity,
            intent
        ))


        findViewById<TextView>(R.id.tv_title_back).setOnClickListener(DismissClickListener(this@BeepSettingActivity))
        findViewById<TextView>(R.id.share).setOnClickListener(NoOpClickListener)
        findViewById<TextView>(R.id.currency).setOnClickListener(
            ActionClickListener(
                this@BeepSettingActivity
            )
        )
        // Only the first click in each 500 ms window reaches SyncAccountObserver. For example,
        // clicks at 0, 300 and 600 ms deliver the ones at 0 and 600.
        RxView.clicks(findViewById<TextView>(R.id.clear))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(SyncAccountObserver(this@BeepSettingActivity))
        findViewById<TextView>(R.id.feedback).setOnClickListener(FeedBackClickListener(this@BeepSettingActivity) )
        findViewById<TextView>(R.id.size).setOnClickListener(
            FontSizeClickListener(this@BeepSettingActivity))
    }
}
