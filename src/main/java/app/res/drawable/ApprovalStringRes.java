package app.res.drawable;

import app.im.R;

/**
 * The strings of the approval screens that are read under this name.
 */
public final class ApprovalStringRes {

    private ApprovalStringRes() {
    }

    public static final int sign_and_authorize = R.string.sign_and_authorize;
}
