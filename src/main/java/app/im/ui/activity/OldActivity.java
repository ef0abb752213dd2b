/*
 * Base screen that keeps the framework lifecycle and hands most behaviour to an IBaseActivity, a
 * BaseActivityImpl built from this activity when the object is constructed. onCreate may mark the
 * window secure, records the context, applies the stored font scale and then calls create. onStart
 * prepares the decor view before start, onStop calls stop, and onDestroy releases the dialogs
 * before destroy. It also supplies an AutoDispose converter tied to ON_DESTROY and records the
 * content root after a layout is set.
 */
package app.im.ui.activity;

import ak.application.AKApplication;
import app.im.ui.view.AutoDisposeHost;
import app.im.utils.DateUtils;
import app.im.utils.Logger;
import ak.view.AKeyDialog;
import ak.view.AKeyPGDialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * 自定义OldActivity
 * 注意代码实现最后在BaseActivityImpl中
 */
public class OldActivity extends FragmentActivity implements ActivityScope, AutoDisposeHost, IBaseActivityHolder {
    protected ViewGroup contentView;
    public Context context = null;
    protected AKeyPGDialog pgDialog = null;
    protected boolean secureWindow = false;
    protected AKeyDialog dialog = null;
    /**
     * Created during field initialisation, before onCreate runs, so getIBaseActivity returns it at
     * every lifecycle step.
     */
    protected IBaseActivity iBaseActivity = new BaseActivityImpl(this);

    static {
        // Runs once when the class loads: on API levels below 21, AppCompat is told to load vector
        // drawables from resources.
        if (Build.VERSION.SDK_INT < 21) { // 低于21的版本启用资源中的vector
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @MainThread
    @NonNull
    @Override
    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        // Any stream bound with this converter is disposed when the activity reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    public IBaseActivity getIBaseActivity() {
        return this.iBaseActivity;
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("ActivitySupport", "on activity result--" + this.getLocalClassName());
        // Returning from a started activity sets the application's IsNeedShowAppLock flag to false
        // before the framework handles the result.
        AKApplication.setIsNeedShowAppLock(false);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = this.getWindow();
        super.onCreate(savedInstanceState);
        Intent i = this.getIntent();
        // FLAG_SECURE, which blocks screenshots, is added only when the intent carries
        // start_mode_key true and isAppDebug is false; secureWindow records that it was applied.
        if (i != null && i.getBooleanExtra("start_mode_key", false)) {
            if (!AKApplication.isAppDebug()) {
                // 不允许截图
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                this.secureWindow = true;
            }
        }
        // context stays null until this point in onCreate.
        this.context = this;
        // the text scale chosen on the font size screen, before the screen's views are made
        this.getIBaseActivity().useAKTextScale(FontSizeActivity.getFontScale(this));
        this.getIBaseActivity().create();
        Logger.d(this.toString(), "onCreate on " + DateUtils.getCurDateStr());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(this.toString(), "onDestroy on " + DateUtils.getCurDateStr());
        // pgDialog is only released and not dismissed, while dialog is dismissed and released;
        // both happen before the delegate's destroy.
        if (this.pgDialog != null) {
            this.pgDialog = null;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        this.iBaseActivity.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(this.toString(), "onPause on " + DateUtils.getCurDateStr());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(this.toString(), "onStart on " + DateUtils.getCurDateStr());
        // initDecorView runs on every start, ahead of the delegate's start.
        this.iBaseActivity.initDecorView();
        this.iBaseActivity.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(this.toString(), "onStop on " + DateUtils.getCurDateStr());
        this.iBaseActivity.stop();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // contentView is set to the framework content root only through this overload; the other
        // setContentView overloads leave it unchanged.
        contentView = (ViewGroup) this.findViewById(android.R.id.content);
    }
}
