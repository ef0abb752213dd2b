/*
 * Shows the main settings screen and wires each row to open a sub-settings screen, log out, chat
 * with customer service, upload logs, or measure cached files. init registers on the default
 * EventBus and onDestroy unregisters, and in between upload progress, upload result and
 * custom-service support events arrive on the main thread. Cache sizing asks for storage read
 * permission, sums folder sizes on an io thread and hands a CacheSize to CalculateCacheObserver.
 * clearCache takes an existing dialog, deletes cached files on an io thread and reports to
 * ClearCacheObserver.
 */
package ak.im.ui.activity.settings;

import ak.application.AKApplication;
import ak.event.CustomServiceSupportEvent;
import ak.event.ToastEventFactory;
import ak.event.UpLogFailedEvent;
import ak.event.UpLogSuccessEvent;
import ak.event.UploadProgressEvent;
import ak.rx.BaseObserver;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.modules.mimotalk.MimoTalkConfig;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.AvatarManager;
import ak.im.sdk.manager.MessageManager;
import app.im.ui.activity.SwipeBackActivity;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import ak.view.AKeyDialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class SettingsActivity extends SwipeBackActivity {

    private TextView titleBackView;
    private TextView aboutTextView;
    private View privacySettingView;
    private View securitySettingView;
    private View chatSettingView;
    private View systemSettingView;
    private View uploadBugView;
    private View feedbackView;
    /**
     * Upload progress dialog, created lazily by the first UploadProgressEvent. It is reset to null
     * when an upload success or failure event arrives, so the next upload builds a fresh one.
     */
    private AKeyDialog progressDialog;
    /**
     * The bar inside progressDialog. It is only assigned when that dialog is built, which the
     * progress handler relies on before calling setProgress.
     */
    private NumberProgressBar downloadProgressBar;


    private void init() {
        // This registration is matched by the unregister in onDestroy, which is skipped for
        // abnormal starts because init never ran then.
        EventBus.getDefault().register(this);
        titleBackView = (TextView) findViewById(IdRes2.tv_title_back);
        uploadBugView = findViewById(IdRes2.upload_bug);

        titleBackView.setOnClickListener(v -> SettingsActivity.this.finish());

        Button logoutButton = (Button) findViewById(IdRes2.logout_btn);
        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.handleExitProgress(SettingsActivity.this, getIBaseActivity(),
                        getString(StringRes.settings_exit_btn), false);
            }
        });

        aboutTextView = (TextView) findViewById(IdRes2.about_asim_txt);
        aboutTextView.setText(String.format(getString(StringRes.about),
                AKApplication.getAppName()));
        aboutTextView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(context, AboutAPPActivity.class);
            startActivity(intent);
        });

        privacySettingView = findViewById(IdRes2.privacy_setting_txt);
        privacySettingView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(context, PrivacySettingActivity.class);
            startActivity(intent);
        });

        feedbackView = findViewById(IdRes2.feedback_asim_txt);
        feedbackView.setOnClickListener(v -> {
            // In BDS mode the tap only logs a warning and opens no chat.
            if (MimoTalkConfig.isBDSMode()) {
                Logger.w("SettingsActivity", "bd mode forbidden to chat with custom service");
                return;
            }
            ActivityNavigator.startChatActivity(SettingsActivity.this, StringUtils.getJidByName("customerservice"), null, "single", null);
        });

        // Sets the initial visibility from the current config. CustomServiceSupportEvent later
        // re-applies the same check.
        if (!AppConfigManager.getInstance().isSupportCustomService()) {
            feedbackView.setVisibility(View.GONE);
        } else {
            feedbackView.setVisibility(View.VISIBLE);
        }

        securitySettingView = findViewById(IdRes2.security_setting_txt);
        securitySettingView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(context, SecuritySettingActivity.class);
            startActivity(intent);
        });

        chatSettingView = findViewById(IdRes2.chat_set_txt);
        chatSettingView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(context, ChatSettingActivity.class);
            startActivity(intent);
        });

        systemSettingView = findViewById(IdRes2.system_set_txt);
        systemSettingView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(context, SystemSettingActivity.class);
            startActivity(intent);
        });

        findViewById(IdRes2.clean_cache).setOnClickListener(v -> calculateCacheSize());

        uploadBugView.setVisibility(View.VISIBLE);
        uploadBugView.setOnClickListener(v -> {
            try {
                // The success toast is posted as soon as uploadLogFile returns without throwing.
                // An exception is only printed, with no message to the user.
                FileUtils.uploadLogFile("manual");
                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(getString(StringRes.up_log_success)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Folder totals produced by calculateCacheSize, in whatever unit
     * MessageManager.calculateFolderSize returns. dataSize is avatar cache plus user folder,
     * logSize is the log folder, and totalSize is their sum.
     */
    public static class CacheSize {
        long dataSize;
        long logSize;
        long totalSize;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A non-null saved state means the system is recreating this screen. It is closed at once,
        // and mAbnormalStart tells onDestroy to skip the unregister and dialog cleanup, since init
        // never ran.
        if (savedInstanceState != null) {
            Logger.d("SettingsActivity", "savedInstanceState!=null");
            this.mAbnormalStart = true;
            finish();
            return;
        }
        mAbnormalStart = false;

        setContentView(LayoutRes.settings);
        init();
    }

    @Override
    public void onDestroy() {
        if (!this.mAbnormalStart) {
            EventBus.getDefault().unregister(this);
            getIBaseActivity().dismissPGDialog();
        }
        super.onDestroy();
    }

    /**
     * Closes the upload progress dialog if one is open and nulls it so a later upload creates a
     * new one, then shows the success hint.
     */
    public void onEventMainThread(UpLogSuccessEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        getIBaseActivity().showHintDialog(context.getString(StringRes.up_log_success));
    }

    @SuppressLint("CheckResult")
    private void calculateCacheSize() {
        // The progress dialog is shown before the permission answer arrives, and it is dismissed
        // on the denial path.
        View dialogView = (View) LayoutInflater.from(this).inflate(LayoutRes.dialog_progressbar_hor,
                null);
        final AKeyDialog dialog = new AKeyDialog(context);
        dialog.setCanceledOnTouchOutside(false).setView(dialogView).show();
        // A new observer is built per call and tied to this dialog. It receives the CacheSize on
        // the main thread.
        BaseObserver observer = new CalculateCacheObserver(this, dialog);
        // Read permission must be granted before walking the cache folders. Without it the dialog
        // is dismissed and the denial is handled instead of measuring.
        getIBaseActivity().getRxPermissions().request(Manifest.permission.
                READ_EXTERNAL_STORAGE).subscribe((success) -> {
            if (success) {
                // Sizing runs on an io thread through subscribeOn, and the single result is
                // delivered on the main thread, keeping the disk walk off the UI thread.
                Observable.create((ObservableEmitter<Object> e) -> {
                    // The global cache folder is measured with an ak-avatarUrl filter list, while
                    // the user root and log folders pass null. How the filter selects files is
                    // decided inside calculateFolderSize.
                    ArrayList<String> avatarFilter = new ArrayList<>();
                    avatarFilter.add("ak-avatarUrl");
                    long avatarCacheSize = MessageManager.calculateFolderSize(FileUtils.getGlobalCachePath(), avatarFilter);
                    long userCacheSize = MessageManager.calculateFolderSize(FileUtils.getUserRootPath(), null);
                    long logSize = MessageManager.calculateFolderSize(FileUtils.getGlobalLogPath(), null);
                    CacheSize cacheSize = new CacheSize();
                    cacheSize.dataSize = avatarCacheSize + userCacheSize;
                    cacheSize.logSize = logSize;
                    // For example, avatar 300 and user 700 give dataSize 1000; with log 200,
                    // totalSize is 1200.
                    cacheSize.totalSize = cacheSize.logSize + cacheSize.dataSize;
                    e.onNext(cacheSize);
                    e.onComplete();

                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                        Schedulers.io()).subscribe(observer);
            } else {
                dialog.dismiss();
                ActivityNavigator.handleStorageDenied(getIBaseActivity());
            }
        });

    }

    /**
     * The first progress event only builds and shows the dialog and does not apply its percentage.
     * Later events update the bar.
     */
    public void onEventMainThread(UploadProgressEvent event) {
        if (progressDialog == null) {
            progressDialog = new AKeyDialog(context);
            LayoutInflater factory = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View downloadLayout = factory.inflate(
                    LayoutRes.download_progress_layout, null);
            downloadProgressBar = (NumberProgressBar) downloadLayout.findViewById(IdRes2.number_progress_bar);
            TextView title = (TextView)downloadLayout.findViewById(IdRes2.download_title);
            title.setText(context.getString(StringRes.up_log_to_qiniu));
            progressDialog.setContentView(downloadLayout).setCanceledOnTouchOutside(false)
                    .show();
        } else {
            downloadProgressBar.setProgress(event.getPrecent());
        }
    }

    /**
     * Mirrors the success handler: it drops any open progress dialog, then shows the failure hint.
     */
    public void onEventMainThread(UpLogFailedEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        getIBaseActivity().showHintDialog(context.getString(StringRes.up_log_failed));
    }

    /**
     * Re-reads support from AppConfigManager rather than from the event, so the row always matches
     * the current config.
     */
    public void onEventMainThread(CustomServiceSupportEvent event) {
        if (!AppConfigManager.getInstance().isSupportCustomService()) {
            feedbackView.setVisibility(View.GONE);
        }  else {
            feedbackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears in-memory avatar bitmaps first. It then swaps the passed dialog's content to a
     * deleting view and removes the contents of the global cache, user root and log folders on an
     * io thread.
     */
    final void clearCache(AKeyDialog dialog) {

        AvatarManager.getInstance().clearBitmap();
        View dialogView = (View) LayoutInflater.from(this).inflate(LayoutRes.dialog_progressbar_hor,
                null);
        TextView title = (TextView) dialogView.findViewById(IdRes2.progressbar_title);
        TextView subTitle = (TextView) dialogView.findViewById(IdRes2.progressbar_is_doing_something);
        title.setText(context.getString(StringRes.clear_cache));
        subTitle.setText(context.getString(StringRes.dialog_processbar_delete));
        dialog.setView(dialogView).setCanceledOnTouchOutside(false).show();
        BaseObserver observer = new ClearCacheObserver(this, dialog);
        Observable.create(subscriber -> {
            File global = new File(FileUtils.getGlobalCachePath());
            // Only the children of each folder are deleted, so the three root folders themselves
            // remain.
            for (File file : global.listFiles()) {
                FileUtils.deleteFile(file);
            }
            File user = new File(FileUtils.getUserRootPath());
            for (File file : user.listFiles()) {
                FileUtils.deleteFile(file);
            }
            File log = new File(FileUtils.getGlobalLogPath());
            for (File file : log.listFiles()) {
                FileUtils.deleteFile(file);
            }
            // onNext fires right after deletion, and the two-second sleep on the io thread delays
            // onComplete. The observer therefore sees completion at least two seconds after
            // deleting ends.
            subscriber.onNext("success");
            SystemClock.sleep(2000);
            subscriber.onComplete();
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }
}
