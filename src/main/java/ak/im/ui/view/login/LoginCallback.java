package ak.im.ui.view.login;

/**
 * The screen side of a login: how the presenter shows its results.
 */
public interface LoginCallback {

    /** Whether this screen is the one shown after a login (then a success needs no new screen). */
    boolean isLoginSuccessViewVisible();

    void dismissLoginResultDialog();

    /** Shows text in the result dialog; ruleNum says what its button does (LoginPresenter.RULE_*). */
    void showLoginResultDialog(String text, int ruleNum);

    void showToast(String message);

    void showVerifyDialog(String text, boolean isForcedActiveUpdate);

    void showBindDialog(String text);

    void showUpgradeHintDialog(String text);

    /** Opens the screen shown after a login; screens that are that screen need nothing. */
    default void showLoginSuccessView() {
    }
}
