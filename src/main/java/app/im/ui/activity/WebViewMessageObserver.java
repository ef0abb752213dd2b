/*
 * Shows each string from the web view's message stream as a toast on the activity.
 */
package app.im.ui.activity;

import ak.rx.BaseObserver;

  class WebViewMessageObserver extends BaseObserver<String> {
    final WebViewActivity activity;

    WebViewMessageObserver(WebViewActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onNext(String message) {
      activity.getIBaseActivity().showToast(message);
    }
  }
