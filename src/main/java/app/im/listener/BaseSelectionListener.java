/*
 * Keeps UserManager's shared selected-user list in step with selection toggles and clears it when
 * the picking activity finishes. The two-argument constructor lets a subclass clear all earlier
 * picks on every toggle, which gives single-choice behaviour.
 */
package app.im.listener;

import ak.im.sdk.manager.UserManager;

import android.app.Activity;

public abstract class BaseSelectionListener  implements SelectionCallback{


    protected Activity activity;

    /**
     * 是否每次都清除之前选择的联系人
     */
    protected boolean clearBeforeSelect;

    public BaseSelectionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Object object, boolean isSelected) {
        if(clearBeforeSelect) {
            UserManager.getInstance().clearAllSelectedUserInList();
        }

        if (!isSelected) {
            UserManager.getInstance().removeSelectedUser(object);
        } else {
            // The contains check keeps the same object from being added twice.
            if(!UserManager.getInstance().isUserSelected(object)) {
                UserManager.getInstance().addSelectedUserIntoList(object);
            }
        }
    }

    @Override
    public void finishActivityAndClearSelectedData() {

        // With no activity, nothing is finished and the selected list is left as it is.
        if(activity != null) {
            activity.finish();

            UserManager.getInstance().clearSelectedUserList();
        }

    }

    public BaseSelectionListener(Activity activity,boolean clearBeforeSelect) {
        this.activity =activity;
        this.clearBeforeSelect = clearBeforeSelect;

    }
}
