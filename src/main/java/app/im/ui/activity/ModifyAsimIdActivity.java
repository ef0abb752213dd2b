/*
 * Lets the user change either their own ID or a group's ID, chosen by the integer
 * "set_akey_id_type_key" extra: 0 targets the current user's JID, 1 the group named by
 * "set_akey_id_group_key". isValidId checks the entry against the rule for that type and submitId
 * sends it with UpdateAsimIdTask. Group updates can also run through EventBus, where a background
 * handler writes the new ID to the server and a main-thread handler finishes or reports the error.
 * EventBus registration lasts from creation to destruction, and the title is restyled on each
 * resume.
 */
package app.im.ui.activity;

import ak.event.GroupAkeyIdEvent;
import ak.event.GroupAkeyIdRequestEvent;
import app.im.AppConstants;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.module.Group;
import ak.im.module.User;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.UserManager;
import ak.im.task.UpdateAsimIdTask;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

public class ModifyAsimIdActivity extends SwipeBackActivity {
    private TextView titleBack = null;

    EditText asimIdEdit = null;
    private Button confirmButton = null;
    String initialValue = null;

    String targetId = null;
    int idType = 0;

    private BroadcastReceiver actionReceiver = new ModifyAsimIdReceiver(this);

    private void init() {
        // Registration must happen before any request is posted for onEventAsync and
        // onEventMainThread to receive events.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Without an intent idType stays 0, so the screen edits the current user's ID.
        if(intent != null){
            idType = intent.getIntExtra("set_akey_id_type_key",0);
        }
        View hintView = findViewById(IdRes2.asimid_hint);
        if(idType == 0) {
            targetId = UserManager.getInstance().getUserMe().getJID();
        }else if(idType == 1) {
            targetId = intent.getStringExtra("set_akey_id_group_key");
        }
        titleBack = (TextView) findViewById(IdRes2.title_back_me_btn);
        asimIdEdit = (EditText) findViewById(IdRes2.modify_asim_id_txt);
        TextView tvHint = (TextView) findViewById(IdRes2.tv_et_hint);
        // Only the user case fills the field with the current ID, puts the cursor after it and
        // shows the extra hint view; the group case starts empty with group hints.
        switch (idType){
            case 1:{
                titleBack.setText(getString(StringRes.group_akey_id));
                asimIdEdit.setHint(StringRes.modify_group_akey_id_hint);
                tvHint.setText(getString(StringRes.group_id_modify_hint));
                break;
            }
            case 0:{
                titleBack.setText(getString(StringRes.asimid));
                User user = UserManager.getInstance().getUserMe();
                if(user != null && !TextUtils.isEmpty(user.getAkeyId())){
                    asimIdEdit.setText(user.getAkeyId());
                    asimIdEdit.setSelection(user.getAkeyId().length());

                }
                tvHint.setText(getString(StringRes.asimid_modify_hint));
                hintView.setVisibility(View.VISIBLE);
            }

        }


        confirmButton = (Button) findViewById(IdRes2.modify_asim_cfm_btn);

        titleBack.setOnClickListener(new ModifyAsimIdCancelListener(this));
        confirmButton.setOnClickListener(new ModifyAsimIdSaveListener(this));
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED with an empty intent before finishing.
        Intent retIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, retIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(paramBundle);
        setContentView(LayoutRes.modify_asimid_layout);
        init();
    }

    @Override
    protected void onDestroy() {
        getIBaseActivity().dismissPGDialog();
        // Unregistering stops EventBus from delivering results to the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //更改群服务器的akeyid
    public void onEventAsync(GroupAkeyIdRequestEvent requestEvent){
        // onEventAsync runs on a background thread, so the blocking server update stays off the UI
        // thread, and its result string is re-posted as a GroupAkeyIdEvent for the main-thread
        // handler.
        Group group = GroupManager.getInstance().getGroupBySimpleName(requestEvent.groupSimpleName);
        String result = GroupManager.getInstance().updateGroupInfoToServer(group,new String[]{"akeyid"},new String[]{requestEvent.akeyId});

        EventBus.getDefault().post(new GroupAkeyIdEvent(result,requestEvent.akeyId,requestEvent.groupSimpleName));
    }

    public void onEventMainThread(GroupAkeyIdEvent groupAkeyIdEvent){
        String status = groupAkeyIdEvent.status;
        // Only the exact status "success" closes the screen; otherwise the progress dialog is
        // cleared and the status is shown as a toast only when it is longer than four characters,
        // so null and short codes stay silent.
        if ("success".equals(status)) {
            finish();
        } else {
            getIBaseActivity().dismissPGDialog();
            if (status != null && status.length() > 4) {
                getIBaseActivity().showToast(groupAkeyIdEvent.status);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on each resume and unregistered in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.auKeyStatusUpdateAction);
        registerReceiver(actionReceiver, filter);
        updateTitleStyle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(actionReceiver);
    }

    final boolean isValidId(String asimId){
        String regex = null;
        String hint = null;
        if(idType == 1){
            // Group IDs accept any 4 to 20 characters; user IDs need 6 to 256 letters, digits,
            // '.', '@', '_' or '-'. For example "abc_12" passes both, "abc" fails both, and "a b c
            // d" passes only the group rule.
            regex = "^.{4,20}$";
            hint = getString(StringRes.modify_group_akey_id_invaild);
        }else{
            regex = "^[A-Za-z0-9.@_\\-]{6,256}$";
            hint = getString(StringRes.modify_asim_id_hint);
        }
        // The whole string must fit the pattern, and a failure shows the type's hint as a toast
        // before returning false.
        if (asimId.matches(regex)) {
            return true;
        } else {
            getIBaseActivity().showToast(hint);
            return false;
        }
    }

    final void submitId(String asimId) {
        // Sends to targetId as chosen in init, and the callback is given the submitted ID.
        UpdateAsimIdTask task = new UpdateAsimIdTask(targetId, asimId, context, new ModifyAsimIdSubmitCallback(this, asimId));
        task.execute();
    }

    final void updateTitleStyle(){
        View titleLayout = findViewById(IdRes2.main_head_modify);
        String secMode = AKeyManager.getInstance().getSecMode();
        // Only the "running_switch_on" mode gets the secure colours; titleBack is assigned in
        // init, which onCreate runs before the first onResume.
        if ("running_switch_on".equals(secMode)) {
            titleLayout.setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));
            titleBack.setBackgroundResource(DrawableRes.sec_title_selector);
        } else {
            titleLayout.setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
            titleBack.setBackgroundResource(DrawableRes.unsec_title_selector);
        }
    }
}
