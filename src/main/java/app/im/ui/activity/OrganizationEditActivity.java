/*
 * Shows my cached organisation fields at once, then reads me from the server on an io thread. Back
 * on the main thread, it refreshes only the fields the user has not touched meanwhile and rebuilds
 * the rows of my places; OrganizationListObserver receives the outcome. Save trims the three
 * fields and sends them as one JSON value for my public organisation field on an io thread. The
 * response goes to OrganizationUpdateObserver with the saved values, and updateOrgInfo keeps them
 * on me.
 */
package app.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.asim.protobuf.Akeychat;

import java.util.ArrayList;

import ak.im.module.AKStrException;
import ak.im.module.OrganizationItem;
import ak.im.module.User;
import ak.im.sdk.manager.UserManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.OrganizationEditPreActivity;
import app.im.StringRes;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * My organisation on my profile (from ProfileActivity): its name, description and notice, edited
 * and saved as my public organisation field (OrganizationUpdateObserver); under them, my places in
 * the organisation as the server tells them (OrganizationListObserver shows or hides that part),
 * and the preview of my departments (OrganizationEditPreActivity).
 */
public class OrganizationEditActivity extends SwipeBackActivity {

    /** The heading of my places in the organisation, and the rows of them. */
    TextView orgLabelView;
    /**
     * Emptied and refilled with one row per place each time the server read succeeds.
     */
    LinearLayout cachedViews;

    private EditText nameInput;
    private EditText descriptionInput;
    private EditText noticeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_organization_edit);
        User me = UserManager.getInstance().getUserMe();
        // Without a signed-in user there is nothing to edit, so the screen closes before any view
        // is wired.
        if (me == null) {
            finish();
            return;
        }
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
        orgLabelView = findViewById(IdRes2.tv_org_label);
        cachedViews = findViewById(IdRes2.ll_org_items);
        nameInput = findViewById(IdRes2.et_org_name);
        descriptionInput = findViewById(IdRes2.et_org_description);
        noticeInput = findViewById(IdRes2.et_org_notice);
        showOrgInfo(me);
        // A snapshot of what was shown, compared later to tell whether the user edited a field
        // while the server read ran.
        final String shownName = nameInput.getText().toString();
        final String shownDescription = descriptionInput.getText().toString();
        final String shownNotice = noticeInput.getText().toString();
        findViewById(IdRes2.tv_org_preview).setOnClickListener(v -> startActivity(new Intent(this, OrganizationEditPreActivity.class)));
        findViewById(IdRes2.tv_right).setOnClickListener(v -> save(me));
        Observable.fromCallable(() -> {
            // A null answer is turned into an error carrying the network-failure message, so no
            // places list is emitted.
            if (UserManager.getInstance().getAStrangerFromServer(me.getJID()) == null) {
                throw new AKStrException(getString(StringRes.net_err_op_failed));
            }
            ArrayList<OrganizationItem> items = new ArrayList<>();
            for (String place : me.getNewGroup()) {
                items.add(new OrganizationItem(place));
            }
            return items;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(items -> {
                    // Example: shown "Sales", and the user typed "Sales team" meanwhile, so the
                    // typed text stays; an untouched "Sales" is replaced by the server's value.
                    refreshIfUntouched(nameInput, shownName, me.getOrgName());
                    refreshIfUntouched(descriptionInput, shownDescription, me.getOrgDescription());
                    refreshIfUntouched(noticeInput, shownNotice, me.getOrgNotice());
                    // Cleared first so a repeated read does not add the same places twice.
                    cachedViews.removeAllViews();
                    for (OrganizationItem item : items) {
                        TextView row = new TextView(this);
                        row.setText(item.getName());
                        // Padding is in pixels, as setPadding takes them.
                        row.setPadding(48, 24, 48, 24);
                        cachedViews.addView(row);
                    }
                })
                .subscribe(new OrganizationListObserver(this));
    }

    private void showOrgInfo(User me) {
        nameInput.setText(me.getOrgName());
        descriptionInput.setText(me.getOrgDescription());
        noticeInput.setText(me.getOrgNotice());
    }

    private static void refreshIfUntouched(EditText input, String shown, String fresh) {
        // An exact comparison: even an added space counts as an edit and keeps the user's text.
        if (input.getText().toString().equals(shown)) {
            input.setText(fresh);
        }
    }

    private void save(User me) {
        String name = nameInput.getText().toString().trim();
        String description = descriptionInput.getText().toString().trim();
        String notice = noticeInput.getText().toString().trim();
        // Only the name is required; description and notice may be saved empty.
        if (TextUtils.isEmpty(name)) {
            getIBaseActivity().showToast(StringRes.org_name_empty);
            return;
        }
        // The three values go as one JSON string under the keys name, description and notice.
        JSONObject org = new JSONObject();
        org.put("name", name);
        org.put("description", description);
        org.put("notice", notice);
        getIBaseActivity().showPGDialog(null, getString(StringRes.please_wait));
        Observable.fromCallable(() -> {
            Akeychat.UserPublicSetResponse resp = UserManager.getInstance().updateUserPublicInfo(me,
                    UserManager.PUBLIC_FIELD_ORGANIZATION, org.toJSONString());
            // A null response becomes an error with the update-failed message for the observer.
            if (resp == null) {
                throw new AKStrException(getString(StringRes.update_user_me_fail));
            }
            return resp;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrganizationUpdateObserver(this, name, description, notice));
    }

    /** The server took my organisation info: keep it on me and say so. */
    void updateOrgInfo(String name, String description, String notice) {
        User me = UserManager.getInstance().getUserMe();
        // If me is gone, nothing is stored, but the saved toast still shows.
        if (me != null) {
            me.setOrgInfo(name, description, notice);
        }
        getIBaseActivity().showToast(StringRes.org_saved);
    }
}
