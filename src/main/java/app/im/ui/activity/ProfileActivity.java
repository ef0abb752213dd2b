package app.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import ak.event.ToastEventFactory;
import ak.event.UserInfoUpdateEvent;
import ak.event.UserInfoUpdateResultEvent;
import ak.im.module.User;
import ak.im.sdk.manager.AvatarManager;
import ak.im.sdk.manager.UserManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The signed-in user's own profile: nickname, account name, public ID, and the rows I edit:
 * region (LocationProvinceActivity, request code 1), labels (LabelActivity) and WhatsApp id
 * (UserInfoModActivity, request code 30); the avatar takes a picked picture (AvatarPresenter); the organisation row opens OrganizationEditActivity. My public info is read from the server on each visit;
 * an edit is sent to the server and shown once it took.
 */
public class ProfileActivity extends SwipeBackActivity {

    /** Me, as last read. */
    User mUser;

    /** Request code of the picture picker for my avatar. */
    static final int PICK_AVATAR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_profile);
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
        findViewById(IdRes2.layout_location).setOnClickListener(new ProfileRegionClickListener(this));
        findViewById(IdRes2.tv_profile_region).setOnClickListener(new ProfileLocationClickListener(this));
        findViewById(IdRes2.iv_profile_region_arrow).setOnClickListener(new ProfileLocationTapListener(this));
        findViewById(IdRes2.ll_profile_labels).setOnClickListener(new ProfileLabelClickListener(this));
        findViewById(IdRes2.ll_profile_whatsapp).setOnClickListener(new WhatsAppClickListener(this));
        findViewById(IdRes2.iv_profile_avatar).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_AVATAR));
        findViewById(IdRes2.ll_profile_org).setOnClickListener(v -> startActivity(new Intent(this, OrganizationEditActivity.class)));
        EventBusHelper.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUser = UserManager.getInstance().getUserMe();
        if (mUser == null) {
            finish();
            return;
        }
        showMe();
        Observable.fromCallable(() -> UserManager.getInstance().getAStrangerFromServer(mUser.getJID()) != null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(read -> showMe(), e -> Logger.w("ProfileActivity", "read my info failed: " + e));
    }

    private void showMe() {
        User me = mUser;
        ((TextView) findViewById(IdRes2.tv_profile_nick)).setText(TextUtils.isEmpty(me.getNickName()) ? me.getName() : me.getNickName());
        ((TextView) findViewById(IdRes2.tv_profile_account)).setText(me.getName());
        ((TextView) findViewById(IdRes2.tv_profile_akey_id)).setText(
                TextUtils.isEmpty(me.getAkeyId()) ? getString(StringRes.asimid_not_set) : me.getAkeyId());
        ((TextView) findViewById(IdRes2.tv_profile_region)).setText(
                TextUtils.isEmpty(me.getRegion()) ? getString(StringRes.not_set) : me.getRegion());
        ((TextView) findViewById(IdRes2.tv_profile_whatsapp)).setText(
                TextUtils.isEmpty(me.getWhatsAppId()) ? getString(StringRes.not_set) : me.getWhatsAppId());
        ((TextView) findViewById(IdRes2.tv_profile_org)).setText(
                TextUtils.isEmpty(me.getOrgName()) ? getString(StringRes.not_set) : me.getOrgName());
        ((TextView) findViewById(IdRes2.tv_profile_labels)).setText(me.getLabelArray() == null || me.getLabelArray().isEmpty()
                ? getString(StringRes.not_set) : TextUtils.join(", ", me.getLabelArray()));
        AvatarManager.getInstance().displayUserAvatar(me, findViewById(IdRes2.iv_profile_avatar));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || mUser == null) {
            return;
        }
        if (requestCode == PICK_AVATAR) {
            changeAvatar(data.getData());
        } else if (requestCode == 1) {
            update(UserManager.PUBLIC_FIELD_REGION, data.getStringExtra("location"));
        } else if (requestCode == 30) {
            update(UserManager.PUBLIC_FIELD_WHATSAPP, data.getStringExtra("whatsapp"));
        }
    }

    /** Uploads the picked picture as my avatar (AvatarPresenter), which hands it to the main screen as update() does. */
    private void changeAvatar(android.net.Uri picked) {
        getIBaseActivity().showPGDialog(null, getString(StringRes.please_wait));
        new ak.presenter.impl.AvatarPresenter(this).changeAvatar(picked)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(me -> { }, e -> {
                    Logger.w("ProfileActivity", "avatar change failed: " + e);
                    getIBaseActivity().dismissPGDialog();
                    getIBaseActivity().showToast(StringRes.update_avatar_fail);
                });
    }

    /**
     * Sets one field of my public info on me and hands it to the main screen (UserInfoUpdateEvent), which sends it
     * and answers with a UserInfoUpdateResultEvent (a refusal restores me and is told there).
     */
    private void update(int field, String value) {
        User me = UserManager.getInstance().getUserMe();
        User old = me.clone();
        if (field == UserManager.PUBLIC_FIELD_REGION) {
            me.setRegion(value);
        } else {
            me.setWhatsAppId(value);
        }
        getIBaseActivity().showPGDialog(null, getString(StringRes.please_wait));
        EventBusHelper.sendEvent(new UserInfoUpdateEvent(old, field));
    }

    /** The update came back: shows me as I am now. */
    public void onEventMainThread(UserInfoUpdateResultEvent event) {
        getIBaseActivity().dismissPGDialog();
        mUser = UserManager.getInstance().getUserMe();
        showMe();
    }

    /** A toast posted while my profile is in front (a refused update). */
    public void onEventMainThread(ToastEventFactory event) {
        getIBaseActivity().showToast(event.message);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
