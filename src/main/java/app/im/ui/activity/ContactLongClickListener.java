/*
 * Reacts to long presses on contact-list rows by opening a small options dialog for a person,
 * offering deletion and remote message destruction. Groups, the assistant account and BDS mode get
 * no dialog, and the press is consumed in every case. The dialog is kept on the fragment so it can
 * be dismissed from the actions, and each button appears only when the current user's role grants
 * that permission.
 */
package app.im.ui.activity;

import app.im.AppConstants;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.module.Group;
import ak.im.module.Role;
import ak.im.module.User;
import ak.im.modules.mimotalk.MimoTalkConfig;
import ak.im.sdk.manager.RoleManager;
import ak.im.sdk.manager.UserManager;
import app.im.utils.ActivityNavigator;
import app.im.utils.Logger;
import ak.view.AKeyDialog;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

class ContactLongClickListener implements View.OnLongClickListener {
    final ContactOrgArchFragment contactOrgArchFragment;

    ContactLongClickListener(ContactOrgArchFragment contactOrgArchFragment) {
        this.contactOrgArchFragment = contactOrgArchFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        // The row's name view carries the Group or User as its tag; a row without that view is
        // ignored.
        final View view = v.findViewById(IdRes2.contact_name_txt);
        Logger.i("ContactOrgArchFragment", "long click event");
        if (view == null) {
            Logger.w("ContactOrgArchFragment","illegal ignore");
            return true;
        }
        if (MimoTalkConfig.isBDSMode()) {
            Logger.w("ContactOrgArchFragment", "bd mode do not allow long click");
            return true;
        }
        Object obj = view.getTag();
        if (obj instanceof Group) {
            Logger.i("ContactOrgArchFragment", "group long click");
        } else {
            // Any tag that is not a Group is treated as a User.
            final User user = (User) obj;
            if (ActivityNavigator.isAKeyAssistant(user.getJID())) {
                Logger.i("ContactOrgArchFragment", "customer long click");
                return true;
            }
            View view2 = LayoutInflater.from(contactOrgArchFragment.activity).inflate(LayoutRes.contactor_delview, null);
            Button delButton = (Button) view2.findViewById(IdRes2.del_btn);
            delButton.setText(contactOrgArchFragment.getResources().getString(StringRes.delete_user));
            Button remoedBurnButton = (Button) view2.findViewById(IdRes2.del_session_all_msg_btn);
            remoedBurnButton.setText(contactOrgArchFragment.getResources().getString(StringRes.remote_destory));
            // Stored in the fragment's dialog field so the destroy action below can dismiss it
            // after opening its confirmation.
            contactOrgArchFragment.dialog = new AKeyDialog(contactOrgArchFragment.activity);
            // The dialog is fixed to a width of 236 and closes when the user touches outside it.
            contactOrgArchFragment.dialog.setView(view2).setViewWidth(236).setCanceledOnTouchOutside(true).show();
            delButton.setOnClickListener(new ContactDeleteClickListener(this, user));
            // Remote destruction asks for confirmation first; confirming broadcasts
            // deleteContactMsgAction with the contact's JID under "delete_contact_msg_key" and
            // closes the alert, while the options dialog closes as soon as the alert is shown.
            remoedBurnButton.setOnClickListener(v1 -> {
                contactOrgArchFragment.alertHelper.showTIPAlertDialog( contactOrgArchFragment.getString(StringRes.dialog_group_destroy_alert), v11 -> {
                    Intent deleteIntent = new Intent(AppConstants.deleteContactMsgAction);
                    deleteIntent.putExtra("delete_contact_msg_key",user.getJID());
                    contactOrgArchFragment.activity.sendBroadcast(deleteIntent);
                    contactOrgArchFragment.alertHelper.dismissAlertDialog();
                });
                contactOrgArchFragment.dialog.dismiss();

            });
            // Visibility is applied after show() and takes effect on the live dialog view; a role
            // with neither permission leaves both buttons hidden.
            Role myRole = RoleManager.getInstance().getRoleByIdFromDam(UserManager.getInstance().getUserMe().getUser_role_id());
            if(myRole.isAllow_delete_friend())
                delButton.setVisibility(View.VISIBLE);
            else
                delButton.setVisibility(View.GONE);
            if(myRole.isAllow_remote_destroy())
                remoedBurnButton.setVisibility(View.VISIBLE);
            else
                remoedBurnButton.setVisibility(View.GONE);
        }
        // Returning true marks the long press as consumed, so no ordinary click follows it.
        return true;
    }
}
