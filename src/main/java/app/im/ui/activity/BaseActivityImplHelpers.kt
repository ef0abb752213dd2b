/*
 * Small listeners and callbacks that BaseActivityImpl hands to the framework; each holds the impl
 * and acts on its state. LayoutListenerImpl tracks the soft keyboard through impl.pendingFlag. The
 * AlertDismissListener family closes the impl's alert dialog, and some of its members open a
 * settings screen afterwards. The rest react to the snackbar timeout, the exit from security mode,
 * the safety-card check and the IPC service binding.
 */
package app.im.ui.activity

import ak.im.task.SecModeTask
import app.comm.IpcService
import app.im.StringRes
import app.im.listener.ResultListener
import app.im.utils.Logger
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Rect
import android.net.Uri
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import io.reactivex.functions.Consumer

/**
 * Watches the decor view's visible height: a drop of more than a quarter of the screen means the
 * soft keyboard opened; getting it back means it closed.
 */
internal class LayoutListenerImpl(private val impl: BaseActivityImpl) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val decor = impl.mDecorView ?: return
        val visible = Rect()
        decor.getWindowVisibleDisplayFrame(visible)
        val height = decor.rootView.height
        // Example: a root height of 2000 and a visible bottom of 1200 leave 800 covered, above
        // 2000 / 4 = 500, so the keyboard counts as open; a bottom of 1900 leaves 100 and counts
        // as closed.
        val open = height - visible.bottom > height / 4
        // pendingFlag holds the last reported state, so the listener hears only changes, not every
        // layout pass.
        if (open != impl.pendingFlag) {
            impl.pendingFlag = open
            if (open) impl.mSoftKeyboardListener?.softKeyboardOpen() else impl.mSoftKeyboardListener?.softKeyboardClose()
        }
    }
}

/** Closes the alert, the plain Cancel or OK of the base's dialogs. */
internal open class AlertDismissListener(protected val impl: BaseActivityImpl) : View.OnClickListener {
    /**
     * Subclasses that add nothing only dismiss the alert.
     */
    override fun onClick(v: View?) {
        impl.dismissAlertDialog()
    }
}

internal class FloatWindowOkListener(impl: BaseActivityImpl) : AlertDismissListener(impl) {
    override fun onClick(v: View?) {
        // The alert is dismissed before the user is sent to the floating-window settings.
        super.onClick(v)
        impl.gotoFloatingWindowSettings()
    }
}

internal class FloatWindowCancelListener(impl: BaseActivityImpl) : AlertDismissListener(impl)

internal class BindingClickListener(impl: BaseActivityImpl) : AlertDismissListener(impl)

internal class BindingCancelListener(impl: BaseActivityImpl) : AlertDismissListener(impl)

/** Opens the system's notification settings of this app. */
internal class NotificationOkListener(impl: BaseActivityImpl) : AlertDismissListener(impl) {
    override fun onClick(v: View?) {
        super.onClick(v)
        val context = impl.getContext()
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        // If the notification settings screen cannot be started, the app's details page in the
        // system settings is opened instead.
        try {
            impl.getActivity().startActivity(intent)
        } catch (e: Exception) {
            impl.getActivity().startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))
        }
    }
}

internal class NotificationCancelListener(impl: BaseActivityImpl) : AlertDismissListener(impl)

internal class HintOkListener(impl: BaseActivityImpl) : AlertDismissListener(impl)

internal class TipCancelListener(impl: BaseActivityImpl) : AlertDismissListener(impl)

internal class CancelClickListener(impl: BaseActivityImpl, val content: String, val title: String,
                                   val ok: View.OnClickListener) : AlertDismissListener(impl)

/** Takes the snackbar's anchor off the decor view again. */
internal class SnackBarDismissTask(private val impl: BaseActivityImpl, private val anchor: View) : Runnable {
    /**
     * When the decor view is missing or not a ViewGroup, the as? cast yields null and nothing is
     * removed.
     */
    override fun run() {
        (impl.mDecorView as? ViewGroup)?.removeView(anchor)
    }
}

/** Told when security mode has been left. */
internal class SecModeCallback(private val impl: BaseActivityImpl, private val supportPlainMode: Boolean) : SecModeTask.Callback {
    override fun onResult(result: Boolean) {
        // Only a successful exit shows the toast; false is ignored.
        if (result) {
            impl.showToast(StringRes.sec_mode_stop)
        }
    }
}

/** Safety card checked: with the card in, security mode opens. */
internal class SafetyCardSuccessHandler(private val impl: BaseActivityImpl, private val listener: ResultListener) : Consumer<Boolean> {
    override fun accept(inserted: Boolean) {
        if (inserted) {
            impl.openSecMode(listener)
        } else {
            impl.showToast(StringRes.insert_safety_card)
        }
    }
}

internal class SafetyCardErrorHandler(private val impl: BaseActivityImpl) : Consumer<Throwable> {
    /**
     * A failed check is treated like a missing card: it is logged and the user is asked to insert
     * the card.
     */
    override fun accept(e: Throwable) {
        Logger.w(impl.TAG, "safety card check failed: " + e.message)
        impl.showToast(StringRes.insert_safety_card)
    }
}

/** The connection to a helper app's IPC service: registers the callback once it is bound. */
internal class ServiceConnectionImpl(private val impl: BaseActivityImpl) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The callback is registered under impl.ipcCallbackKey right after binding.
        // onServiceDisconnected clears ipcService, so code that uses it must allow null.
        impl.ipcService = IpcService.Stub.asInterface(service)
        impl.ipcService?.registerCallBack(impl.ipcCallbackKey, impl.bindHandler)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        impl.ipcService = null
    }
}
