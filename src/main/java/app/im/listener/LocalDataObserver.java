/*
 * Runs when loadLocalData's zero-delay timer fires on an io thread; it updates messages for the
 * login, then counts data per session.
 */
package app.im.listener;

import ak.im.sdk.manager.MessageManager;
import ak.rx.BaseObserver;

class LocalDataObserver extends BaseObserver<Long> {

    final AKConnectedListener connectionListener;

    LocalDataObserver(AKConnectedListener connectedListener) {
        this.connectionListener = connectedListener;
    }

    @Override
    public void onNext(Long aLong) {

        MessageManager.getInstance().updateMessagesByLogin();

        MessageManager.getInstance().countDataBySession();
    }
}
