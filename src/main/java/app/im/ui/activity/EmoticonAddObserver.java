/*
 * Receives the result of the add-as-emoticon work started from the message menu. It shows a
 * failure toast when that work errors or emits false, and shows nothing on true.
 */
package app.im.ui.activity;

import app.im.StringRes;
import app.im.utils.Logger;
import ak.rx.BaseObserver;

  class EmoticonAddObserver extends BaseObserver<Boolean> {
    final MessageOpMenuObserver chatMessageOp;

    EmoticonAddObserver(MessageOpMenuObserver chatMessageOp) {
      this.chatMessageOp = chatMessageOp;
    }

    @Override
    public void onError(Throwable e) {
      e.printStackTrace();
      Logger.d("ChatActivity", " failed " + e.getMessage());
      chatMessageOp.chatOp.activity.getIBaseActivity().showToast(chatMessageOp.chatOp.activity.getString(StringRes.emoticon_add_failed));
    }

    @Override
    public void onNext(Boolean upload) {
      // False comes from the worker when the image download fails or the downloaded image path is
      // empty.
      if (!upload) {
        chatMessageOp.chatOp.activity.getIBaseActivity().showToast(chatMessageOp.chatOp.activity.getString(StringRes.emoticon_add_failed));
      }
    }
  }
