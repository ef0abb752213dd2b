package app.im.ui.activity;

import android.app.Activity;
import android.content.Intent;

import ak.im.task.UpdateAsimIdTask;
import app.im.StringRes;

/**
 * The server's answer to a new akey id of the user: on "success" the user is asked whether to
 * share the new id, and the screen returns RESULT_OK with "modify_asim_id" and "share_asim_id";
 * otherwise the reason is shown.
 */
class ModifyAsimIdSubmitCallback implements UpdateAsimIdTask.Callback {
    final ModifyAsimIdActivity activity;
    final String asimId;

    ModifyAsimIdSubmitCallback(ModifyAsimIdActivity activity, String asimId) {
        this.activity = activity;
        this.asimId = asimId;
    }

    @Override
    public void onResult(String result) {
        activity.getIBaseActivity().dismissPGDialog();
        if (!"success".equals(result)) {
            activity.getIBaseActivity().showToast(activity.getString(StringRes.modify_asim_id_failed) + result);
            return;
        }
        activity.getIBaseActivity().showAlertDialog(activity.getString(StringRes.share_new_asim_id),
                v -> finish(true), v -> finish(false));
    }

    private void finish(boolean share) {
        activity.getIBaseActivity().dismissAlertDialog();
        Intent data = new Intent();
        data.putExtra("modify_asim_id", asimId);
        data.putExtra("share_asim_id", share);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
