/*
 * Base activity that adds swipe-to-close. SBHelper inflates a SwipeBackLayout in onCreate, after
 * super.onCreate, and attaches it to the activity in onPostCreate, once subclasses have set their
 * content. findViewById looks in the activity's views first and then in that layout. Swiping past
 * the threshold finishes the activity.
 */
package app.im.ui.activity

import app.im.LayoutRes
import app.im.ui.view.SwipeBackLayout
import app.im.ui.view.SwipeBackUtils
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes

open class SlideBaseActivity : BaseActivity(), SwipeBackActivityBase {

  /**
   * Set in onCreate; reading it before then throws, because the property is lateinit.
   */
  private lateinit var mHelper: SBHelper

  @Suppress("UNCHECKED_CAST")
  override fun <T : View?> findViewById(@IdRes id: Int): T {
    val v: View? = super.findViewById<View>(id) ?: mHelper.findViewById<View>(id)
    return v as T
  }

  /**
   * Small helpers that subclasses call to show or hide views.
   */
  fun View.visible() { visibility = View.VISIBLE }
  fun View.gone() { visibility = View.GONE }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mHelper = SBHelper(this).apply { onActivityCreate() }
  }
  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)

    mHelper.onPostCreate()
  }

  open fun showToast(content : String?){
    iBaseActivity.showToast(content)
  }

  override fun getSwipeBackLayout(): SwipeBackLayout {
    return mHelper.swipeBackLayout
  }

  override fun setSwipeBackEnable(enable: Boolean) {
    getSwipeBackLayout().setEnableGesture(enable)
  }

  override fun scrollToFinishActivity() {
    SwipeBackUtils.convertActivityToTranslucent(this)
    getSwipeBackLayout().scrollToFinishActivity()
  }

  class SBHelper(private val mActivity: Activity) {
    lateinit var swipeBackLayout: SwipeBackLayout

    fun <T : View> findViewById(@IdRes id: Int): T? {
      return swipeBackLayout.findViewById(id)
    }

    fun onActivityCreate() {
      mActivity.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      mActivity.window.decorView.background = null

      //初始化SwipeBackLayout
      swipeBackLayout = LayoutInflater.from(mActivity).inflate(LayoutRes.base, null) as SwipeBackLayout

      swipeBackLayout.addSwipeListener(object : SwipeBackLayout.OnSwipeListener {
        override fun onScrollStateChange(state: Int, scrollPercent: Float) {

        }

        override fun onEdgeTouch(oritentationEdgeFlag: Int) {

        }

        // Passing the swipe threshold finishes the activity directly; the other two callbacks do
        // nothing.
        override fun onScrollOverThreshold() {
          mActivity.finish()
        }
      })
    }

    /**
     * Runs after onCreate, so the content view set by subclasses is already in place when the
     * layout is attached.
     */
    fun onPostCreate() {
      //添加到当前view
      swipeBackLayout.attachToActivity(mActivity)
    }
  }

}
