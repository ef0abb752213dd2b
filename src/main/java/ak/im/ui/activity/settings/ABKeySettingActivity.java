package ak.im.ui.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ak.im.module.AKey;
import ak.im.modules.akey.ABKeyService;
import ak.im.sdk.manager.AKeyManager;
import ak.view.AKeyDialog;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.ui.activity.SwipeBackActivity;
import app.im.ui.view.AKeyAdapter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The account's security keys (from the server, this device's software key first) and the bound
 * ABKey: tapping its name (when one is bound) asks for a new name, which is written into the key.
 */
public class ABKeySettingActivity extends SwipeBackActivity {

    Context context;
    ABKeyService abKeyService;
    private boolean isABKeyRuning;
    private boolean operationSucceeded;
    private String newName;
    private String newNamePending;
    private TextView nameText;
    private AKeyAdapter adapter;

    /** 112: the view whose operation was asked for (obj = its id) runs it. */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 112 && Integer.valueOf(IdRes2.abkey_name).equals(msg.obj)) {
                askNewName();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_abkey_setting);
        context = this;
        abKeyService = new ABKeyService(this);
        TextView back = findViewById(IdRes2.tv_title_back);
        back.setText(getString(StringRes.abkey_setting));
        back.setOnClickListener(v -> finish());
        nameText = findViewById(IdRes2.abkey_name);
        nameText.setOnClickListener(new AbkeyNameClickListener(this));
        adapter = new AKeyAdapter(this, new ArrayList<>());
        ((ListView) findViewById(IdRes2.akey_list)).setAdapter(adapter);
        Observable.fromCallable(() -> AKeyManager.getInstance().queryMyAKeys())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(keys -> {
                    adapter.refreshList(keys);
                    refreshView();
                }, e -> getIBaseActivity().showToast(StringRes.net_err_op_failed));
    }

    @Override
    protected void onDestroy() {
        mHandler.removeMessages(112);
        super.onDestroy();
    }

    /** Whether the account has an ABKey bound. */
    boolean isABKeyBound() {
        return AKeyManager.getInstance().getBoundABKey() != null;
    }

    /** Shows the bound ABKey's name (its serial until it is named here), or that none is bound. */
    void refreshView() {
        AKey key = AKeyManager.getInstance().getBoundABKey();
        if (key == null) {
            nameText.setText(StringRes.abkey_not_bound);
        } else {
            nameText.setText(newName != null ? newName : key.getSerialNumber());
        }
        adapter.notifyDataSetChanged();
    }

    private void askNewName() {
        AKey key = AKeyManager.getInstance().getBoundABKey();
        if (key == null || isABKeyRuning) {
            return;
        }
        EditText input = (EditText) getLayoutInflater().inflate(LayoutRes.dialog_abkey_name, null);
        AKeyDialog dialog = new AKeyDialog(this);
        dialog.setTitle(getString(StringRes.abkey_rename)).setView(input)
                .setNegativeButton(getString(StringRes.cancel), v -> dialog.dismiss())
                .setPositiveButton(getString(StringRes.ok), v -> {
                    String name = input.getText().toString().trim();
                    if (name.isEmpty()) {
                        return;
                    }
                    dialog.dismiss();
                    newNamePending = name;
                    operationSucceeded = false;
                    setIsABKeyRuning(true);
                    getIBaseActivity().showPGDialog(StringRes.please_wait);
                    abKeyService.writeKeyName(key, name, new AbkeySettingResultListener(this));
                }).show();
    }

    /** The name was written into the key: it is shown from now on. */
    void onABKeyOperationSuccess() {
        operationSucceeded = true;
        newName = newNamePending;
        getIBaseActivity().showToast(StringRes.abkey_rename_success);
    }

    /** The operation on the key ended: a failure is told. */
    void onABKeyOperationFinished() {
        getIBaseActivity().dismissPGDialog();
        if (!operationSucceeded) {
            getIBaseActivity().showToast(StringRes.abkey_not_connected);
        }
    }

    void setIsABKeyRuning(boolean running) {
        isABKeyRuning = running;
    }
}
