/*
 * Click handler that opens AboutAPPActivity from the launcher activity, marking the intent with
 * the purpose "check_app_ver".
 */
package app.im.ui.activity

import android.content.Intent
import android.view.View
import ak.im.ui.activity.settings.AboutAPPActivity

/**
 * 关于我们
 */
internal class AKeyAboutAppClickListener(private var activity: AKeyLauncherActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent(activity, AboutAPPActivity::class.java)

        intent.putExtra("purpose", "check_app_ver")
        activity.startActivity(intent)
    }
}
