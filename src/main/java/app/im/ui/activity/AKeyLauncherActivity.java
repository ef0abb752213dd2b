package app.im.ui.activity;


import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ak.event.AutoLoginEvent;
import ak.event.LoginEvent;
import ak.im.module.EnterpriseInfo;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.im.ui.view.login.LoginCallback;
import ak.interfaces.LoginListener;
import ak.presenter.impl.LoginPresenter;
import ak.smack.LoginResult;
import ak.view.AKeyDialog;
import app.im.IdRes;
import app.im.R;
import app.im.StringRes;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import app.comm.CryptoUtils;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The launcher (MAIN/LAUNCHER): the first screen, from which the user chooses an enterprise and
 * logs in.
 */
public class AKeyLauncherActivity extends ActivitySupport implements LoginCallback {

    /** The login presenter; the cancel button reports to it. */
    public LoginListener loginListener;
    /** The dialog that shows a login's result. */
    public AKeyDialog akeyDialog;

    private View loginForm;
    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_akey_launcher);
        loginListener = new LoginPresenter(this);
        loginForm = findViewById(IdRes.ll_login_form);
        usernameEdit = findViewById(IdRes.et_username);
        passwordEdit = findViewById(IdRes.et_password);
        findViewById(IdRes.btn_login).setOnClickListener(new AKeyLauncherClickListener(this));
        findViewById(IdRes.tv_change_server).setOnClickListener(new ScanClickListener(this));
        findViewById(IdRes.btn_sign_in).setOnClickListener(v -> handleEnterKey());
        findViewById(IdRes.tv_about_app).setOnClickListener(new AKeyAboutAppClickListener(this));
        findViewById(IdRes.tv_server_check).setOnClickListener(new AKeyServerCheckClickListener(this));
        // the logo opens the intro pages (and from there the enterprise chooser)
        findViewById(IdRes.iv_launcher_logo).setOnClickListener(v -> startActivity(new android.content.Intent(this, TransitionActivity.class)));
        passwordEdit.setOnKeyListener(new AKeyLauncherKeyListener(this));
        findViewById(IdRes.tv_sign_up).setOnClickListener(v -> ActivityNavigator.startBeepRegisterActivity(this));
        findViewById(IdRes.tv_forgot_password).setOnClickListener(v -> ActivityNavigator.startResetPasswordActivity(this));
        findViewById(IdRes.tv_sign_up_sms).setOnClickListener(v -> ActivityNavigator.startSignUpBySmsActivity(this));
        EventBusHelper.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginForm.getVisibility() == View.VISIBLE) {
            showNewUIHasInfo();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        loginListener.destroy();
        super.onDestroy();
    }

    /** Shows the login form for the chosen enterprise, with the last username filled in. */
    public void showNewUIHasInfo() {
        EnterpriseInfo info = EnterpriseManager.getInstance().getCurrentEnterpriseInfo();
        if (info == null) {
            return;
        }
        ((TextView) findViewById(IdRes.tv_enterprise_name)).setText(info.getEnterpriseName());
        if (!TextUtils.isEmpty(info.getLogoUrl())) {
            showEnterpriseLogo(info.getLogoUrl());
        }
        findViewById(IdRes.btn_login).setVisibility(View.GONE);
        loginForm.setVisibility(View.VISIBLE);
        String username = AppConfigManager.getInstance().getUsername();
        if (TextUtils.isEmpty(usernameEdit.getText()) && username != null) {
            usernameEdit.setText(username);
        }
    }

    /** Shows the enterprise's logo in place of the app's, fetched once into the app's cache. */
    private void showEnterpriseLogo(String url) {
        String cached = FileUtils.getAKCachePath(this) + CryptoUtils.MD5Encode(url);
        Completable.fromCallable(() -> new CacheBitmapFunction<Object, Object>(this).apply(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> ((ImageView) findViewById(IdRes.iv_launcher_logo)).setImageBitmap(FileUtils.readBitmapFromLocalFile(cached)),
                        e -> Logger.w("AKeyLauncherActivity", "no enterprise logo from " + url + ": " + e));
    }

    /** Logs in with the typed account; an empty field is marked and nothing is sent. */
    public void handleEnterKey() {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (username.isEmpty()) {
            usernameEdit.setError(getString(StringRes.pls_input_username));
            return;
        }
        if (password.isEmpty()) {
            passwordEdit.setError(getString(StringRes.pls_input_password));
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new AKeyDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(getString(StringRes.logging_in));
        dialog.setNegativeButton(getString(StringRes.cancel), new LoginCancelClickListener(this));
        dialog.show();
        loginListener.login(username, password);
    }

    /** After the result dialog: keepLogin keeps the typed password, else it is cleared for a new try. */
    public void handleLoginResult(boolean keepLogin) {
        if (!keepLogin) {
            passwordEdit.setText("");
            passwordEdit.requestFocus();
        }
    }

    /** After a sign-up: logs in at once with the new account (its saved username and password). */
    public void onEventMainThread(AutoLoginEvent event) {
        // the first login of a new account uploads the avatar picked at sign-up
        AppConfigManager.getInstance().setSignUp("auto_login_after_sign_up".equals(event.getReason()));
        findViewById(IdRes.btn_login).setVisibility(View.GONE);
        loginForm.setVisibility(View.VISIBLE);
        usernameEdit.setText(AppConfigManager.getInstance().getUsername());
        passwordEdit.setText(AppConfigManager.getInstance().getPassword());
        handleEnterKey();
    }

    /** Results posted by the connection's own work (e.g. the databases could not be opened). */
    public void onEventMainThread(LoginResult result) {
        loginListener.handleLoginResult(result);
    }

    @Override
    public boolean isLoginSuccessViewVisible() {
        return false;
    }

    @Override
    public void dismissLoginResultDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (akeyDialog != null) {
            akeyDialog.dismiss();
        }
    }

    @Override
    public void showLoginResultDialog(String text, int ruleNum) {
        if (dialog != null) {
            dialog.dismiss();
        }
        akeyDialog = new AKeyDialog(this);
        akeyDialog.setCanceledOnTouchOutside(false);
        akeyDialog.setTitle(getString(StringRes.app_name));
        akeyDialog.setMessage(text);
        akeyDialog.setPositiveButton(getString(StringRes.ensure),
                new AKeyLoginResultDismissListener(this, ruleNum == LoginPresenter.RULE_KEEP_LOGIN));
        if (ruleNum == LoginPresenter.RULE_RESTART) {
            // the app could not go on (e.g. no room for its databases): closing sends the logs and starts again
            akeyDialog.setOnDismissListener(new AKeyDismissRestarter(this));
        }
        akeyDialog.show();
    }

    @Override
    public void showToast(String message) {
        iBaseActivity.showToast(message);
    }

    @Override
    public void showVerifyDialog(String text, boolean isForcedActiveUpdate) {
        showLoginResultDialog(text, LoginPresenter.RULE_KEEP_LOGIN);
    }

    @Override
    public void showBindDialog(String text) {
        showLoginResultDialog(text, LoginPresenter.RULE_KEEP_LOGIN);
    }

    @Override
    public void showUpgradeHintDialog(String text) {
        showLoginResultDialog(text, LoginPresenter.RULE_KEEP_LOGIN);
    }

    /** Logged in: the main screen takes over. */
    @Override
    public void showLoginSuccessView() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // What the app was started for (a share, a link), unless it was the plain launcher icon.
        Intent purpose = getIntent().getParcelableExtra(ActivityNavigator.MAIN_PURPOSE_KEY);
        if (purpose == null && getIntent().getAction() != null && !Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            purpose = getIntent();
        }
        ActivityNavigator.startMainActivity(this, purpose);
        EventBusHelper.sendEvent(new LoginEvent());
        finish();
    }
}
