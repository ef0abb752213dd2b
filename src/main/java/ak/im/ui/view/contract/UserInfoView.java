package ak.im.ui.view.contract;

import android.app.Activity;

import ak.im.module.User;
import app.im.ui.activity.IBaseActivity;

/** A screen showing one user's profile. */
public interface UserInfoView {
    IBaseActivity getIBase();

    User getmUser();

    Activity getActivity();
}
