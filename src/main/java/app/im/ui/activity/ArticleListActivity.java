/*
 * Opens a channel's article list and fills it with one server request. onCreate titles the screen
 * from the channel's nickname when a temporary channel entry exists. It then subscribes to the
 * article request and keeps the Disposable. onDestroy disposes it, so a late response does not
 * reach the adapter of a closed screen.
 */
package app.im.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ak.im.module.ChannelInfo;
import ak.im.sdk.manager.ChannelManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.ui.view.ArticleListAdapter;
import app.im.utils.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The articles a channel has published (extra "channel_name"), newest first, fetched from the
 * server on opening; the list's footer says when all are loaded.
 */
public class ArticleListActivity extends SwipeBackActivity {

    private ArticleListAdapter adapter;
    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_article_list);
        String name = getIntent().getStringExtra("channel_name");
        TextView title = findViewById(IdRes2.tv_title_back);
        title.setOnClickListener(v -> finish());
        ChannelInfo channel = ChannelManager.getSingleton().getTempChannelByName(name);
        // Falls back to the channel_name extra when no channel is found or the channel has no
        // nickname.
        title.setText(channel != null && channel.nickname != null ? channel.nickname : name);
        RecyclerView list = findViewById(IdRes2.rv_articles);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArticleListAdapter(this, new ArrayList<>());
        list.setAdapter(adapter);
        loading = ChannelManager.getSingleton().getArticlesFromServer(name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(articles -> {
                    adapter.refreshData(articles);
                    // Load status 2 is set only after a successful load; on error the footer's
                    // status is left as it was.
                    adapter.notifyLoadStatusChanged(2);
                }, e -> {
                    Logger.w("ArticleListActivity", "articles failed: " + e);
                    getIBaseActivity().showToast(getString(StringRes.login_network_error));
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing ends the subscription, so neither callback runs after the screen is destroyed.
        loading.dispose();
        super.onDestroy();
    }
}
