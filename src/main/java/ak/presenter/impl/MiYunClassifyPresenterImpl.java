/*
 * Presents the cloud category list. Each operation runs one blocking manager call on the IO
 * scheduler and handles its answer on the main thread through run. Create, modify and delete share
 * change, which on success reloads the list from the categories MessageManager keeps. Every
 * subscription goes into one CompositeDisposable, so destory cancels them all, and any call made
 * after that is disposed at once.
 */
package ak.presenter.impl;

import com.asim.protobuf.Akeychat;

import java.util.concurrent.Callable;

import ak.contract.IMiYunClassifyPresenter;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.SyncManager;
import ak.im.sdk.manager.UserManager;
import ak.im.ui.view.intf.IMiYunClassifyView;
import app.im.R;
import app.im.utils.Logger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The AKey cloud's category list: each call goes to the server off the main thread (through
 * MessageManager, which keeps the categories) and its answer comes back to the view on the main
 * thread. A change refused by the server is told with a toast; a failed call with the network hint.
 */
public class MiYunClassifyPresenterImpl implements IMiYunClassifyPresenter {

    private final IMiYunClassifyView view;
    /**
     * After dispose, anything added is disposed immediately, so a destroyed presenter stops
     * delivering results.
     */
    private final CompositeDisposable calls = new CompositeDisposable();

    public MiYunClassifyPresenterImpl(IMiYunClassifyView view) {
        this.view = view;
    }

    @Override
    public void queryMiyunClassify() {
        run(() -> MessageManager.getInstance().queryClassifyFromServer(), items -> {
            view.showLoading(false);
            view.refreshListView(items);
        });
    }

    @Override
    public void queryMiyunCapacity() {
        run(() -> SyncManager.getSingleton().queryAkeyCloudCapacity(UserManager.getInstance().getUserMe().getName()),
                view::refreshMiyunCapacity);
    }

    @Override
    public void checkNameValidity(String name) {
        // Return code 2 shows the name-exists text and any other non-zero code shows the server's
        // description; 0 leaves the tips as they are and does not stop loading.
        run(() -> MessageManager.getInstance().changeClassify("checkname", name, -1), result -> {
            if (result.getReturnCode() == 2) {
                view.refreshNameCheckTips(true, view.getIBase().getContext().getString(R.string.miyun_classify_name_exists));
            } else if (result.getReturnCode() != 0) {
                view.refreshNameCheckTips(true, result.getDescription());
            }
        });
    }

    @Override
    public void createMiyunClassify(String name) {
        change("create", name, -1);
    }

    @Override
    public void modifyMiyunClassify(String name, long directoryId) {
        change("modify", name, directoryId);
    }

    @Override
    public void deleteMiyunClassify(long directoryId) {
        // A delete sends no name, only the directory id.
        change("delete", null, directoryId);
    }

    @Override
    public void destory() {
        calls.dispose();
    }

    /**
     * On return code 0 the list is read again from MessageManager instead of from the reply.
     */
    private void change(String op, String name, long directoryId) {
        run(() -> MessageManager.getInstance().changeClassify(op, name, directoryId), result -> {
            view.showLoading(false);
            if (result.getReturnCode() == 0) {
                view.refreshListView(MessageManager.getInstance().getClassifyItemList());
            } else if (result.getReturnCode() == 2) {
                view.getIBase().showToast(view.getIBase().getContext().getString(R.string.miyun_classify_name_exists));
            } else {
                view.getIBase().showToast(view.getIBase().getContext().getString(R.string.miyun_classify_refused, result.getDescription()));
            }
        });
    }

    /**
     * call runs on Schedulers.io() and onResult on the main thread. A null from call, an exception
     * from call, or an exception thrown inside onResult all reach the error handler, which stops
     * loading and shows the network hint.
     */
    private <T> void run(Callable<T> call, Consumer<T> onResult) {
        calls.add(Observable.fromCallable(call).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, e -> {
                    Logger.w("MiYunClassifyPresenterImpl", "cloud category call failed: " + e);
                    view.showLoading(false);
                    view.getIBase().showToast(view.getIBase().getContext().getString(R.string.login_network_error));
                }));
    }
}
