package app.im.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a web page: the address comes in the "Url" extra, or, for a named page, in the extra
 * "purpose", whose address the app's settings keep under that name ("web_pages"). The title bar
 * shows the page's title; once a page has loaded, the right icon opens it in the browser. A long
 * press on a picture opens it in the picture viewer. Pages may
 * call {@code akeychat.toast(text)} to show a message.
 */
public class WebViewActivity extends SwipeBackActivity {

    /** Preference file that maps a page's purpose name to its address. */
    public static final String PAGES_PREFS = "web_pages";

    /** The address of the page last loaded. */
    String currentUrl;
    private WebView webView;
    private TextView titleView;
    private final PublishSubject<String> loadedUrls = PublishSubject.create();
    private final PublishSubject<String> pageMessages = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_web_view);
        titleView = findViewById(IdRes2.tv_title_back);
        titleView.setOnClickListener(v -> finish());
        View openView = findViewById(IdRes2.iv_other_op);
        openView.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl))));
        webView = findViewById(IdRes2.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PageBridge(), "akeychat");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!TextUtils.isEmpty(view.getTitle())) {
                    titleView.setText(view.getTitle());
                }
                loadedUrls.onNext(url);
            }
        });
        webView.setOnLongClickListener(v -> openPressedImage());
        loadedUrls.observeOn(AndroidSchedulers.mainThread()).subscribe(new WebViewTitleObserver(this, openView));
        pageMessages.observeOn(AndroidSchedulers.mainThread()).subscribe(new WebViewMessageObserver(this));
        String url = pageAddress(getIntent());
        if (TextUtils.isEmpty(url)) {
            getIBaseActivity().showToast(getString(StringRes.web_page_unavailable));
            return;
        }
        webView.loadUrl(url);
    }

    /** The "Url" extra, else the address kept for the extra "purpose"; null when neither is known. */
    private String pageAddress(Intent intent) {
        String url = intent.getStringExtra("Url");
        if (TextUtils.isEmpty(url) && intent.getStringExtra("purpose") != null) {
            url = getSharedPreferences(PAGES_PREFS, MODE_PRIVATE).getString(intent.getStringExtra("purpose"), null);
        }
        return url;
    }

    /** A long press on a picture opens it: a web picture as it is, an inline (data:) one saved first. */
    private boolean openPressedImage() {
        WebView.HitTestResult hit = webView.getHitTestResult();
        if (hit == null || hit.getExtra() == null || (hit.getType() != WebView.HitTestResult.IMAGE_TYPE
                && hit.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        String src = hit.getExtra();
        getIBaseActivity().showPGDialog(null, getString(StringRes.loading));
        Observable.fromCallable(() -> imageFile(src)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new WebViewDownloadObserver(this));
        return true;
    }

    /** src itself for a web picture; for "data:image/...;base64,..." the file it was saved to. */
    private String imageFile(String src) throws IOException {
        if (src.startsWith("http://") || src.startsWith("https://")) {
            return src;
        }
        int comma = src.indexOf(',');
        if (!src.startsWith("data:image/") || comma < 0 || !src.substring(0, comma).endsWith(";base64")) {
            throw new IOException("not a picture: " + src);
        }
        File file = new File(getCacheDir(), "web_image_" + System.currentTimeMillis());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(src.substring(comma + 1), Base64.DEFAULT));
        }
        return file.getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        loadedUrls.onComplete();
        pageMessages.onComplete();
        webView.destroy();
        super.onDestroy();
    }

    /** What the page's scripts may call. */
    private class PageBridge {
        @JavascriptInterface
        public void toast(String text) {
            pageMessages.onNext(text);
        }
    }
}
