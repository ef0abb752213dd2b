/*
 * Shows the bot list sorted by nickname, with a side letter bar that scrolls the list to a letter
 * and a button that opens bot search. loadBotList fetches the list off the main thread and hands
 * it to BotListSubscriber on the main thread. It runs at creation with a loading dialog, without
 * the dialog on every BaseSubscriber bus event, and on each resume once the activity has been
 * stopped. The title bar is re-themed on every resume, and the screen closes when bot support is
 * switched off.
 */
package app.im.ui.activity;

import ak.event.BaseSubscriber;
import ak.event.SupportChannelEvent;
import app.im.AppConstants;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.BotManager;
import app.im.ui.view.BotListAdapter;
import app.im.ui.view.SideBar;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BotListActivity extends SwipeBackActivity {
    TextView titleView;
    ImageView searchButton;
    RecyclerView recyclerView;
    RelativeLayout headLayout;
    BotListAdapter adapter;
    private TextView letterView;
    SideBar sideBar;
    View emptyView;
    /**
     * Set in onStop and never cleared, so every resume after the first stop reloads the list. The
     * very first resume skips the reload because init has just loaded.
     */
    boolean wasStopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);

            setContentView(LayoutRes.activity_bot_list_layout);
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void init() {
        titleView = findViewById(IdRes2.tv_title_back);
        titleView.setOnClickListener(view -> finish());

        recyclerView = findViewById(IdRes2.rv);
        headLayout = findViewById(IdRes2.main_head);
        searchButton = findViewById(IdRes2.iv_title_search);

        emptyView = findViewById(IdRes2.mTVEmpty);

        letterView = findViewById(IdRes2.alphabetic_txt);
        sideBar = findViewById(IdRes2.sidebar_view);
        sideBar.setTextView(letterView);

        sideBar.setOnTouchingLetterChangedListener(s -> {
            // The first character of the touched letter is looked up in the adapter. A result of
            // -1 means no bot is under that letter, so the list does not move.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                recyclerView.scrollToPosition(position);
            }
        });

        searchButton.setOnClickListener(view -> {
            ActivityNavigator.startSearchActivity(this,"l_b_search",true);
        });

        // Only this first load shows the loading dialog; later reloads update the list without it.
        loadBotList(true);

        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    public void onEventMainThread(BaseSubscriber e) {
        loadBotList(false);
    }

    public void onEventMainThread(SupportChannelEvent e) {
        if (!AppConfigManager.isSupportBot()) {
            Logger.w("BotListActivity","not support bot any more so finish activity");
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        applyTitleTheme();

        if (wasStopped) {
            loadBotList(false);
        }
    }

    private void loadBotList(boolean showloading) {
        if (showloading) showLoading();

        // The query runs on an io thread, and its result is delivered on the main thread, so
        // BotListSubscriber receives it on the thread that owns the views.
        BotManager.getSingleton().getSortedBotListByNickname()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new BotListSubscriber(this));
    }

    private void showLoading() {
        getIBaseActivity().showPGDialog(null, getString(StringRes.loading));
    }

    /**
     * Package-visible so that other code in this package can close the dialog opened by
     * showLoading.
     */
    final void hideLoading() {
        getIBaseActivity().dismissPGDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.auKeyStatusUpdateAction);
        // The receiver is registered only between onStart and onStop, so broadcasts sent while the
        // screen is stopped are not received.
        registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(receiver);
        super.onStop();

        wasStopped = true;
    }

    private BroadcastReceiver receiver = new BotListReceiver(this);

    final void applyTitleTheme(){
        if(AKeyManager.isSecurity()){
            headLayout.setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));
            titleView.setBackgroundResource(DrawableRes.sec_title_selector);
            searchButton.setBackgroundResource(DrawableRes.sec_title_selector);
        } else {
            headLayout.setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
            titleView.setBackgroundResource(DrawableRes.unsec_title_selector);
            searchButton.setBackgroundResource(DrawableRes.unsec_title_selector);
        }
    }
}
