/*
 * Save button handler for ModifyAsimIdActivity that hides the keyboard, checks the entered id,
 * asks for confirmation and then submits it. With idType 1 the submission is a
 * GroupAkeyIdRequestEvent on the event bus shown with a progress dialog; any other idType calls
 * the activity's submitId.
 */
package app.im.ui.activity;

import ak.event.GroupAkeyIdRequestEvent;
import app.im.StringRes;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;

import android.view.View;

  class ModifyAsimIdSaveListener implements View.OnClickListener {
    final ModifyAsimIdActivity activity;

    ModifyAsimIdSaveListener(ModifyAsimIdActivity modifyAsimIdActivity) {
      this.activity = modifyAsimIdActivity;
    }

    @Override
    public void onClick(View view) {
      View currentFocus = activity.getCurrentFocus();
      activity.getIBaseActivity().closeInput(currentFocus);
      String aim_key;
      String message;
      // idType 1 picks the group id strings. The label feeds the empty check and the message feeds
      // the confirmation dialog.
      if (activity.idType == 1) {
        aim_key = activity.getString(StringRes.group_akey_id);
        message = activity.getString(StringRes.set_group_akey_id);
      } else {
        aim_key = activity.getString(StringRes.asimid);
        message = activity.getString(StringRes.set_asimId_tips);
      }

      if (ActivityNavigator.isEmpty(activity.asimIdEdit, aim_key)) { return; }
      // The text is stored on the activity before validation, and the confirm callback later reads
      // it back from there.
      activity.initialValue = activity.asimIdEdit.getText().toString();
      if (!activity.isValidId(activity.initialValue)) {
        return;
      }
      activity.getIBaseActivity().showAlertDialog(message, v -> {
        activity.getIBaseActivity().dismissAlertDialog();
        if (activity.idType == 1) {
          activity.getIBaseActivity().showPGDialog(activity.getString(StringRes.setting_group_akey_id));
          EventBusHelper.sendEvent(new GroupAkeyIdRequestEvent(activity.targetId, activity.initialValue));
        } else activity.submitId(activity.initialValue);
      });
    }
  }
