/*
 * Checks for a newer app version and downloads it. startCheckVersion fetches the answer on a
 * worker thread through askNewestVersion and sends it out as an event. The caller must then pass
 * the result to setmCheckBean before init can offer it. Choosing download starts a second worker
 * thread that sends progress events. The caller must route those to handleDownloadProgressEvent on
 * the main thread, which updates the bar and dialog that download built.
 */
package app.im.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import ak.application.AKApplication;
import ak.event.DownloadEvents;
import ak.event.ToastEventFactory;
import ak.event.UpdateEvent;
import ak.im.module.ServerConfig;
import ak.im.module.VersionCheckBean;
import ak.im.sdk.manager.AppConfigManager;
import ak.view.AKeyDialog;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.ui.activity.IBaseActivity;
import app.im.utils.EventBusHelper;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The version check: asks the app server for the newest version (GET /app/check_version), posts
 * the answer as an UpdateEvent (or, when this app is the newest, a "latest version" toast), then
 * offers the new version and downloads its package with a progress bar (DownloadEvents).
 */
public class VersionCheckDialog {

    /**
     * Appended after scheme and host, before the query string that askNewestVersion adds.
     */
    public static final String CHECK_VERSION_PATH = "/app/check_version";
    /**
     * Tags every event this class sends, so that handleDownloadProgressEvent can tell its own
     * downloads from others.
     */
    private static final String DOWNLOAD_ID = "app_update";

    private final IBaseActivity iBase;
    /**
     * Only setmCheckBean sets this. init reads it to choose between toast and offer, and download
     * reads the version code and URL from it.
     */
    private VersionCheckBean mCheckBean;
    private AKeyDialog offerDialog;
    private AKeyDialog progressDialog;
    private NumberProgressBar progressBar;
    /**
     * Written on the download thread just before the finished event is sent;
     * handleDownloadProgressEvent reads it to show the path.
     */
    private File downloaded;

    public VersionCheckDialog(IBaseActivity iBase) {
        this.iBase = iBase;
    }

    public void setmCheckBean(VersionCheckBean bean) {
        this.mCheckBean = bean;
    }

    /** Asks the server in the background; the answer comes back as events on the main thread. */
    public void startCheckVersion() {
        // The failure path below dismisses this dialog again from the main thread.
        iBase.showPGDialog(iBase.getString(StringRes.checking_version));
        new Thread(() -> {
            try {
                VersionCheckBean bean = askNewestVersion(AppConfigManager.getInstance().getOssCenterHost());
                // isNewer was computed in askNewestVersion by comparing version codes.
                if (bean.isNewer()) {
                    EventBusHelper.sendEvent(new UpdateEvent(UpdateEvent.MANUAL_CHECK, bean));
                } else {
                    String latest = iBase.getString(StringRes.is_latest_version);
                    EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(latest));
                    // The toast is posted to the main handler because this lambda runs on the
                    // worker thread.
                    iBase.getMainHandler().post(() -> iBase.showToast(latest));
                }
            } catch (Exception e) {
                Logger.w("VersionCheckDialog", "version check failed: " + e);
                // Both UI calls must run on the main thread, hence the post. Any exception, HTTP
                // error or parse error ends up here.
                iBase.getMainHandler().post(() -> {
                    iBase.dismissPGDialog();
                    iBase.showToast(iBase.getString(StringRes.check_version_failed));
                });
            }
        }, "check-version").start();
    }

    /**
     * Asks the app server at host for the newest version (blocking); the answer says whether it is
     * newer than this app.
     */
    public static VersionCheckBean askNewestVersion(String host) throws java.io.IOException {
        String url = ServerConfig.getDiscoverScheme() + "://" + host
                + CHECK_VERSION_PATH + "?platform=android&code=" + AKApplication.getAppVersionCode();
        // try-with-resources closes the response and its body, even when an exception is thrown.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx reply becomes an IOException, which the caller handles like any other
            // failure.
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            JSONObject json = JSON.parseObject(response.body().string());
            // A missing key reads as 0, which counts as newer only if the app's own code is below
            // 0.
            int code = json.getIntValue("version_code");
            return new VersionCheckBean(json.getString("version_name"), code,
                    json.getString("description"), json.getString("download_url"),
                    code > AKApplication.getAppVersionCode());
        }
    }

    /**
     * Shows what the last check found: the offer of the newer version (download or later), or,
     * unless the check ran by itself (autoCheck), that this is the newest version.
     */
    public void init(boolean autoCheck) {
        // A null bean means setmCheckBean was never called; this is treated the same as being on
        // the newest version.
        if (mCheckBean == null || !mCheckBean.isNewer()) {
            // An automatic check stays silent when there is nothing new.
            if (!autoCheck) {
                iBase.showToast(iBase.getString(StringRes.is_latest_version));
            }
            return;
        }
        offerDialog = new AKeyDialog(iBase.getContext());
        offerDialog.setTitle(String.format(iBase.getString(StringRes.new_version_x), mCheckBean.getVersionName()))
                .setTip(mCheckBean.getDescription())
                .setPositiveButton(iBase.getString(StringRes.download_now), v -> {
                    offerDialog.dismiss();
                    download(mCheckBean.getDownloadUrl());
                })
                .setNegativeButton(iBase.getString(StringRes.later), v -> offerDialog.dismiss())
                .show();
    }

    private void download(String url) {
        View layout = LayoutInflater.from(iBase.getContext()).inflate(LayoutRes.download_progress_layout, null);
        ((TextView) layout.findViewById(IdRes2.download_title)).setText(iBase.getString(StringRes.downloading_new_version));
        progressBar = layout.findViewById(IdRes2.number_progress_bar);
        progressDialog = new AKeyDialog(iBase.getContext()).setContentView(layout).setCanceledOnTouchOutside(false).show();
        // For version code 120 the file is "update-120.apk" in the global cache. An existing file
        // of that name is overwritten.
        File target = new File(FileUtils.getGlobalCachePath(), "update-" + mCheckBean.getVersionCode() + ".apk");
        new Thread(() -> {
            // Declared outside the try so the catch can report how far the download got.
            long received = 0;
            long total = 0;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                // This is -1 when the server sends no length. handleDownloadProgressEvent then
                // leaves the bar unmoved until the end.
                total = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    // read returns -1 at end of stream, which ends the loop. One progress event is
                    // sent per chunk of up to 8192 bytes.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        received += n;
                        EventBusHelper.sendEvent(DownloadEvents.getDownloadProgressEvent(DOWNLOAD_ID, total, received, DownloadEvents.DOWNLOADING));
                    }
                }
                // Set before the finished event, so the handler always finds the file.
                downloaded = target;
                // received is passed as the total because the real total may be -1; this makes the
                // final event read as complete.
                EventBusHelper.sendEvent(DownloadEvents.getDownloadProgressEvent(DOWNLOAD_ID, received, received, DownloadEvents.DOWNLOAD_FINISHED));
            } catch (Exception e) {
                Logger.w("VersionCheckDialog", "download failed: " + e);
                EventBusHelper.sendEvent(DownloadEvents.getDownloadProgressEvent(DOWNLOAD_ID, total, received, DownloadEvents.DOWNLOAD_FAILED));
            }
        }, "download-update").start();
    }

    /** Moves the progress bar; at the end closes it and says where the package is (or that it failed). */
    public void handleDownloadProgressEvent(DownloadEvents event) {
        // Skips foreign downloads and any event arriving before download() has built the bar.
        if (!DOWNLOAD_ID.equals(event.downloadId) || progressBar == null) {
            return;
        }
        if (event.status == DownloadEvents.DOWNLOADING && event.total > 0) {
            // Multiplying before dividing keeps the precision: 4096 of 8192 gives 409600 / 8192 =
            // 50.
            progressBar.setProgress((int) (100 * event.received / event.total));
        } else if (event.status == DownloadEvents.DOWNLOAD_FINISHED) {
            progressBar.setProgress(100);
            progressDialog.dismiss();
            iBase.showHintDialog(String.format(iBase.getString(StringRes.new_version_downloaded_x), downloaded.getAbsolutePath()));
        } else if (event.status == DownloadEvents.DOWNLOAD_FAILED) {
            progressDialog.dismiss();
            iBase.showToast(iBase.getString(StringRes.download_failed));
        }
    }

    /** Closes every dialog this check opened. */
    public void dismissAll() {
        // Both dialogs stay null until init or download has created them.
        if (offerDialog != null) {
            offerDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Also closes the "checking" dialog that startCheckVersion may have left open.
        iBase.dismissPGDialog();
    }
}
