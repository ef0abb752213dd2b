/*
 * Reports the outcome of adding an emoticon from the group chat menu: a false result and an error
 * both show the same failure toast on the chat activity, and a true result shows nothing.
 */
package app.im.ui.activity;

import app.im.StringRes;
import app.im.utils.Logger;
import ak.rx.BaseObserver;

class EmoticonAddSubscriber extends BaseObserver<Boolean> {
    final GroupMessageMenuObserver menuObserver;
    EmoticonAddSubscriber(GroupMessageMenuObserver menuObserver) {
        this.menuObserver = menuObserver;
    }

    @Override
    public void onError(Throwable e) {
        // Errors are also logged with their message before the toast.
        e.printStackTrace();
        Logger.d("GroupChatActivity"," failed " + e.getMessage());
        menuObserver.outer.activity.getIBaseActivity().showToast(menuObserver.outer.activity.getString(StringRes.emoticon_add_failed));
    }

    @Override
    public void onNext(Boolean value) {
        if(!value){
            menuObserver.outer.activity.getIBaseActivity().showToast(menuObserver.outer.activity.getString(StringRes.emoticon_add_failed));
        }
    }
}
