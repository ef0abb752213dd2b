/*
 * Declares the helper each screen reaches through IBaseActivityHolder.getIBaseActivity, so screens
 * and their observers can show feedback without owning dialog code. In the callers shown, a
 * progress dialog opens before server or file work. It then closes on both the success and the
 * failure path, and a toast reports the outcome. All members but the two default methods are
 * abstract. Those two build only on other members of this interface: dismissFullWindowDialog and
 * getContext.
 */
package app.im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.HashMap;

import ak.im.module.User;
import ak.view.AKeyDialog;
import app.comm.IpcCallback;
import app.comm.IpcService;
import app.im.listener.OnCallbackListener;
import app.im.listener.ResultListener;
import app.im.listener.SoftKeyboardListener;
import io.reactivex.Observable;

/**
 * What every screen gets from its base (BaseActivityImpl): dialogs, toasts, title and status bar,
 * permissions, security mode, audio routing and IPC.
 */
public interface IBaseActivity {
    void registerSecurityChangedListener(OnCallbackListener l);
    void create();
    void registerSoftKeyboardListener(SoftKeyboardListener listener);
    Activity getActivity();
    View getPopupView();
    PopupWindow getPopupWindow();
    void initPopup(View pw, PopupWindow popupWindow);
    RxPermissions getRxPermissions();
    boolean isDestroyed();
    void stop();
    void start();
    Window getWindow();
    Handler getMainHandler();
    void forceCloseInput();
    void destroy();
    void fixEMUIEditTextMemoryLeak();
    void dismissFullWindowDialog();
    void dismissMenuDialog();
    void dismissPopup();
    void unbindIPCService();
    void cancelListenPhoneCall();
    long getVerTime(String ret);
    String getString(int resId);
    int getColor(int resID);
    void initDecorView();
    boolean useSecModeUI();
    void hideRightText();
    void setRightText(String text);
    void setRightText(String text, View.OnClickListener listener);
    void setBackText(String text);
    void initBluetooth();
    void destroyBlue();
    void requestFullScreen();
    void requestFullScreenFlag();
    boolean ownFloatWindowPermission();
    void showFloatWindowLimitHint();
    void gotoFloatingWindowSettings();
    void setStatusBarToTransparentByWindow();
    void setBackText(int stringRes);
    void setRightText(int stringRes);
    int getScreenWidth();
    void showToast(int stringRes);
    void useAKTextScale(float fontScale);
    void refreshTitleAndStatusBar1();
    void setStatusBarInSecurityMode();
    void setStatusBarColor(int colorRes);
    void setStatusBarInPlainMode();
    void allowRefreshSystemStatusBar(boolean enable);
    void requestLightStatusBar();
    void requestFullScreenAndLayoutStable(boolean immersiveMode);
    void requestStatusStable();
    void showSnackBar(String hint);
    void showBindingAlertDialog(String message);
    void showSnackBar(String hint, String actionName, View.OnClickListener listener);
    void showNotificationLimitHint(String hint);
    boolean isAllowSendNotification();
    void closeInput();
    void showHintDialog(String content);
    void showFullWindowDialog(View view, int gravity);
    void showFullWindowDialog(View view);
    /**
     * These are the progress-dialog overloads. Callers in this code pair each show with
     * dismissPGDialog on every path, as GroupInfoUpdateObserver does in both onNext and onError.
     */
    void showPGDialog(String message);
    void showPGDialog(String title, String message);
    void showPGDialog(String title, String message, boolean cancelable);
    void showPGDialog(String title, String hint, boolean cancelable, boolean regulatorI);
    void showPGDialog(int resID);
    void dismissPGDialog();
    boolean checkMediaFile(File audio);
    void showPasscodeInputView(int requestCode);
    void openOrCloseSecMode(ResultListener listener);
    void openSecMode(ResultListener listener);
    /**
     * showAlert builds its dialog on whatever this returns. An Android AlertDialog needs a context
     * that can host a window, such as the activity itself.
     */
    Context getContext();
    void setLeftTextDrawableLeft(TextView tv, int drawableResId);
    void showTIPAlertDialog(String content, View.OnClickListener ok);
    void showTIPAlertDialogReverseColor(String s1, String s2, View.OnClickListener l);
    void showTIPAlertDialog(String content, String s1, View.OnClickListener ok);
    void showTIPAlertDialog(String content, String s1, int positiveColorId, View.OnClickListener l);
    void showTIPAlertDialog(String content, String s1, int positiveColorId, int negativeColorId, View.OnClickListener l);
    boolean isStoped();
    void translucentStatusBar();
    void translucentNavigatorBar();
    AKeyDialog showAlertDialog(String content, String okName, String cancelName, View.OnClickListener ok, View.OnClickListener cancel);
    void showAlertDialog(String content, View.OnClickListener ok);
    AKeyDialog generateAlertDialot();
    View showMenuDialog(int viewResID);
    View showMenuDialog(View layoutView);
    boolean getCurrentAudioMode();
    void closeInput(View view);
    AKeyDialog showAlertDialog(String title, String content, View.OnClickListener ok);
    void dismissAlertDialog();
    /**
     * Takes a ready string; the int overload takes a resource. A message with arguments is
     * formatted first, as GroupInfoUpdateObserver does with getString(res, reason), and then
     * passed here.
     */
    void showToast(String hint);
    AKeyDialog showAlertDialog(String content, View.OnClickListener ok, View.OnClickListener cancel);
    int getScreenHeight();
    int getUserAKeyImage(User u);
    void bindIPCService(String bundleName, IpcCallback callback, HashMap<String, String> handleMap, String callbackKey);
    void listenPhoneCall(PhoneStateListener listener);
    IpcService getIPCService();
    boolean isDestroyOldVersion();
    Observable<Boolean> requestPermission(String... permission);
    long defaultClickEventResponseTime();
    int getStatusBarHeight();

    /** Closes the full-window dialog (the same as dismissFullWindowDialog). */
    default void hideFullWindowDialog() {
        // Being a default, it needs no override in implementers. It adds nothing beyond the call
        // below.
        dismissFullWindowDialog();
    }

    /**
     * A plain alert with message and title: the button labelled positiveText runs
     * positiveListener, the one labelled negativeText runs negativeListener (either listener may
     * be null: the button just closes the alert).
     */
    default void showAlert(String message, String title, int negativeText, android.content.DialogInterface.OnClickListener positiveListener,
                           int positiveText, android.content.DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // The parameters interleave labels and listeners: negativeText is third and positiveText
        // fifth. A caller that passes labels in positive-then-negative order therefore swaps the
        // buttons' texts. A new dialog is built and shown on every call, and nothing here keeps a
        // reference to it. Only its buttons close it, or the back key when cancelable is true.
        new android.app.AlertDialog.Builder(getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(cancelable).show();
    }
}
