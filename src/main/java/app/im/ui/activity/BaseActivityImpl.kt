/*
 * Holds the shared activity behaviour for one wrapped Activity. It manages dialogs, the popup,
 * permission requests, title-bar and status-bar theming, Bluetooth SCO audio routing and binding
 * to an IPC service. create() registers the receiver for key-status broadcasts, and destroy()
 * later unregisters it, dismisses every dialog and drops pending SCO work, so the two must be
 * called as a pair. initBluetooth() registers bluetoothReceiver; each ACL connect then installs a
 * fresh scoReceiver that retries startBluetoothSco on the main handler until SCO reports connected
 * or its retry budget runs out. refreshTitleAndStatusBar1() picks the secure or plain colour set
 * from useSecModeUI() and finally notifies the registered security listener.
 */
package app.im.ui.activity

import ak.application.AKApplication
import app.comm.DensityUtils
import app.comm.IpcCallback
import app.comm.IpcService
import ak.event.BluetoothScoEvent
import ak.extension.ViewUtils
import app.im.AppConstants
import app.im.ColorRes
import app.im.DimenRes
import app.im.DrawableRes
import app.im.IdRes
import app.im.StringRes
import app.im.StyleRes
import ak.im.build.config.BuildFlavor
import app.im.listener.OnCallbackListener
import app.im.listener.ResultListener
import app.im.listener.SoftKeyboardListener
import ak.im.module.User
import ak.im.modules.akey.ASCKey
import ak.im.sdk.manager.AKeyManager
import ak.im.sdk.manager.AppConfigManager
import ak.im.sdk.manager.NoticeManager
import ak.im.task.SecModeTask
import ak.im.ui.activity.settings.PasscodeActivity
import ak.im.uitls.RxTransformers
import ak.im.uitls.ToastUtils
import app.im.utils.ActivityNavigator
import app.im.utils.DimenUtils
import app.im.utils.EventBusHelper
import app.im.utils.Logger
import app.im.utils.ScreenUtils
import ak.presenter.impl.AKeyPresenter
import ak.view.AKeyDialog
import ak.view.AKeyPGDialog

import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.asim.protobuf.Akeychat
import com.github.ivbaranov.rxbluetooth.RxBluetooth
import com.google.android.material.snackbar.Snackbar
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.io.File

import me.jessyan.autosize.AutoSize

/**
 * Every context, window, resource and system-service lookup goes through mActivity, so
 * getContext() and getActivity() return the same object.
 */
class BaseActivityImpl(internal var mActivity: Activity) : IBaseActivity {

    private val logTag = "IBaseActivityImpl"
    /**
     * Gate read by setStatusBarColor; while false, every status-bar colour change, including those
     * from the secure and plain modes, is skipped.
     */
    private var statusBarEnabled = true

    val TAG: String = "IBaseActivityImpl"


    /**
     * Registered by create() for auKeyStatusUpdateAction; each broadcast is forwarded to the
     * security listener, and nothing happens if none has been registered.
     */
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            securityListener?.callback()
        }
    }

    protected fun getSecurityListener(): OnCallbackListener? {
        return securityListener
    }

    internal var mSoftKeyboardListener: SoftKeyboardListener? = null
    private var rxPermissions: RxPermissions? = null
    private var popupView: View? = null
    private var popupWindow: PopupWindow? = null
    /**
     * 保密模式变化监听器
     */
    private var securityListener: OnCallbackListener? = null

    /**
     * Only one listener is kept; a later call replaces the earlier one. The same listener is also
     * invoked at the end of refreshTitleAndStatusBar1.
     */
    override fun registerSecurityChangedListener(l: OnCallbackListener) {
        this.securityListener = l
    }

    private var pgDialog: AKeyPGDialog? = null
    internal var mDecorView: View? = null
    private var mainHandler: Handler? = null
    internal var mDialog: AKeyDialog? = null
    private var menuDialog: AKeyDialog? = null
    private var fullWindowDialog: AlertDialog? = null

    /**
     * Must be paired with destroy(), which unregisters stateReceiver without checking;
     * unregistering a receiver that was never registered makes Android throw
     * IllegalArgumentException.
     */
    override fun create() {
        val filter = IntentFilter()
        filter.addAction(AppConstants.auKeyStatusUpdateAction)
        getActivity().registerReceiver(stateReceiver, filter)
    }


    /**
     * 视图树监听器
     */
    private val layoutListener = LayoutListenerImpl(this)

    /**
     * Single slot: registering again replaces the previous listener.
     */
    override fun registerSoftKeyboardListener(listener: SoftKeyboardListener) {
        mSoftKeyboardListener = listener
    }

    override fun getActivity(): Activity = mActivity

    override fun getPopupView() = popupView

    override fun getPopupWindow() = popupWindow

    override fun initPopup(pw: View, popupWindow: PopupWindow) {
        popupView = pw
        this.popupWindow = popupWindow
    }

    /**
     * Created on first use and cached, so every caller shares one RxPermissions bound to this
     * activity.
     */
    override fun getRxPermissions(): RxPermissions = rxPermissions
            ?: RxPermissions(mActivity).also { rxPermissions = it }


    override fun isDestroyed(): Boolean = destroyed

    /**
     * Set once by destroy() and never cleared, so isDestroyed() stays true afterwards.
     */
    private var destroyed = false

    override fun stop() {
        stopped = true
    }

    override fun start() {
        stopped = false
    }

    /**
     * Toggled by start() and stop() and reported by isStoped().
     */
    private var stopped = false

    private var phoneStateListener: PhoneStateListener? = null

    override fun getWindow(): Window = mActivity.window

    /**
     * Lazily creates a Handler on the main looper; the SCO retries are posted here, which is why
     * unregisterScoReceiver can cancel them through mainHandler.
     */
    override fun getMainHandler(): Handler {
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
        return mainHandler!!
    }

    /**
     * Unlike closeInput(), hides with flags 0, so the keyboard is hidden even if the user opened
     * it explicitly.
     */
    override fun forceCloseInput() {
        val methodMgr = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (null != mActivity.currentFocus)
            methodMgr.hideSoftInputFromWindow(mActivity.currentFocus!!.windowToken, 0)
    }

    /**
     * Teardown order: mark destroyed, detach the layout listener, close the keyboard, dismiss all
     * four dialog kinds, then unregister receivers and notify the presenter.
     */
    override fun destroy() {

        destroyed = true


        // Null-safe: if initDecorView() never ran, there is no listener to remove.
        mDecorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)

        // Keyboard and reflection failures are caught here so that dialog dismissal and receiver
        // unregistration below still run.
        try {
            closeInput()
            fixEMUIEditTextMemoryLeak()
        } catch (e: Exception) {
            e.printStackTrace()
        }



        dismissAlertDialog()
        dismissPGDialog()
        dismissMenuDialog()
        dismissFullWindowDialog()



        getActivity().unregisterReceiver(stateReceiver)
        // Also cancels any pending SCO retry and removes the per-connection SCO receiver, in case
        // destroyBlue() was not called.
        unregisterScoReceiver()


        AKeyPresenter.getInstance().onDestroy()
    }

    /**
     * Runs only on EMUI. Through reflection it sets the InputMethodManager field mLastSrvView to
     * null so the manager no longer holds a view of this activity. A missing field or access
     * failure is printed and ignored.
     */
    override fun fixEMUIEditTextMemoryLeak() {
        if (!AKApplication.isEMUI()) {
            return
        }

        val imm = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {

            //华为手机软键盘共享内存泄露
            val field = imm.javaClass.getDeclaredField("mLastSrvView")
            field.isAccessible = true
            field.set(imm, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun dismissFullWindowDialog() {
        fullWindowDialog?.dismiss()
    }

    override fun dismissMenuDialog() {
        menuDialog?.dismiss()
    }


    override fun dismissPopup() {
        popupWindow?.dismiss()
    }

    /**
     * The callback key is only read when ipcService is non-null; unbindService itself expects an
     * earlier bindIPCService with the same ipcConnection.
     */
    override fun unbindIPCService() {
        ipcService?.unregisterCallBack(ipcCallbackKey)
        getContext().unbindService(ipcConnection)
    }

    /**
     * Acts only after listenPhoneCall() stored a listener; LISTEN_NONE stops its callbacks, but
     * the stored reference is kept.
     */
    override fun cancelListenPhoneCall() {
        if (phoneStateListener != null) {
            val t = getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            t.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        }
    }

    /**
     * Takes the number after the last dot, after stripping a trailing "dev" (case-sensitive). For
     * example, "1.2.35dev" becomes "1.2.35", the last dot is at index 3, and "35" parses to 35.
     * With no dot, lastIndexOf gives -1, so the whole string is parsed. Any parse failure returns
     * 0.
     */
    override fun getVerTime(ret: String): Long {
        var appVer = ret
        //去掉版本号末尾的dev
        if (appVer.endsWith("dev", false)) {
            appVer = appVer.substring(0, appVer.length - 3)
            Logger.i(logTag, "substring dev appVer :" + appVer)
        }
        val beginIndex = appVer.lastIndexOf(".") + 1
        val endIndex = appVer.length
        try {
            return Integer.parseInt(appVer.substring(beginIndex, endIndex)).toLong()
        } catch (e: Throwable) {
            Logger.i(logTag, "NumberFormatException ")
        }
        return 0
    }

    override fun getString(resId: Int): String = mActivity.getString(resId)

    override fun getColor(resID: Int): Int = ContextCompat.getColor(getContext(), resID)

    /**
     * Idempotent: the decor view is cached and the layout listener is attached only on the first
     * call.
     */
    override fun initDecorView() {
        if (mDecorView == null) {
            mDecorView = getWindow().decorView
            mDecorView!!.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * The secure-mode look is used when security mode is on, or when no one has logged in yet.
     */
    override fun useSecModeUI(): Boolean = AKeyManager.isSecurity() || !AKApplication.isAppHadLogin()

    /**
     * Layouts without tv_right are tolerated; the lookup returns null and nothing changes.
     */
    override fun hideRightText() {
        val right = getActivity().findViewById<TextView>(IdRes.tv_right)
        if (right != null) {
            ViewUtils.gone(right)
        }
    }

    /**
     * 设置右侧文字
     *
     * @param text 文字
     */
    override fun setRightText(text: String?) {
        setRightText(text, null)
    }

    /**
     * 设置右侧文字
     *
     * @param text     文字
     * @param listener 点击事件
     */
    override fun setRightText(text: String?, listener: View.OnClickListener?) {
        // Passing a null listener clears any earlier click handler on the right text.
        val tv = getActivity().findViewById<TextView>(IdRes.tv_right)
        if (tv != null) {
            tv.text = text
            tv.setOnClickListener(listener)
        }
    }

    /**
     * 设置左侧标题文字
     *
     * @param text 文字
     */
    override fun setBackText(text: String?) {
        val tvTitle = getActivity().findViewById<TextView>(IdRes.tv_title_back)
        if (tvTitle != null) {
            tvTitle.text = text
        }
    }

    /**
     * Each call replaces bluetoothDisposable with a new CompositeDisposable. If the adapter is
     * available, the receivers are registered first. SCO is configured immediately only if a
     * headset profile is already connected; otherwise routing waits for an ACL_CONNECTED
     * broadcast.
     */
    override fun initBluetooth() {
        if (audioManager == null) {
            audioManager = getActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }

        bluetoothDisposable = CompositeDisposable()
        if (rxBluetooth == null)
            rxBluetooth = RxBluetooth(getActivity())
        if (!rxBluetooth!!.isBluetoothAvailable) {
            Logger.d(TAG, "Bluetooth is not supported!")
        } else {
            registerBluetoothReceivers()
            if (!isBluetoothConnected()) {
                Logger.d(TAG, "Unable Bluetooth")
            } else {
                Logger.d(TAG, "Enable Bluetooth")
                configureBluetoothSco()
            }
        }
    }

    private var bluetoothDisposable: CompositeDisposable? = null

    private var bluetoothRegistered = false

    /**
     * Turns SCO off, resets the audio mode to 0 (MODE_NORMAL), cancels discovery and drops SCO
     * retries. bluetoothReceiver is unregistered only when registerBluetoothReceivers() ran.
     */
    override fun destroyBlue() {
        audioManager?.isBluetoothScoOn = false
        audioManager?.stopBluetoothSco()
        audioManager?.mode = 0
        rxBluetooth?.cancelDiscovery()
        bluetoothDisposable?.dispose()
        unregisterScoReceiver()
        if (bluetoothRegistered)
            getActivity().unregisterReceiver(bluetoothReceiver)
    }

    private var rxBluetooth: RxBluetooth? = null

    override fun requestFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun requestFullScreenFlag() {
        mActivity.window
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Below Android M, overlay permission is granted at install time, so true is returned without
     * asking the system.
     */
    override fun ownFloatWindowPermission(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Settings.canDrawOverlays(getActivity())
    } else true

    override fun showFloatWindowLimitHint() {
        showAlertDialog(getString(StringRes.permission_deny_float_window),
                FloatWindowOkListener(this),
                FloatWindowCancelListener(this))
    }

    /**
     * On Flyme, the vendor's app-security screen is opened for this package; elsewhere, the
     * standard overlay-permission settings page is opened. A failure such as no activity to handle
     * the intent is printed and ignored. Below M, nothing is done.
     */
    override fun gotoFloatingWindowSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val intent = if (AKApplication.isFlyme()) {
                    Intent("com.meizu.safe.security.SHOW_APPSEC")
                            .apply {
                                setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity")
                                putExtra("packageName", getContext().packageName)
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                } else {
                    Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getContext().packageName))
                }
                getActivity().startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun setStatusBarToTransparentByWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = getActivity().window

            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Recomputed on every read rather than cached.
     */
    val mStatusBarHeight: Int
        get() = ScreenUtils.getStatusBarHeight(mActivity)

    override fun getStatusBarHeight(): Int
        = mStatusBarHeight

    override fun setBackText(stringRes: Int) {
        setBackText(getString(stringRes))
    }

    override fun setRightText(stringRes: Int) {
        setRightText(getString(stringRes))
    }

    override fun getScreenWidth(): Int = ScreenUtils.screenWidth()

    override fun showToast(stringRes: Int) {
        showToast(mActivity.getString(stringRes))
    }

    /**
     * Turns off AutoSize adaptation for this activity, then sets scaledDensity = density ×
     * fontScale. For example, density 3.0 with fontScale 1.2 gives 3.6, so 10sp text renders at
     * 36px. The live Configuration's fontScale is also changed in place.
     */
    override fun useAKTextScale(fontScale: Float) {
        AutoSize.cancelAdapt(getActivity())
        val res = getActivity().resources
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val metrics = getActivity().theme.resources.displayMetrics
            metrics.scaledDensity = metrics.density * fontScale
        } else {
            val metrics = res.displayMetrics
            metrics.scaledDensity = metrics.density * fontScale
        }
        val configuration = res.configuration
        configuration.fontScale = fontScale
    }

    /**
     * 刷新标题栏和状态栏
     */
    override fun refreshTitleAndStatusBar1() {

        // Every lookup may return null, because not every layout contains every title-bar view, so
        // each use below is null-checked or type-checked.
        val mainHeadView = getActivity().findViewById<View>(IdRes.main_head)
        val tvTitleBack = getActivity().findViewById<View>(IdRes.tv_title_back)

        val isTvTitleText = tvTitleBack is TextView
        if (isTvTitleText) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                (tvTitleBack as TextView).setTextColor(getContext().resources.getColor(ColorRes.sec_title_txt_color, null))
            } else {
                (tvTitleBack as TextView).setTextColor(getContext().resources.getColor(ColorRes.sec_title_txt_color))
            }
        }
        val fakeBar = getActivity().findViewById<ImageView>(IdRes.iv_fake_bar)
        val llTitle = getActivity().findViewById<LinearLayout>(IdRes.ll_title)

        // Below KitKat the status bar cannot be drawn under, so the fake bar collapses to height
        // 0. Otherwise, it matches the status-bar height, and the title row grows by the same
        // amount. For example, a 72px bar with a 132px title body gives 204px.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (fakeBar != null) {
                val params = fakeBar.layoutParams
                if (params != null) {
                    params.height = 0
                }
            }
        } else {
            val statusBarHeight = ScreenUtils.getStatusBarHeight(mActivity)
            if (fakeBar != null) {
                val params = fakeBar.layoutParams
                if (params != null) {
                    params.height = statusBarHeight
                }
            }
            if (llTitle != null) {
                val params = llTitle.layoutParams
                if (params != null) {
                    val height = getContext().resources.getDimensionPixelSize(DimenRes.title_body_height)
                    params.height = statusBarHeight + height
                }
            }
        }
        val ivOtherOp = getActivity().findViewById<View>(IdRes.iv_other_op)
        val ivTitleShare = getActivity().findViewById<View>(IdRes.iv_title_share)
        val ivTitleSearch = getActivity().findViewById<View>(IdRes.iv_title_search)
        val ivTitleClose = getActivity().findViewById<View>(IdRes.iv_title_close)
        val tvTitleRight = getActivity().findViewById<TextView>(IdRes.tv_right)

        val tvTitleBackTxt = getActivity().findViewById<TextView>(IdRes.tv_title_back)

        // The two branches mirror each other; each sets the header background, selectors, text
        // colours and icons from either the secure (sec_) or plain (unsec_/_unse) resource set.
        if (useSecModeUI()) {
            //安全模式下

            mainHeadView?.setBackgroundColor(getActivity().resources.getColor(ColorRes.sec_title_unpress))
            tvTitleBack?.setBackgroundResource(DrawableRes.sec_title_selector)
            tvTitleRight?.setBackgroundResource(DrawableRes.sec_title_selector)
            ActivityNavigator.setTextColor(tvTitleRight, ColorRes.sec_title_txt_color)
            ivOtherOp?.setBackgroundResource(DrawableRes.sec_title_selector)
            fakeBar?.setBackgroundResource(ColorRes.sec_title_unpress)
            if (isTvTitleText) {
                // The back-arrow drawable is set only when the page has no close icon, so pages
                // with iv_title_close keep their own left-side layout.
                if (ivTitleClose == null) {
                    setLeftTextDrawableLeft(tvTitleBackTxt, DrawableRes.btn_title_back_selector)
                }
                (tvTitleBack as TextView).setTextColor(ContextCompat.getColor(getContext(), ColorRes.sec_title_txt_color))
            }
            if (ivTitleShare is ImageView) {
                ivTitleShare.setImageResource(DrawableRes.ic_share)
            }
            if (ivOtherOp is ImageView) {
                ivOtherOp.setImageResource(DrawableRes.ic_other_op)
            }
            if (ivTitleSearch is ImageView) {
                ivTitleSearch.setImageResource(DrawableRes.ic_search)
            }
            if (ivTitleClose is ImageView) {
                ivTitleClose.setImageResource(DrawableRes.ic_web_close)
            }
            setStatusBarInSecurityMode()
        } else {
            // 普通模式下

            setStatusBarInPlainMode()
            mainHeadView?.setBackgroundColor(getActivity().resources.getColor(ColorRes.unsec_title_unpress))
            fakeBar?.setBackgroundResource(ColorRes.unsec_title_unpress)
            tvTitleBack?.setBackgroundResource(DrawableRes.unsec_title_selector)
            ivOtherOp?.setBackgroundResource(DrawableRes.unsec_title_selector)
            tvTitleRight?.setBackgroundResource(DrawableRes.unsec_title_selector)
            ActivityNavigator.setTextColor(tvTitleRight, ColorRes.unsec_title_txt_color)
            if (isTvTitleText) {
                if (ivTitleClose == null) {
                    setLeftTextDrawableLeft(tvTitleBackTxt, DrawableRes.ic_back_white)
                }
                (tvTitleBack as TextView).setTextColor(ContextCompat.getColor(getContext(), ColorRes.unsec_title_txt_color))
            }
            if (ivTitleShare is ImageView) {
                ivTitleShare.setImageResource(DrawableRes.ic_share_unse)
            }
            if (ivOtherOp is ImageView) {
                ivOtherOp.setImageResource(DrawableRes.ic_other_op_unse)
            }
            if (ivTitleSearch is ImageView) {
                ivTitleSearch.setImageResource(DrawableRes.ic_search_unse)
            }
            if (ivTitleClose is ImageView) {
                ivTitleClose.setImageResource(DrawableRes.ic_web_close_unse)
            }


        }
        // Fired after every refresh, whichever mode was applied.
        securityListener?.callback()
    }


    /**
     * Assigning systemUiVisibility replaces every other flag, including the fullscreen-layout
     * flags from requestFullScreenAndLayoutStable. If initDecorView() has not run, only the colour
     * changes.
     */
    override fun setStatusBarInSecurityMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mDecorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setStatusBarColor(ColorRes.sec_title_unpress)
    }

    /**
     * The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because
     * statusBarColor only takes effect with the window drawing the bar background itself.
     */
    override fun setStatusBarColor(colorRes: Int) {
        if (!statusBarEnabled) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            getWindow().statusBarColor = ContextCompat.getColor(getContext(), colorRes)
        }
    }

    override fun setStatusBarInPlainMode() {
        setStatusBarColor(ColorRes.unsec_title_unpress)
    }

    override fun allowRefreshSystemStatusBar(enable: Boolean) {
        statusBarEnabled = enable
    }

    /**
     * Sets the light-status-bar flag only in secure-mode UI and never clears it, so the plain mode
     * keeps whatever flags are already present.
     */
    override fun requestLightStatusBar() {// Android sdk 6.0及以上 可以设置浅色状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = getWindow().decorView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useSecModeUI()) {
                decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    /**
     * Both options let content lay out beneath a transparent status bar. Only when immersiveMode
     * is requested on M or later are dark status icons added.
     */
    override fun requestFullScreenAndLayoutStable(immersiveMode: Boolean) {// Android sdk 5.0及以上 可以修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val option = if (immersiveMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or //布局延伸到状态栏下
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or //浅色状态栏
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or //布局延伸到状态栏下
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            getWindow().decorView.systemUiVisibility = option
            getWindow().statusBarColor = Color.TRANSPARENT
        }
    }

    override fun requestStatusStable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// Android sdk 5.0及以上 可以修改状态栏颜色

            getWindow().decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            getWindow().statusBarColor = Color.TRANSPARENT
        }
    }

    internal var pendingFlag = false

    /**
     * Convenience form with no action button.
     */
    override fun showSnackBar(hint: String) {
        showSnackBar(hint, null, null)
    }


    override fun showBindingAlertDialog(message: String) {
        showAlertDialog(message,
                BindingClickListener(this@BaseActivityImpl),
                BindingCancelListener(this@BaseActivityImpl))
    }

    /**
     * Handles ACL connect and disconnect plus wired-headset plug events, all registered by
     * registerBluetoothReceivers().
     */
    private val bluetoothReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.d(TAG, "jdoe receive blue state is" + intent?.action)
            when (intent?.action) {
                // Any earlier SCO receiver and pending retry are removed first, so only one
                // scoReceiver is live per connection. It is registered before startBluetoothSco so
                // the first state update is not missed.
                BluetoothDevice.ACTION_ACL_CONNECTED -> {
                    Logger.d(TAG, "jdoe bluetooth connect ")
                    connectStatus = true
                    unregisterScoReceiver()
                    scoReceiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context?, intent: Intent?) {

                            Logger.d(TAG, "jdoe  sco statue is " + audioManager!!.isBluetoothScoOn)
                            // EXTRA_SCO_AUDIO_STATE 1 is SCO_AUDIO_STATE_CONNECTED. A missing
                            // extra (default -1) or any other state, including an intermediate
                            // connecting update, uses up one retry. Starting at 3, retries are
                            // posted while the count is 3, 2, 1 and 0, which is four attempts 3 s
                            // apart; the next failure only logs.
                            if (intent == null || 1 != intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)) {
                                Logger.d(TAG, "jdoe try connect sco ")
                                // Each retry starts 3 s later on the main handler.

                                if (reconnectTime >= 0) {
                                    getMainHandler().postDelayed(scoRetryTask, 3000)
                                    --reconnectTime
                                } else {
                                    Logger.d(TAG, "try connect sco failed ")
                                }
                            } else {
                                Logger.d(TAG, "jdoe connect sco success")
                                // On success: route audio to SCO, stop listening, clear the field
                                // only if it still points to this receiver, use communication mode
                                // with the speaker off, and restore the retry budget to 3.
                                audioManager!!.isBluetoothScoOn = true
                                getActivity().unregisterReceiver(this)
                                if (scoReceiver === this) scoReceiver = null
                                audioManager!!.mode = AudioManager.MODE_IN_COMMUNICATION
                                audioManager!!.isSpeakerphoneOn = false
                                reconnectTime = 3
                            }
                        }
                    }
                    getActivity().registerReceiver(scoReceiver, IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
                    audioManager!!.startBluetoothSco()
                    EventBusHelper.sendEvent(BluetoothScoEvent())

                }
                // The retry budget is restored, but the current scoReceiver stays registered until
                // the next connect, unregisterScoReceiver or destroy.
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    Logger.d(TAG, "bluetooth disconnect ")

                    connectStatus = false
                    reconnectTime = 3
                }
                // For ACTION_HEADSET_PLUG, state 1 means plugged in; the speaker is turned off so
                // audio goes to the wired headset.
                Intent.ACTION_HEADSET_PLUG -> {
                    Logger.d(TAG, "wirehead state changed")
                    if (intent!!.getIntExtra("state", 0) == 1) {
                        audioManager?.isSpeakerphoneOn = false
                    }

                }
                else -> {
                }
            }
        }
    }

    /**
     * Retry budget shared by successive SCO receivers; it is reset to 3 only on SCO success or ACL
     * disconnect.
     */
    var reconnectTime = 3

    private var scoReceiver: BroadcastReceiver? = null

    /**
     * A single Runnable instance, so removeCallbacks can cancel every pending retry at once.
     */
    private val scoRetryTask = Runnable { audioManager?.startBluetoothSco() }

    /**
     * If mainHandler was never created, no retry can be pending, because retries are posted only
     * through getMainHandler(). Safe to call repeatedly, since the receiver field is nulled after
     * unregistering.
     */
    private fun unregisterScoReceiver() {
        mainHandler?.removeCallbacks(scoRetryTask)
        scoReceiver?.let { getActivity().unregisterReceiver(it) }
        scoReceiver = null
    }

    /**
     * Set by the ACL broadcasts; configureBluetoothSco treats it as an alternative to the headset
     * profile state.
     */
    var connectStatus = false

    private var audioMode = AudioManager.MODE_IN_COMMUNICATION

    private var audioManager: AudioManager? = null

    /**
     * Checks the HEADSET profile on the default adapter; it is only reached after initBluetooth
     * confirmed Bluetooth is available.
     */
    private fun isBluetoothConnected(): Boolean = BluetoothAdapter.STATE_CONNECTED == BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET)

    /**
     * Forces communication mode and restarts SCO: a running SCO link is stopped first, then
     * started again only if a headset is connected. The speakerphone is turned off in every case.
     */
    private fun configureBluetoothSco() {
        audioMode = AudioManager.MODE_IN_COMMUNICATION
        if (audioManager == null) {
            audioManager = getActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        Logger.i(TAG, ("isBluetoothSco 2:" + audioManager!!.isBluetoothScoOn) + ",has bluetooth " + isBluetoothConnected() + ",audioManager!!.mode is " +
                audioManager!!.mode)

        audioManager!!.mode = audioMode

        if (audioManager!!.isBluetoothScoOn) {
            audioManager!!.stopBluetoothSco()
        }
        if (isBluetoothConnected() || connectStatus) {
            Logger.i(TAG, "need start BluetoothSco")
            audioManager!!.startBluetoothSco()
            audioManager!!.isBluetoothScoOn = true
        }
        audioManager!!.isSpeakerphoneOn = false
    }

    /**
     * The flag is set before registering so destroyBlue() knows to unregister. The same receiver
     * object is registered once for each of the three actions.
     */
    private fun registerBluetoothReceivers() {
        Logger.d(TAG, "register blue listener")
        bluetoothRegistered = true
        val bluetoothConnectIntent = IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED)
        val bluetoothDisconnectIntent = IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        val wireHeadDisconnectIntent = IntentFilter(Intent.ACTION_HEADSET_PLUG)
        getActivity().registerReceiver(bluetoothReceiver, bluetoothConnectIntent)
        getActivity().registerReceiver(bluetoothReceiver, bluetoothDisconnectIntent)
        getActivity().registerReceiver(bluetoothReceiver, wireHeadDisconnectIntent)
    }

    /**
     * Snackbar is used only for AppCompat activities; any other activity gets a toast. A new
     * CoordinatorLayout is added to the decor view as the snackbar anchor, so mDecorView must
     * already be set by initDecorView().
     */
    override fun showSnackBar(hint: String, actionName: String?, listener: View.OnClickListener?) {
        if (getActivity() !is AppCompatActivity) {
            Logger.w(logTag, "illegal app do not show snack bar show toast")
            showToast(hint)
            return
        }
        val view = CoordinatorLayout(getContext())
        (mDecorView as ViewGroup).addView(view)

        val snackBar = Snackbar.make(view, hint, Snackbar.LENGTH_LONG)
        snackBar.view.setBackgroundColor(getContext().resources.getColor(ColorRes.sec_title_unpress))
        val txtView: TextView = snackBar.view.findViewById(com.google.android.material.R.id.snackbar_text)
        txtView.setTextColor(getContext().resources.getColor(ColorRes.white))
        // The anchor's params come from the decor view's addView; the 60dp bottom margin lifts the
        // snackbar above the bottom edge.
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.bottomMargin = DimenUtils.dip2px(60f)
        // An action button is added only when both a non-empty name and a listener are given.
        if (!TextUtils.isEmpty(actionName) && listener != null) {
            snackBar.setAction(actionName, listener)
            snackBar.setActionTextColor(Color.RED)
        }
        snackBar.show()
        // If no handler exists yet, this creates one on the calling thread's looper instead of the
        // main looper, and getMainHandler() will later return that same handler. After 2000 ms,
        // SnackBarDismissTask receives the anchor view.
        if (mainHandler == null) {
            mainHandler = Handler()
        }
        mainHandler!!.postDelayed(SnackBarDismissTask(this@BaseActivityImpl, view), 2000)
    }

    /**
     * An empty or null hint falls back to the default notification-permission message.
     */
    override fun showNotificationLimitHint(hint: String) {
        showAlertDialog(
                if (TextUtils.isEmpty(hint)) getString(StringRes.permission_deny_notification) else hint,
                NotificationOkListener(this@BaseActivityImpl),
                NotificationCancelListener(this@BaseActivityImpl))
    }

    override fun isAllowSendNotification(): Boolean = NoticeManager.getInstance().isAllowSendNotification


    override fun closeInput() {
        if (mActivity.currentFocus != null) {
            closeInput(mActivity.currentFocus!!)
        }
    }

    /**
     * Unlike the showAlertDialog variants, this reuses the existing mDialog, dismissing it and
     * setting new text and a positive button before showing it again.
     */
    override fun showHintDialog(content: String) {
        if (mDialog == null) {
            mDialog = AKeyDialog(mActivity)
        }
        mDialog?.dismiss()
        mDialog?.setTip(content)
        mDialog?.setPositiveButton(getString(StringRes.ensure), HintOkListener(this@BaseActivityImpl))
        mDialog?.show()
    }

    /**
     * A new dialog is built on each call and replaces the reference. Content view and window
     * adjustments come after show(), because AlertDialog builds its own layout when shown and
     * would override a view set earlier.
     */
    override fun showFullWindowDialog(view: View?, gravity: Int) {
        fullWindowDialog = AlertDialog.Builder(getContext()).create()
        val params = fullWindowDialog?.window?.attributes
        if (params != null) {
            params.windowAnimations = StyleRes.AnimBottom
        }
        fullWindowDialog?.show()
        view?.fitsSystemWindows = true
        fullWindowDialog?.setContentView(view)
        fullWindowDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        fullWindowDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        fullWindowDialog?.window?.setGravity(gravity)
        fullWindowDialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun showFullWindowDialog(view: View?) {
        showFullWindowDialog(view, Gravity.BOTTOM)
    }

    override fun showPGDialog(message: String) {
        showPGDialog(null, message)
    }

    override fun showPGDialog(title: String?, message: String) {
        showPGDialog(title, message, false)
    }

    override fun showPGDialog(title: String?, message: String, cancelable: Boolean) {
        showPGDialog(title, message, cancelable, false)
    }

    /**
     * The progress dialog is created once and reused. The title changes only when non-empty. An
     * empty hint returns before anything is shown. With regulatorI set, 10000 is passed to
     * regularShow instead of calling show().
     */
    override fun showPGDialog(title: String?, hint: String?, cancelable: Boolean, regulatorI: Boolean) {
        if (pgDialog == null) {
            pgDialog = AKeyPGDialog(mActivity)
        }
        if (!TextUtils.isEmpty(title)) {
            pgDialog?.setTitle(title)
        }
        if (TextUtils.isEmpty(hint)) {
            return
        }
        pgDialog?.setHintText(hint)
        pgDialog?.setCancelable(cancelable)
        if (regulatorI) {
            pgDialog?.regularShow(10000)
        } else {
            pgDialog?.show()
        }
    }


    override fun showPGDialog(resID: Int) {
        showPGDialog(getString(resID))
    }


    override fun dismissPGDialog() {
        if (pgDialog != null && pgDialog!!.isShowing) {
            pgDialog!!.dismiss()
        }
    }

    /**
     * The return value is inverted: true means the file is unusable (null or zero bytes), after a
     * toast has been shown. False means the file can be used.
     */
    override fun checkMediaFile(audio: File?): Boolean {
        if (audio == null || audio.length() == 0L) {
            Logger.w(logTag, "media file error!")
            showToast(getString(StringRes.media_file_error))
            return true
        }
        return false
    }

    /**
     * The request code doubles as the "verify_type_key" extra, so the result can be matched to the
     * verification type.
     */
    override fun showPasscodeInputView(requestCode: Int) {
        val passcodeInput = Intent(getActivity(), PasscodeActivity::class.java)
        passcodeInput.putExtra("verify_type_key", requestCode)
        getActivity().startActivityForResult(passcodeInput, requestCode)
    }

    /**
     * With security on, a SecModeTask runs with the plain-mode support flag. Otherwise, the user
     * is asked to bind a key if none is bound. On the "wxt" flavor with an ASC key bound, the
     * safety card is checked asynchronously. In all other cases, a ready working key is required
     * before openSecMode.
     */
    override fun openOrCloseSecMode(listener: ResultListener) {

        if (AKeyManager.isSecurity()) {
            val supportPlainMode = AppConfigManager.getInstance().isSupportPlainMode
            SecModeTask(getContext(), SecModeCallback(this@BaseActivityImpl,   supportPlainMode), supportPlainMode).exec()
        } else {

            val akey = AKeyManager.getInstance()!!
            if (!akey.isBindAKey) {
                showBindingAlertDialog(getString(StringRes.akey_binding_notify_2))
            } else if (BuildFlavor.isFlavor("wxt") && ASCKey.isBindingASCKey()) {
                ASCKey.newInstance().checkSafetyCard()//检查是否已插安全卡
                        .compose(RxTransformers.applyObservableAsync())
                        .subscribe(SafetyCardSuccessHandler(this@BaseActivityImpl,
                                listener),
                                SafetyCardErrorHandler(this@BaseActivityImpl)
                        )
            } else {
                if (AKeyManager.getInstance().workingAKey == null) {
                    showToast(StringRes.initializing_pls_wait)
                } else
                    openSecMode(listener)
            }
        }
    }

    /**
     * With the passcode switch on, the presenter is queried with OpenSafeMode and 40, and the
     * listener is not called here. Otherwise, secure mode is switched on directly; on success a
     * toast is shown and the listener receives 3, and on failure the method returns silently.
     */
    override fun openSecMode(listener: ResultListener) {

        val akey = AKeyManager.getInstance()
        val passcodeSwitchOn = akey.isPasscodeSwitchOn

        if (passcodeSwitchOn) {
            AKeyPresenter.getInstance().queryUserASKeyDataState(this, Akeychat.SecurityOperate.OpenSafeMode, 40, null)
        } else {

            val secMode = AKeyManager.getInstance().setSecMode(getContext(), "running_switch_on")
            if (!secMode) {
                return
            }
            showToast(getString(StringRes.sec_mode_running))
            listener.onResult(3)
        }
    }

    override fun getContext(): Context = mActivity

    /**
     * setCompoundDrawables needs explicit bounds, so the drawable is fixed at 25×23 dp regardless
     * of its intrinsic size.
     */
    override fun setLeftTextDrawableLeft(tv: TextView?, drawableResId: Int) {
        val drawable = ContextCompat.getDrawable(getContext(), drawableResId)
        val width = DensityUtils.dipToPx(getContext(), 25f)
        val height = DensityUtils.dipToPx(getContext(), 23f)
        drawable?.setBounds(0, 0, width, height)
        tv?.setCompoundDrawables(drawable, null, null, null)
    }

    override fun showTIPAlertDialog(content: String, ok: View.OnClickListener) {
        showTIPAlertDialog(content, getString(StringRes.ensure), ok)
    }

    /**
     * Passes the negative and positive colour resources in reversed positions compared with the
     * normal tip dialog.
     */
    override fun showTIPAlertDialogReverseColor(s1: String?, s2: String?, l: View.OnClickListener?) {
        showTIPAlertDialog(s1,
                s2,
                ColorRes.btn_negative_dialog_ios,
                ColorRes.btn_positive_dialog_ios, l)
    }


    override fun showTIPAlertDialog(content: String, s1: String?, ok: View.OnClickListener) {
        showTIPAlertDialog(content, s1, -1, ok)
    }

    override fun showTIPAlertDialog(content: String, s1: String?, positiveColorId: Int, l: View.OnClickListener) {
        showTIPAlertDialog(content, s1, positiveColorId, -1, l)
    }

    /**
     * An empty s1 falls back to the default confirm text. A colour id of -1 is passed through to
     * AKeyDialog unchanged. The previous dialog is dismissed before mDialog is replaced.
     */
    override fun showTIPAlertDialog(content: String?, s1: String?, positiveColorId: Int, negativeColorId: Int, l: View.OnClickListener?) {
        if (mDialog != null)
            dismissAlertDialog()
        val ok = if (TextUtils.isEmpty(s1)) getString(StringRes.ensure) else s1!!
        mDialog = AKeyDialog(getContext())
        mDialog!!.setTip(content).setCanceledOnTouchOutside(true)
                .setNegativeButton(getString(StringRes.cancel), TipCancelListener(this@BaseActivityImpl), negativeColorId)
                .setPositiveButton(ok, positiveColorId, l).show()

    }

    override fun isStoped(): Boolean = stopped

    /**
     * Only sets the translucent-status flag on KitKat and later. setStatusBarColor clears the same
     * flag again.
     */
    override fun translucentStatusBar() {
        val window = getActivity().window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun translucentNavigatorBar() {
        val window = getActivity().window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    /**
     * 显示弹窗
     *
     * @param content    内容
     * @param okName     确定按钮文字
     * @param cancelName 取消按钮文字
     * @param ok         确定按钮
     * @param cancel     取消按钮
     * @return 弹窗dialog
     */
    override fun showAlertDialog(content: String, okName: String, cancelName: String, ok: View.OnClickListener, cancel: View.OnClickListener): AKeyDialog {
        if (mDialog != null)
            dismissAlertDialog()
        mDialog = AKeyDialog(getContext())
        mDialog?.setTip(content)
        mDialog?.setCanceledOnTouchOutside(true)
        mDialog?.setNegativeButton(cancelName, cancel)
        mDialog?.setPositiveButton(okName, ok)
        mDialog?.show()
        return mDialog!!
    }

    override fun showAlertDialog(content: String, ok: View.OnClickListener) {
        showAlertDialog(content, ok, DismissAlertListener(this@BaseActivityImpl))
    }

    /**
     * Replaces mDialog without dismissing the previous one and without showing the new one; the
     * caller configures and shows it.
     */
    override fun generateAlertDialot(): AKeyDialog {
        mDialog = AKeyDialog(getContext())
        return mDialog!!
    }

    override fun showMenuDialog(viewResID: Int): View {
        val view = LayoutInflater.from(getContext()).inflate(viewResID, null)
        return showMenuDialog(view)
    }

    /**
     * 显示菜单弹窗
     *
     * @param layoutView 菜单布局
     * @return 视图layout
     */
    override fun showMenuDialog(layoutView: View): View {
        // A new menu dialog is built on each call at width 236. Only the latest is tracked for
        // dismissMenuDialog.
        menuDialog = AKeyDialog(getContext())
        menuDialog?.setView(layoutView)
                ?.setViewWidth(236)
                ?.setCanceledOnTouchOutside(true)
                ?.show()
        return layoutView
    }

    override fun getCurrentAudioMode(): Boolean {
        if (audioManager == null) {
            audioManager = getActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        // The double negation reduces to isWiredHeadsetOn, so the result is true when a wired
        // headset is plugged in or SCO is on.
        return !(!audioManager!!.isWiredHeadsetOn) || audioManager!!.isBluetoothScoOn
    }

    /**
     * 关闭键盘
     */
    override fun closeInput(view: View?) {
        (mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * The cancel listener receives the content, title and confirm listener, while the confirm
     * button uses the same confirm listener directly.
     */
    override fun showAlertDialog(title: String, content: String, ok: View.OnClickListener): AKeyDialog {
        if (mDialog != null)
            dismissAlertDialog()
        mDialog = AKeyDialog(getContext())
        mDialog?.setMessage(content)
        mDialog?.setTitle(title)
        mDialog?.setCanceledOnTouchOutside(true)
        mDialog?.setNegativeButton(getString(StringRes.cancel), CancelClickListener(this@BaseActivityImpl, content, title, ok))
        mDialog?.setPositiveButton(getString(StringRes.ensure), ok)
        mDialog?.show()
        return mDialog!!
    }

    /**
     * 关闭提示弹窗
     */
    override fun dismissAlertDialog() {
        mDialog?.dismiss()
    }

    /**
     * Null or empty hints are ignored, so no blank toast appears.
     */
    override fun showToast(hint: String?) {
        if (!TextUtils.isEmpty(hint)) {
            ToastUtils.showToast(mActivity, hint)
        }
    }

    override fun showAlertDialog(content: String, ok: View.OnClickListener, cancel: View.OnClickListener): AKeyDialog {
        if (mDialog != null)
            dismissAlertDialog()
        mDialog = AKeyDialog(getContext())
        mDialog?.setTip(content)
        mDialog?.setCanceledOnTouchOutside(true)
        mDialog?.setNegativeButton(getString(StringRes.cancel), cancel)
        mDialog?.setPositiveButton(getString(StringRes.ensure), ok)
        mDialog?.show()
        return mDialog!!
    }

    override fun getScreenHeight(): Int = ScreenUtils.screenHeight()

    override fun getUserAKeyImage(u: User): Int = ActivityNavigator.getUserAKeyImage(u)

    private val ipcConnection = ServiceConnectionImpl(this@BaseActivityImpl)

    internal var ipcService: IpcService? = null
    internal var bindHandler: IpcCallback? = null
    internal lateinit var ipcCallbackKey: String
    /**
     * Accumulates entries across bindIPCService calls; putAll overwrites duplicate keys but never
     * removes old ones.
     */
    internal var needHandleMap = hashMapOf<String, String>()


    /**
     * The callback, key and handle map are stored before binding so they are in place when the
     * connection arrives. The intent action "ak.service.ipc" is limited to package bundleName, and
     * BIND_AUTO_CREATE starts the service if needed.
     */
    override fun bindIPCService(bundleName: String?, callback: IpcCallback?, handleMap: HashMap<String, String>?, callbackKey: String) {
        bindHandler = callback
        ipcCallbackKey = callbackKey
        handleMap?.let {
            needHandleMap.putAll(it)
        }
        getContext().bindService(Intent("ak.service.ipc").apply {
            setPackage(bundleName)
        }, ipcConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * The listener is kept so cancelListenPhoneCall() can stop it later; only call-state changes
     * are requested.
     */
    override fun listenPhoneCall(listener: PhoneStateListener?) {
        phoneStateListener = listener
        val telephony = getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    override fun getIPCService(): IpcService? = ipcService

    override fun isDestroyOldVersion(): Boolean = false

    override fun requestPermission(vararg permission: String): Observable<Boolean> = getRxPermissions().request(*permission)

    /**
     * Fixed at 500 ms.
     */
    override fun defaultClickEventResponseTime(): Long = 500

}
