/*
 * Re-exports view ids from R.id under the same names, for use with findViewById.
 */
package app.im;

public final class ViewIds {
    public static final int codeInput = R.id.codeInput;
    public static final int contentInput = R.id.contentInput;
    public static final int error_name = R.id.error_name;
    public static final int error_pwd = R.id.error_pwd;
    public static final int nickNameInput = R.id.nickNameInput;
    public static final int sign_continue = R.id.sign_continue;
}
