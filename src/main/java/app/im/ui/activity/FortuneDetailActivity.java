package app.im.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.asim.protobuf.Akeychat;
import com.baoyz.widget.PullRefreshLayout;

import org.jivesoftware.smack.XMPPConnection;

import ak.im.sdk.manager.ConnectionManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.R;
import app.im.utils.DateUtils;
import app.im.utils.Logger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The points details of the flavors with a fortune tab: the user's balance and its changes, newest
 * first, fetched from the server (IQ pointsdetail) on opening and again on each pull to refresh.
 * This build has no fortune tab, so the main screen's right text that opens it is never shown.
 */
public class FortuneDetailActivity extends SwipeBackActivity {

    public static final String POINTS_ELEMENT = "pointsdetail";
    public static final String POINTS_NS = "http://akey.im/protocol/xmpp/iq/pointsdetail";

    private PullRefreshLayout refreshLayout;
    private ArrayAdapter<String> records;
    private TextView total;
    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_fortune_detail);
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
        total = findViewById(IdRes2.points_total);
        records = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(IdRes2.points_list)).setAdapter(records);
        refreshLayout = findViewById(IdRes2.points_refresh);
        refreshLayout.setOnRefreshListener(new FortuneDetailRefreshListener(this));
        refreshData(false);
    }

    /**
     * Fetches the balance and the changes again. pulled: a pull to refresh started it (its bar
     * shows the wait); otherwise a progress dialog does. A failed call keeps what was shown and
     * says so.
     */
    public void refreshData(boolean pulled) {
        if (loading != null && !loading.isDisposed()) {
            return;
        }
        if (!pulled) {
            getIBaseActivity().showPGDialog(null, getString(R.string.loading), false);
        }
        loading = Observable.fromCallable(() -> {
            XMPPConnection connection = ConnectionManager.getInstance().getConnection();
            if (connection == null || !connection.isAuthenticated()) {
                throw new java.io.IOException("not connected");
            }
            return Akeychat.PointsDetailResponse.parseFrom(ak.smack.ProtoIQ.request(connection, POINTS_ELEMENT, POINTS_NS, new byte[0]));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resp -> {
            endLoading();
            total.setText(getString(R.string.points_total_x, resp.getTotal()));
            records.clear();
            for (Akeychat.PointsRecord r : resp.getRecordList()) {
                records.add(DateUtils.getDate(r.getTime(), "yyyy-MM-dd HH:mm") + "  "
                        + (r.getAmount() > 0 ? "+" : "") + r.getAmount() + "  " + r.getReason());
            }
        }, e -> {
            Logger.w("FortuneDetailActivity", "points details failed: " + e);
            endLoading();
            getIBaseActivity().showToast(getString(R.string.login_network_error));
        });
    }

    private void endLoading() {
        getIBaseActivity().dismissPGDialog();
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroy();
    }
}
