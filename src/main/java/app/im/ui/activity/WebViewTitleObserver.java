/*
 * Stores each non-empty URL as the activity's currentUrl and makes the given view visible. Null or
 * empty values change nothing, and this observer never hides the view.
 */
package app.im.ui.activity;

import ak.rx.BaseObserver;

import android.text.TextUtils;
import android.view.View;

  class WebViewTitleObserver extends BaseObserver<String> {
    final WebViewActivity activity;
    final View view;

    WebViewTitleObserver(WebViewActivity webViewActivity, View view) {
      this.activity = webViewActivity;
      this.view=view;
    }

    @Override
    public void onNext(String url) {
      if (!TextUtils.isEmpty(url)) {
        activity.currentUrl = url;
        view.setVisibility(View.VISIBLE);
      }
    }
  }
