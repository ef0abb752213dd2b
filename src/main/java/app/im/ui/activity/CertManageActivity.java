package app.im.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sxca.mybsdk.data.CertInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ak.im.sdk.manager.AppConfigManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's certificates (CA): asks the server for them (CertManageObserver puts the answer on
 * screen). Without any, the install hint shows; after a failed query neither part shows.
 */
public class CertManageActivity extends SwipeBackActivity {

    /** Shown when the user has no certificate. */
    public View mInstallLayout;
    /** The certificate list. */
    public View mCaInfoLayout;
    /** The user's CA account data as the server last gave it. */
    public String mCaData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_cert_manage);
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
        mInstallLayout = findViewById(IdRes2.cert_install_layout);
        mCaInfoLayout = findViewById(IdRes2.cert_info_layout);
        getIBaseActivity().showPGDialog(StringRes.loading);
        Observable.fromCallable(() -> AppConfigManager.getInstance().queryCertificates())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CertManageObserver(this, true));
    }

    /** The query answered (either way). */
    public void onLoadFinished() {
        getIBaseActivity().dismissPGDialog();
    }

    /** One row per certificate (serial, subject, issuer, end of validity), or the install hint. */
    public void refreshCertView(List<CertInfo> certs) {
        LinearLayout list = (LinearLayout) mCaInfoLayout;
        list.removeAllViews();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (CertInfo c : certs) {
            TextView row = new TextView(this);
            row.setPadding(24, 16, 24, 16);
            row.setText(getString(StringRes.cert_item_x, c.getCertSN(), c.getSubjectDN(), c.getIssuerDN(),
                    day.format(new Date(c.getValidTo()))));
            list.addView(row);
        }
        mInstallLayout.setVisibility(certs.isEmpty() ? View.VISIBLE : View.GONE);
        mCaInfoLayout.setVisibility(certs.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
