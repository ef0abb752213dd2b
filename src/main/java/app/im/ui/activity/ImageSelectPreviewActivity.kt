/*
 * Works on a list of PhotoModel built from the incoming paths, with every entry ticked and sharing
 * one original flag. The pager moves a current index, which the tick box and title follow. Every
 * change ends in refreshSend, which recounts the ticked entries for the send button. Leaving by
 * back or the title posts the whole list to the grid over the event bus. Sending instead maps the
 * list to paths off the main thread and returns them as the result.
 */
package app.im.ui.activity

import ak.event.ImageChooseEvent
import ak.im.module.PhotoModel
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import app.im.utils.EventBusHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Shows the pictures chosen in the grid one by one ("photodata", "is_original"): each can be
 * unticked, "original" switched; send returns the prepared paths ("imageUrl"); back tells the grid
 * the choice as it now stands.
 */
class ImageSelectPreviewActivity : SwipeBackActivity() {
    /**
     * Keeps every entry for the screen's whole life; unticking only clears isChecked, so positions
     * never shift under the pager.
     */
    val photos = ArrayList<PhotoModel>()

    /** A tap on a picture shows or hides the bars. */
    val clickListener = View.OnClickListener {
        val bars = listOf(findViewById<View>(IdRes2.preview_top_bar), findViewById<View>(IdRes2.preview_bottom_bar))
        // The top bar alone decides, so both bars always switch together; a view that is missing
        // (null) is skipped.
        val show = bars[0]?.visibility != View.VISIBLE
        bars.forEach { it?.visibility = if (show) View.VISIBLE else View.GONE }
    }

    /**
     * Stays 0 when there are no photos. Both indexing uses check isNotEmpty first.
     */
    private var current = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_image_select_preview)
        val original = intent.getBooleanExtra("is_original", false)
        intent.getStringArrayListExtra("photodata")?.forEach { photos.add(PhotoModel(it, true, original)) }
        val originalBtn = findViewById<CheckBox>(IdRes2.originalBtn)!!
        originalBtn.isChecked = original
        // Sets every photo, unticked ones too, so the original choice is one for the whole set.
        originalBtn.setOnCheckedChangeListener { _, checked -> photos.forEach { it.isSource = checked } }
        val select = findViewById<CheckBox>(IdRes2.preview_select)!!
        select.setOnClickListener {
            // Changes only the picture on screen; refreshSend then recounts them all.
            if (photos.isNotEmpty()) photos[current].isChecked = select.isChecked
            refreshSend()
        }
        val pager = findViewById<ViewPager>(IdRes2.preview_pager)!!
        pager.adapter = ImageSelectPreviewAdapter(this)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                current = position
                showPosition()
            }
        })
        findViewById<View>(IdRes2.tv_title_back)!!.setOnClickListener { backToGrid() }
        findViewById<View>(IdRes2.preview_send)!!.setOnClickListener { send() }
        // Called by hand because the pager's listener does not fire for the page shown first.
        showPosition()
    }

    override fun onBackPressed() {
        backToGrid()
    }

    private fun showPosition() {
        // The position is 1-based: on the second of three pages the string gets 2 and 3. With no
        // photos it gets 1 and 0.
        findViewById<TextView>(IdRes2.preview_title)!!.text = getString(StringRes.preview_position, current + 1, photos.size)
        if (photos.isNotEmpty()) findViewById<CheckBox>(IdRes2.preview_select)!!.isChecked = photos[current].isChecked
        refreshSend()
    }

    private fun refreshSend() {
        val n = photos.count { it.isChecked }
        val send = findViewById<TextView>(IdRes2.preview_send)!!
        // With two of three ticked, n is 2 and the label shows 2. At 0 the button is disabled.
        send.isEnabled = n > 0
        send.text = getString(StringRes.ensure_x_x, n)
    }

    private fun backToGrid() {
        // The event carries every photo with its current tick and original flag, unticked ones
        // included.
        EventBusHelper.sendEvent(ImageChooseEvent(photos))
        finish()
    }

    private fun send() {
        iBaseActivity.showPGDialog(null, getString(StringRes.please_wait))
        // Mapping runs on an io thread and the result is handled on the main thread, where the
        // views are touched.
        Flowable.just(photos)
                .map(PhotoPathMapper(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindAutoDispose())
                .subscribe({ paths ->
                    iBaseActivity.dismissPGDialog()
                    setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("imageUrl", paths))
                    finish()
                }, {
                    iBaseActivity.dismissPGDialog()
                    // On failure the screen stays open with the choice intact, so sending can be
                    // tried again. A throwable without a message falls back to toString.
                    iBaseActivity.showToast(it.message ?: it.toString())
                })
    }
}
