/*
 * Receives the location of an image fetched for the web view, closes the progress dialog and opens
 * the image viewer. A value starting with http opens as a URL, and anything else as a file path.
 */
package app.im.ui.activity;

import app.im.utils.ActivityNavigator;
import ak.rx.BaseObserver;

  class WebViewDownloadObserver extends BaseObserver<String> {
    final WebViewActivity activity;

    WebViewDownloadObserver(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
    }

    @Override
    public void onError(Throwable e) {
      // The base class's error handling runs before the progress dialog is closed.
      super.onError(e);
      activity.getIBaseActivity().dismissPGDialog();
    }

    @Override
    public void onNext(String file) {
      activity.getIBaseActivity().dismissPGDialog();
      if (file.startsWith("http")) {
        ActivityNavigator.startImageActivityOpenHttp(activity, file);
      } else {
        ActivityNavigator.startImageActivityOpenFile(activity, file);
      }
    }
  }
