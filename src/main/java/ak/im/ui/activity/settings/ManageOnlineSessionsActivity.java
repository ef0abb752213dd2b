/*
 * Lists the user's online desktop sessions below a card for the current phone session, whose
 * details come from the local user record and Build fields. Loading and deleting sessions each
 * call DesktopSessionManager on the io scheduler and hand the result to OnlineSessionsObserver or
 * DeleteSessionObserver on the main thread. Both observers share this activity's loading flag,
 * sessions list and adapter. The flag lets only one request run at a time, so a call made while
 * another is pending is dropped with a warning. A successful delete and each DesktopSessionsEvent
 * trigger a fresh query.
 */
package ak.im.ui.activity.settings;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxAdapterView;

import ak.event.DesktopSessionsEvent;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.module.OnlineSession;
import ak.im.module.OnlineSessionsInfo;
import ak.im.module.User;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.DesktopSessionManager;
import ak.im.sdk.manager.UserManager;
import app.im.ui.activity.SwipeBackActivity;
import app.im.ui.view.OnlineSessionAdapter;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import ak.rx.BaseObserver;
import ak.view.AKeyDialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 支持滚动返回
 */
public class ManageOnlineSessionsActivity extends SwipeBackActivity {
    private TextView backTitle = null;
    private LinearLayout currentSessionLayout = null;
    private ImageView sessionIcon = null;
    private TextView appVersionText = null;
    private TextView platformText = null;
    private TextView lastTimeText = null;
    private TextView ipText = null;
    private TextView deleteAllButton = null;
    private ListView sessionListView = null;
    /**
     * Total reported by the last query; set by OnlineSessionsObserver.
     */
    long totalCount;
    /**
     * True from the start of a query or delete until its observer reports a result, error or
     * completion; both public entry points return early while it is set.
     */
    boolean loading;
    OnlineSessionAdapter sessionAdapter;
    /**
     * The same list object is given to the adapter, so the observer clears and refills it in place
     * and then notifies the adapter; assigning a new list here would leave the adapter showing the
     * old one.
     */
    List<OnlineSession> sessions = new ArrayList<>();
    private BaseObserver<OnlineSessionsInfo> queryObserver;
    private BaseObserver<String> deleteObserver;

    @SuppressLint("CheckResult")
    private void init() {
        backTitle = (TextView) findViewById(IdRes2.tv_title_back);
        backTitle.setOnClickListener(view -> finish());

        //当前会话只有手机端
        currentSessionLayout = findViewById(IdRes2.current_session);
        sessionIcon = currentSessionLayout.findViewById(IdRes2.session_icon_img);
        sessionIcon.setImageResource(DrawableRes.session_icon_app);
        appVersionText = currentSessionLayout.findViewById(IdRes2.session_appversion);
        platformText = currentSessionLayout.findViewById(IdRes2.session_platform);
        lastTimeText = currentSessionLayout.findViewById(IdRes2.session_last_time);
        ipText = currentSessionLayout.findViewById(IdRes2.session_ip);

        deleteAllButton = findViewById(IdRes2.del_all_desktop_session);

        // throttleFirst passes the first click in each 500 ms window, and the delete is sent only
        // when the list shows at least one session.
        RxView.clicks(deleteAllButton).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (sessionAdapter.getCount() > 0) {
                        deleteDesktopSessions(null);//删除所有会话
                    }
                });

        sessionListView = findViewById(IdRes2.desktop_session_listview);
        sessionAdapter = new OnlineSessionAdapter(context, sessions);
        sessionListView.setAdapter(sessionAdapter);

        // A long press opens the confirm dialog for the emitted item position, and repeat presses
        // inside 500 ms are ignored.
        RxAdapterView.itemLongClicks(sessionListView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(integer -> showDeleteSessionDialog(integer));

        User userme = UserManager.getInstance().getUserMe();
        String appVersion = null;
        if (userme != null) {
            appVersion = userme.getAppVer();
            userme.getmPlatform();
        }
        appVersionText.setText("V" + appVersion);
        // The card shows brand.device as the platform and the Android release in the ip field; the
        // last-time line is hidden.
        platformText.setText(Build.BRAND + "." + Build.DEVICE);
        ipText.setText("Android " + Build.VERSION.RELEASE);
        lastTimeText.setVisibility(View.GONE);
        //隐藏底部线
        findViewById(IdRes2.line_bottom).setVisibility(View.GONE);
    }

    /**
     * Sends the delete for sessionId off the main thread; the delete-all button passes null. The
     * result arrives through DeleteSessionObserver, which clears loading.
     */
    public void deleteDesktopSessions(String sessionId) {
        if (loading) {
            Logger.w("ManageOnlineSessionsActivity", "is loading.");
            return;
        } else {
            loading = true;
        }
        // Disposing the previous observer keeps any late callback from it off the activity before
        // the new one is attached.
        if (deleteObserver != null) {
            deleteObserver.dispose();
        }
        deleteObserver = new DeleteSessionObserver(this);
        Observable.create((ObservableEmitter<String> observableEmitter) -> {
            String result = DesktopSessionManager.getInstance().deleteDesktopSessions(sessionId);
            observableEmitter.onNext(result);
            observableEmitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(deleteObserver);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉系统自带标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.online_sessions_activity);
        init();

        // Loads the list once the views and adapter exist, then registers for session-change
        // events.
        queryOnlineDesktopSessions();
        EventBusHelper.register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both observers keeps a pending result from touching the views of a destroyed
        // activity.
        if (queryObserver != null && !queryObserver.isDisposed()) {
            queryObserver.dispose();
        }
        if (deleteObserver != null && !deleteObserver.isDisposed()) {
            deleteObserver.dispose();
        }
        EventBusHelper.unregister(this);
    }

    /**
     * Reloads whenever a session-change event arrives; while another request is loading, the
     * reload is dropped.
     */
    public void onEventMainThread(DesktopSessionsEvent event) {
        queryOnlineDesktopSessions();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the header follows the current security state.
        applySecurityTheme();
    }

    /**
     * Fetches sessions in the background and hands them to OnlineSessionsObserver, which replaces
     * the list contents.
     */
    public void queryOnlineDesktopSessions() {
        if (loading) {
            Logger.w("ManageOnlineSessionsActivity", "is loading.");
            return;
        } else {
            loading = true;
        }
        if (queryObserver != null) {
            queryObserver.dispose();
        }
        queryObserver = new OnlineSessionsObserver(this);
        Observable.create((ObservableEmitter<OnlineSessionsInfo> observableEmitter) -> {
            OnlineSessionsInfo emIQ = DesktopSessionManager.getInstance().queryOnlineDesktopSessions();
            observableEmitter.onNext(emIQ);
            observableEmitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(queryObserver);
    }


    /**
     * 删除会话
     */
    private void showDeleteSessionDialog(final Integer position) {
        // The session id is taken when the dialog opens, so a refresh in between does not change
        // which session it names.
        final String sessionId = sessions.get(position).getSessionid();
        // The dialog keeps the id read above. Confirm dismisses it after starting the delete, and
        // that delete is dropped if another request is still loading.
        final AKeyDialog dialog = new AKeyDialog(ManageOnlineSessionsActivity.this.context);
        dialog.setTip(getString(StringRes.whether_delete_desktop_session));
        dialog.setPositiveButton(context.getString(StringRes.confirm), new View.OnClickListener() {
            public void onClick(View v2) {
                deleteDesktopSessions(sessionId);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(context.getString(StringRes.cancel), new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true).show();
    }

    /**
     * 在onResume中按安全模式设置标题栏颜色
     */
    private void applySecurityTheme() {
        View headRelativeLayout = findViewById(IdRes2.main_head);
        // Security mode picks the sec colour and selector for the header and back title; otherwise
        // the unsec pair is used.
        if (AKeyManager.isSecurity()) {
            headRelativeLayout.setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));
            backTitle.setBackgroundResource(DrawableRes.sec_title_selector);
        } else {
            headRelativeLayout.setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
            backTitle.setBackgroundResource(DrawableRes.unsec_title_selector);
        }
    }

}
