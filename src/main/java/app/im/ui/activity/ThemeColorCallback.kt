/*
 * Recolors the title bar of ImageGridViewActivity. When AKeyManager.isSecurity() is true or the
 * app has never logged in, it uses the secure palette; otherwise it uses the unsecure one. Both
 * branches set the same things: the header background color, selector backgrounds on the back and
 * preview views, and text colors on the title and preview views. Each view is null-checked, so a
 * missing one is just skipped.
 */
package app.im.ui.activity

import ak.application.AKApplication
import android.view.View
import androidx.core.content.ContextCompat
import app.im.ColorRes
import app.im.DrawableRes
import app.im.IdRes2
import app.im.listener.OnCallbackListener
import ak.im.sdk.manager.AKeyManager

class ThemeColorCallback(private val activity: ImageGridViewActivity) : OnCallbackListener {

    override fun callback() {

        // For example, an app that is not logged in gets the secure palette even when isSecurity()
        // is false.
        if (AKeyManager.isSecurity() || !AKApplication.isAppHadLogin()) {
            val head_view = activity.findViewById<View>(IdRes2.main_head)
            head_view?.setBackgroundColor(ContextCompat.getColor(activity, ColorRes.sec_title_unpress))

            val backView = activity.backView
            backView?.setBackgroundResource(DrawableRes.sec_title_selector)

            val previewView = activity.previewView
            previewView?.setBackgroundResource(DrawableRes.sec_title_selector)

            val titleView = activity.titleView

            titleView?.setTextColor(ContextCompat.getColor(activity, ColorRes.sec_title_txt_color))

            // The text color goes on previewView again, so the preview view gets both a selector
            // background and a title text color.
            val mTxtSend = activity.previewView
            mTxtSend?.setTextColor(ContextCompat.getColor(activity, ColorRes.sec_title_txt_color))

        } else {
            val head_view = activity.findViewById<View>(IdRes2.main_head)
            head_view?.setBackgroundColor(ContextCompat.getColor(activity, ColorRes.unsec_title_unpress))

            val backView = activity.backView
            backView?.setBackgroundResource(DrawableRes.unsec_title_selector)

            val previewView = activity.previewView
            previewView?.setBackgroundResource(DrawableRes.unsec_title_selector)

            val titleView = activity.titleView

            titleView?.setTextColor(ContextCompat.getColor(activity, ColorRes.unsec_title_txt_color))

            // As in the other branch, this is previewView, now given the unsecure text color.
            val mTxtSend = activity.previewView
            mTxtSend?.setTextColor(ContextCompat.getColor(activity, ColorRes.unsec_title_txt_color))
        }
    }


}
