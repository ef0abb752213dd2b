package app.im.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ak.im.sdk.manager.AppConfigManager;
import app.im.IdRes;
import app.im.LayoutRes;

/**
 * Shows a web page: the one in the extra "Url", or the one the extra "purpose" names (the
 * server's terms of service or privacy policy).
 */
public class WebViewActivity extends SwipeBackActivity {

    /** purpose: the terms of service (user agreement). */
    public static final String PURPOSE_AGREEMENT = "62c151646774c20e";
    /** purpose: the privacy policy. */
    public static final String PURPOSE_PRIVACY = "234fr56gce5gc5t5";

    /** The page shown now. */
    public String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_web_view);
        TextView back = findViewById(IdRes.tv_title_back);
        back.setOnClickListener(v -> finish());
        WebView web = findViewById(IdRes.web_view);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                back.setText(view.getTitle());
            }
        });
        currentUrl = pageOf(getIntent().getStringExtra("Url"), getIntent().getStringExtra("purpose"));
        if (currentUrl != null) {
            web.loadUrl(currentUrl);
        }
    }

    private static String pageOf(String url, String purpose) {
        String page = null;
        if (PURPOSE_AGREEMENT.equals(purpose)) {
            page = AppConfigManager.getInstance().getAppServicePolicyUrl();
        } else if (PURPOSE_PRIVACY.equals(purpose)) {
            page = AppConfigManager.getInstance().getAppPrivacyPolicyUrl();
        }
        return page != null ? page : url;
    }
}
