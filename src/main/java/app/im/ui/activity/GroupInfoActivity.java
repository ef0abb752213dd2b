/*
 * Shows one chat group's information and settings screen and sends the user's edits to the server.
 * init resolves the group from the launching intent and wires the views, switches and two member
 * grids. onResume then redraws everything from the group model through refreshGroupViews, which
 * refreshGroupData and loadGroupElements feed with member tiles. Switches toggled by hand go
 * through updateGroupInfo, guarded by role checks and the shared ignoreSwitchEvents flag, while
 * EventBus handlers and a broadcast receiver bring changes back in and refresh the matching parts.
 * Activity results carry edited names, the avatar pick, crop and upload flow, invitations and the
 * user's own group alias; push status is sent separately by PushStatusTask.
 */
package app.im.ui.activity;

import ak.application.AKApplication;
import ak.event.AdapterRefreshEvent;
import ak.event.AllowMembersVoteEvent;
import ak.event.AvatarUpdatedEvent;
import ak.event.BurnStatusEvent;
import ak.event.BurnSupportEvent;
import ak.event.CopyGroupEvent;
import ak.event.DismissDialogEvent;
import ak.event.GroupAddResultEvent;
import ak.event.GroupAkeyIdEvent;
import ak.event.GroupAliasChangeEvent;
import ak.event.GroupAvatarEvent;
import ak.event.GroupDataChangedEvent;
import ak.event.GroupDestroyEvent;
import ak.event.GroupInfoProhibitEvent;
import ak.event.GroupMuteEvent;
import ak.event.GroupRefreshEvent;
import ak.event.GroupSubjectEvent;
import ak.event.GroupUpdateEvent;
import ak.event.LeaveGroupRemindEvent;
import ak.event.MaxMemberCountEvent;
import ak.event.MemberCountEvent;
import ak.event.MemberHideEvent;
import ak.event.MemberNickChangedEvent;
import ak.event.NicknameProhibitEvent;
import ak.event.SignStatusEvent;
import ak.event.UserInfoChangedEvent;
import app.im.AppConstants;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.listener.GroupMemberClickListener;
import ak.im.module.Group;
import ak.im.module.GroupUser;
import ak.im.module.Session;
import ak.im.modules.display_name.DisplayNameUtils;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.AvatarManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.SessionManager;
import ak.im.sdk.manager.SyncManager;
import ak.im.sdk.manager.UserManager;
import ak.im.task.ProgressTask;
import app.im.ui.view.GroupInfoAdapter;
import app.im.ui.view.SwipeBackUtils;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.FileSaver;
import app.im.utils.FileUtils;
import app.im.utils.GroupUserComparator;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import ak.rx.BaseObserver;
import ak.smack.GroupOperationIQ;
import ak.smack.PushStatusPacket;
import ak.view.AKSwitchBtn;
import ak.view.AKeyDialog;
import ak.view.CircleImageView;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;

/**
 * Works on one Group object for its whole life: init resolves currentGroup once, and every later
 * refresh reads that same object again rather than looking the group up anew. The user's role is
 * cached in two flags and recomputed on full refreshes, so a role change shows on the next refresh
 * rather than at the moment it happens.
 */
public class GroupInfoActivity extends SwipeBackActivity {
    Group currentGroup;
    TextView descriptionText;
    TextView nickText;
    TextView ownerText;
    /**
     * isOwner gates the owner-only actions (screenshot punishment, copy group, destroy all
     * messages, the sign ranking). isOwnerOrManager gates every other settings listener and the
     * capacity row. Both are set in init and recomputed in refreshGroupViews; refreshGroupData
     * recomputes only isOwnerOrManager.
     */
    boolean isOwner;
    boolean isOwnerOrManager;

    private TextView titleBackView;
    private CircleImageView avatarImage;
    private TextView memberCountText, myNickText;
    private AKSwitchBtn pushSwitch;
    /**
     * Each settings switch sends its own server key through updateGroupInfo when toggled by hand;
     * its shown state is loaded from currentGroup in refreshGroupViews, and it is enabled there
     * only for the roles allowed to change it.
     */
    AKSwitchBtn screenshotPunishSwitch;
    AKSwitchBtn onlyOwnerVoiceSwitch;
    AKSwitchBtn blackBoardSwitch;
    AKSwitchBtn onlyAudioSwitch;
    AKSwitchBtn allowSearchSwitch;
    AKSwitchBtn publicGroupSwitch;
    AKSwitchBtn joinDirectSwitch;
    AKSwitchBtn checkMemInfoSwitch;
    AKSwitchBtn groupInfoProhibitSwitch;
    AKSwitchBtn nicknameProhibitSwitch;
    AKSwitchBtn allowMembersVoteSwitch;
    AKSwitchBtn memberHideSwitch;
    AKSwitchBtn leaveRemindSwitch;
    AKSwitchBtn remoteDestroySwitch;
    AKSwitchBtn burnSwitch;
    private View checkMemInfoLayout;
    private View burnLayout;
    // set before a switch is changed from an event so that its listener sends no update
    boolean ignoreSwitchEvents = false;
    private GridView groupElementGrid;
    private GridView attentionGrid;
    private TextView exitGroupButton;
    private TextView groupChatButton;
    private TextView akeyIdText;
    private TextView capacityText;
    /**
     * Replaced on every onResume by queryMiyunCapacity and disposed in onPause, so a capacity
     * result that arrives after the screen has left the foreground is dropped instead of being
     * written into capacityText.
     */
    private BaseObserver<Map.Entry<Long, Long>> capacityObserver;

    /**
     * Key for the cloud capacity query; taken from the existing chat session when there is one,
     * else built from the group's simple name and the current username.
     */
    private String sessionId;
    private View transferOwnerLayout ;
    private View nicknameLayout;
    private TextView destroyAllMessagesText;
    private TextView copyGroupText;

    private View signLayout;
    private TextView signStatusText;

    private GroupInfoAdapter attentionAdapter;
    /**
     * Backing list for the special-attention grid, rebuilt in refreshAttentionList from the
     * group's attention names; names that are not found among the members are left out.
     */
    private ArrayList<Object> attentionElements = new ArrayList<Object>();


    GroupInfoAdapter groupElementAdapter;
    /**
     * Backing list for the member grid. It mixes GroupUser entries with the string "invite_member"
     * as a trailing tile for owners and managers, which is why its element type is Object.
     * loadGroupElements clears and refills it on every data refresh.
     */
    private ArrayList<Object> groupElements = new ArrayList<Object>();

    private View memberDividerView;

    /**
     * Created once and reused: registered in onResume for four app broadcast actions and
     * unregistered in onPause.
     */
    private BroadcastReceiver receiver = new GroupInfoReceiver(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            if (requestCode == 3
                    || requestCode == 4
                    || requestCode == 5) {
                AKApplication.isPickingPhoto = false;
            }
            return;
        }

        if (requestCode == 6) {
            // Only a name different from the current nick is sent, so confirming an unchanged name
            // makes no server call and shows no progress dialog.
            String newNick = data.getStringExtra("group_name");
            if (!currentGroup.getNickName().equals(newNick)) {
                updateGroupInfo("subject", newNick);
            }
        } else if (requestCode == 7) {
            String news = data.getStringExtra("group_description");
            // Sends when the group has no description yet or the text changed. Example: current
            // news null and new "hi" sends; current "hi" and new "hi" does nothing.
            if (!(currentGroup.getNews() != null && currentGroup.getNews().equals(news))) {
                updateGroupInfo("news", news);
            }
        } else if (requestCode == 3) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    Logger.e("GroupInfoActivity", "uri is null");
                    return;
                }

                // When the URI resolves to a file path, it is rewrapped through the file provider
                // so the crop step gets a provider URI; when no path resolves, the picked URI is
                // passed on unchanged.
                String path = FileUtils.getPath(GroupInfoActivity.this, uri);
                Uri realUri = uri;
                if (!TextUtils.isEmpty(path)) {
                    realUri = ActivityNavigator.getUriByFileProvider(GroupInfoActivity.this, new File(path));
                }
                cropAvatar(realUri);
            }
        } else if (requestCode == 4) {
            // A camera result carries no image URI to read here; the crop input is built from
            // cameraFile instead.
            cropAvatar(ActivityNavigator.getUriByFileProvider(GroupInfoActivity.this, cameraFile));
        } else if (requestCode == 5) {
            AKApplication.isPickingPhoto = false;
            // Changing the avatar needs a usable connection; without one only a failure toast is
            // shown and the cropped file is not used.
            if (ConnectionManager.ConnectionStatus.getInstance().isEffective()) {
                if (data != null) {

                    boolean flag = data.getBooleanExtra("FLAG", false);

                    String path = null;
                    // FLAG true means the result names its own file under "data"; otherwise the
                    // file is the generated avatar path for this group, the same path cropAvatar
                    // asks the crop to write into.
                    if (flag) {
                        path = data.getStringExtra("data");

                        Logger.i("GroupInfoActivity", "avatarUrl path:" + path);
                    } else {
                        path = FileSaver.generateGroupAvatarAbsolutePath(currentGroup.getSimpleName());
                    }

                    Bitmap bi = FileUtils.readBitmapFromLocalFile(path);
                    Logger.w("GroupInfoActivity", "group avatarUrl path is :" + path + ",flag:" + flag);
                    // A missing or unreadable file yields a null bitmap, and the flow stops before
                    // the model or the server is touched.
                    if (bi == null) {
                        Logger.w("GroupInfoActivity", "set group avatarUrl get null bitmap so return:"
                                + path);
                        return;
                    }
                    // The bitmap is stored on the group and saved before the upload so the screen
                    // shows the new avatar at once. The progress dialog shown next is closed by
                    // the AvatarUpdatedEvent or DismissDialogEvent handlers, and by onDestroy.
                    currentGroup.setHeadImg(bi);

                    GroupManager.getInstance().addGroupIntoRamAndDB(currentGroup);
                    refreshGroupViews();
                    Logger.i("GroupInfoActivity", "crop new group avatarUrl for "
                            + currentGroup.getName() + " , save on " + path);
                    getIBaseActivity()
                            .showPGDialog(null, getString(StringRes.uploading_avatar_pls_wait));

                    // The upload itself is requested by broadcast, with the group's full name and
                    // the local file path as extras.
                    Intent intent = new Intent();
                    intent.setAction(AppConstants.groupUpdateAction);
                    intent.putExtra("immessage.group.key.group.name", currentGroup.getName());
                    intent.putExtra("immessage.group.key.group.info", path);
                    sendBroadcast(intent);
                }
            } else {
                Toast.makeText(
                        context,
                        context.getString(StringRes.update_avatar_fail),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 20) {
            // An empty pick returns without a request; otherwise the names go to the adapter's
            // callback, which init sets to a GroupElementCallback.
            ArrayList<String> userList = data.getStringArrayListExtra("aim_user_list");
            if (userList.size() == 0) {
                return;
            }
            groupElementAdapter.callback.invite(userList); // invites the picked users
        } else if (requestCode == 25) {
            // The alias is not sent here: the posted event is handled by onEventAsync below, off
            // the main thread, and that handler closes the progress dialog opened here.
            String newName = data.getStringExtra("group_alias");
            if (currentGroup != null) {
                getIBaseActivity().showPGDialog(null, getString(StringRes.setting_group_alias));
                EventBus.getDefault().post(
                        new GroupAliasChangeEvent(currentGroup.getSimpleName(), newName));
            }
        }

    }

    /**
     * Camera output file; the request-4 branch builds its crop input from it, so it must point at
     * the captured image by the time that result arrives.
     */
    File cameraFile;

    /**
     * Builds the screen once per creation, and the order matters. EventBus registration comes
     * first so events posted during setup, such as the GroupInfoProhibitEvent near the end, reach
     * this activity. The group is resolved next, and a missing group finishes the activity before
     * any view is touched. Views and listeners follow, then the adapters, which need currentGroup.
     */
    private void init() {
        EventBus.getDefault().register(this);
        // The raw extra is mapped to a simple name before the lookup; the same raw value is also
        // used as the session key below and is passed on unchanged by the sign row.
        String group_simple_name = getIntent().getStringExtra("aim_group");
        currentGroup = GroupManager.getInstance().getGroupBySimpleName(
                GroupManager.getInstance().getSimpleNameByGroupname(group_simple_name));
        if (currentGroup == null) {
            Logger.w("GroupInfoActivity", "group is null");
            finish();
            return;
        }
        isOwnerOrManager = currentGroup.isOwnerOrManager(AppConfigManager.getInstance().getUsername());
        isOwner = currentGroup.isOwner(AppConfigManager.getInstance().getUsername());
        String sessionSimpleName = group_simple_name;
        // With no stored session the id is derived from the group's simple name and the current
        // username, so the capacity query still has a key.
        Session sse = SessionManager.getInstance().getAKSession(sessionSimpleName);
        if (sse != null) {
            sessionId = sse.getSessionId();
        } else {
            String owner = AppConfigManager.getInstance().getUsername();
            sessionId = StringUtils.getSessionIdByName(currentGroup.getSimpleName(), owner);
        }

        titleBackView = (TextView) findViewById(IdRes.tv_title_back);

        titleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avatarImage = (CircleImageView) findViewById(IdRes.group_avatar_img);

        nickText = (TextView) findViewById(IdRes.group_nick_text);
        nickText.setSelected(true);
        memberCountText = (TextView) findViewById(IdRes.group_member_count);
        memberDividerView = findViewById(IdRes.v_member_divider);
        // Opens the full member list for this group, since the grid shows only a capped subset of
        // members.
        memberCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentGroup != null) {
                    Intent it = new Intent();
                    it.setClass(context, UserListActivity.class);
                    it.putExtra("purpose", "display_whole_group_member");
                    it.putExtra("aim_group", currentGroup.getSimpleName());
                    startActivity(it);
                }
            }
        });
        ownerText = (TextView) findViewById(IdRes.group_owner_text);
        ownerText.setSelected(true);
        descriptionText = (TextView) findViewById(IdRes.group_description_text);
        akeyIdText = (TextView) findViewById(IdRes.group_akey_id);
        pushSwitch = (AKSwitchBtn) findViewById(IdRes.groupchat_msg_push_toggle_btn);
        screenshotPunishSwitch = (AKSwitchBtn) findViewById(IdRes.groupchat_screenshotpunish_toggle_btn);
        onlyOwnerVoiceSwitch = (AKSwitchBtn) findViewById(IdRes.groupchat_msg_banned_toggle_btn);
        blackBoardSwitch = (AKSwitchBtn) findViewById(IdRes.groupchat_msg_black_board_toggle_btn);
        onlyAudioSwitch = (AKSwitchBtn) findViewById(IdRes.groupchat_msg_audio_toggle_btn);
        allowSearchSwitch = (AKSwitchBtn) findViewById(IdRes.allow_search_by_akey_id);
        publicGroupSwitch = (AKSwitchBtn) findViewById(IdRes.groupchat_public_group_toggle_btn);
        joinDirectSwitch = (AKSwitchBtn) findViewById(IdRes.tb_join_direct);
        groupInfoProhibitSwitch = (AKSwitchBtn) findViewById(IdRes.groupchat_info_prohibited);
        nicknameProhibitSwitch = (AKSwitchBtn) findViewById(IdRes.groupchat_nickname_prohibited);
        allowMembersVoteSwitch = (AKSwitchBtn) findViewById(IdRes.tb_allow_members_vote);
        checkMemInfoSwitch = (AKSwitchBtn) findViewById(IdRes.tbForbiddenCheckMemInfo);
        checkMemInfoLayout = findViewById(IdRes.llForbiddenCheckGroupMemInfo);
        checkMemInfoLayout.setVisibility(View.VISIBLE);
        memberHideSwitch = (AKSwitchBtn) findViewById(IdRes.switch_btn_mem_hide);
        leaveRemindSwitch = (AKSwitchBtn) findViewById(IdRes.switch_btn_leave_group_remind);
        remoteDestroySwitch = (AKSwitchBtn) findViewById(IdRes.tb_allow_remote_destroy);
        burnSwitch = (AKSwitchBtn) findViewById(IdRes.tbBurn);
        burnLayout = (LinearLayout) findViewById(IdRes.llForbiddenBurn);

        TextView specialAttText = (TextView) findViewById(IdRes.tv_special_att);

        specialAttText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty attention list only shows a toast; otherwise the attention
                // message list opens by the group's full name.
                JSONArray atts = currentGroup.getmAttentionList();
                if (atts == null || atts.size() == 0) {
                    getIBaseActivity().showToast(
                            getString(StringRes.no_special_atten_mem));
                } else {
                    ActivityNavigator.watchSpecialAttentionMsg(GroupInfoActivity.this,
                            currentGroup.getName());
                }
            }
        });

        attentionGrid = (GridView) findViewById(IdRes.special_attn_list_g_view);

        findViewById(IdRes.qr_code).setOnClickListener(new GroupQrCodeClickListener(this));

        findViewById(IdRes.share_group_card).setOnClickListener(new ShareGroupCardClickListener(this));

        transferOwnerLayout = findViewById(IdRes.transfer_group_owner_layout) ;
        transferOwnerLayout.setOnClickListener(new TransferOwnerClickListener(this));

        nicknameLayout = findViewById(IdRes.set_group_nickname_layout);
        myNickText = (TextView) findViewById(IdRes.my_group_nick_txt);

        // With nicknames prohibited, anyone who is not owner or manager loses the row for editing
        // their own group nickname. Hiding happens once here; NicknameProhibitEvent can change it
        // later.
        if (currentGroup != null && currentGroup.isProhibitedNickname()) {
            if (!currentGroup.isOwnerOrManager(AppConfigManager.getInstance().getUsername())) {
                //not admin
                nicknameLayout.setVisibility(View.GONE);
            }
        }

        // Fills the user's own group nickname before the row becomes clickable.
        refreshMyNickname();
        nicknameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openNicknameSetting();
            }
        });
        exitGroupButton = (TextView) findViewById(IdRes.exit_group_btn);
        exitGroupButton.setOnClickListener(new GroupInfoToggleListener(this));

        copyGroupText = (TextView) findViewById(IdRes.copy_group);
        // Copying is offered only to the owner. The confirm dialog cannot be dismissed by an
        // outside tap, and the connection is checked only after confirmation, so an offline tap
        // still shows the dialog first and then a toast.
        if (isOwner) {
            copyGroupText.setVisibility(View.VISIBLE);
            copyGroupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AKeyDialog dialog = new AKeyDialog(getIBaseActivity().getContext());
                    dialog.setTitle(getIBaseActivity().getContext().
                            getString(StringRes.copy_group));
                    dialog.setMessage(getIBaseActivity().getContext().
                            getString(StringRes.copy_group_dialog_messag));
                    dialog.setCanceledOnTouchOutside(false)
                            .setPositiveButton(
                                    getIBaseActivity().getContext().
                                            getString(StringRes.ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            if (ActivityNavigator.checkIsConnected()) {
                                                IBaseActivity act = getIBaseActivity();
                                                ActivityNavigator.handleCopyGroupClick(currentGroup, act);
                                            } else {
                                                ActivityNavigator.showToast(StringRes.
                                                        message_server_unavailable);
                                                Logger.w("GroupInfoActivity",
                                                        "The client is disconnected, can not send packet");
                                            }
                                        }
                                    })
                            .setNegativeButton(
                                    getIBaseActivity().getContext().
                                            getString(StringRes.cancel),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                    dialog.show();
                }
            });
        } else {
            copyGroupText.setVisibility(View.GONE);
        }
        destroyAllMessagesText = (TextView) findViewById(IdRes.destroy_group_all_messages);
        // Destroying all messages is owner-only and also requires a live connection at click time.
        if (isOwner) {
            destroyAllMessagesText.setVisibility(View.VISIBLE);
            destroyAllMessagesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ActivityNavigator.checkIsConnected()) {
                        ActivityNavigator.destroyGroupAllMsgs(getIBaseActivity(), currentGroup);
                    } else {
                        ActivityNavigator.showToast(StringRes.message_server_unavailable);
                        Logger.w("GroupInfoActivity",
                                "The client is disconnected, can not send packet");
                    }
                }
            });
        } else {
            destroyAllMessagesText.setVisibility(View.GONE);
        }
        groupChatButton = (TextView) findViewById(IdRes.group_chat_btn);
        groupChatButton.setOnClickListener(new GroupInfoOpenChatListener(this));
        if (currentGroup != null) {
            // Push is a per-user setting, so this listener has no role check. It writes the new
            // status into the model first, and PushStatusTask then sends it, reverting both switch
            // and model if the server does not confirm.
            pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ignoreSwitchEvents) {
                        return;
                    }
                    currentGroup.setPushStatus(isChecked);
                    new GroupInfoActivity.PushStatusTask().execute();
                }
            });
            // The initial state is set before the listener is attached, so loading it here cannot
            // send an update.
            screenshotPunishSwitch
                    .setCheckedImmediatelyNoEvent(currentGroup.isScreenShotPunish());
            screenshotPunishSwitch
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (ignoreSwitchEvents) {
                                return;
                            }
                            // Screenshot punishment is owner-only, unlike the other settings,
                            // which managers may also change.
                            if (!isOwner) {
                                return;
                            }
                            updateGroupInfo("screenshot_punish", screenshotPunishSwitch
                                    .isChecked() + "");
                        }
                    });
            onlyOwnerVoiceSwitch
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (ignoreSwitchEvents) {
                                return;
                            }
                            // Each listener below first returns while ignoreSwitchEvents is set,
                            // then checks the cached role, and only then sends the switch's new
                            // state as the string "true" or "false" under its own key. A failed
                            // role check leaves the switch as toggled without sending anything;
                            // refreshGroupViews disables these switches for such users.
                            if (!isOwnerOrManager) {
                                return;
                            }
                            updateGroupInfo("only_owner_voice", onlyOwnerVoiceSwitch
                                    .isChecked() + "");
                        }
                    });
            // The switch shows the board as allowed, the inverse of isForbiddenBlackBoard; its
            // listener sends the checked state unchanged, so "true" for this key means allowed.
            blackBoardSwitch.setCheckedImmediatelyNoEvent(
                    !currentGroup.isForbiddenBlackBoard());
            blackBoardSwitch
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (ignoreSwitchEvents) {
                                return;
                            }
                            if (!isOwnerOrManager) {
                                return;
                            }
                            updateGroupInfo("black_board", blackBoardSwitch
                                    .isChecked() + "");
                        }
                    });
            onlyAudioSwitch
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (ignoreSwitchEvents) {
                                return;
                            }
                            if (!isOwnerOrManager) {
                                return;
                            }
                            updateGroupInfo("only_audio", onlyAudioSwitch
                                    .isChecked() + "");
                        }
                    });
            allowSearchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ignoreSwitchEvents) {
                        return;
                    }
                    if (!isOwnerOrManager) {
                        return;
                    }
                    updateGroupInfo("akeyidsearchswitch", allowSearchSwitch.isChecked() + "");
                }
            });
            publicGroupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ignoreSwitchEvents) {
                        return;
                    }
                    if (!isOwnerOrManager) {
                        return;
                    }
                    updateGroupInfo("public_group", publicGroupSwitch.isChecked() + "");
                }
            });
            joinDirectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ignoreSwitchEvents) {
                        return;
                    }
                    if (!isOwnerOrManager) {
                        return;
                    }
                    updateGroupInfo("join_direct", joinDirectSwitch.isChecked() + "");
                }
            });
            checkMemInfoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ignoreSwitchEvents) {
                        return;
                    }
                    if (!isOwnerOrManager) {
                        return;
                    }
                    updateGroupInfo("forbidden_check_mem_info", checkMemInfoSwitch.isChecked() + "");
                }
            });
            groupInfoProhibitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ignoreSwitchEvents) {
                        return;
                    }
                    if (!isOwnerOrManager) {
                        return;
                    }
                    updateGroupInfo("group_info_prohibited", groupInfoProhibitSwitch.isChecked() + "");
                }
            });
            nicknameProhibitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unlike most listeners, this one also clears the flag: NicknameProhibitEvent
                    // raises it only when setChecked will really flip the switch, so this single
                    // callback consumes it. Example: switch off and the event says prohibited, so
                    // the flag is set, setChecked(true) calls this once, and the flag resets
                    // without sending.
                    if (ignoreSwitchEvents) {
                        ignoreSwitchEvents = false;
                        return;
                    }
                    if (!isOwnerOrManager) {
                        return;
                    }
                    updateGroupInfo("group_nickname_prohibited", nicknameProhibitSwitch.isChecked() + "");
                }
            });
            allowMembersVoteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same one-shot handshake as the nickname switch, paired with the
                    // AllowMembersVoteEvent handler.
                    if (ignoreSwitchEvents) {
                        ignoreSwitchEvents = false;
                        return;
                    }
                    if (!isOwnerOrManager) {
                        return;
                    }
                    updateGroupInfo("group_info_allow_members_vote", allowMembersVoteSwitch.isChecked() + "");
                }
            });
            memberHideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ignoreSwitchEvents) {
                        return;
                    }
                    if (!isOwnerOrManager) {
                        return;
                    }
                    updateGroupInfo("memberHide", memberHideSwitch.isChecked() + "");
                }
            });
            leaveRemindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ignoreSwitchEvents) {
                        return;
                    }
                    if (!isOwnerOrManager) {
                        return;
                    }
                    updateGroupInfo("leave_group_remind", leaveRemindSwitch.isChecked() + "");
                }
            });
            remoteDestroySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ignoreSwitchEvents) {
                        return;
                    }
                    if (!isOwnerOrManager) {
                        return;
                    }
                    updateGroupInfo("remoteDestroyAllowed", remoteDestroySwitch.isChecked() + "");
                }
            });
            burnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ignoreSwitchEvents) {
                        return;
                    }
                    if (!isOwnerOrManager) {
                        return;
                    }
                    updateGroupInfo("forbidden_burn", burnSwitch.isChecked() + "");
                }
            });
            // The akey id is shown here only once one has been set; refreshGroupViews writes it
            // for members regardless.
            if (currentGroup.hadSetAkeyId()) {
                akeyIdText.setText(currentGroup.getAkeyId());
            }
        }
        groupElementGrid = (GridView) findViewById(IdRes.group_element_grid);

        // Both grids use one GroupInfoAdapter type over different lists. ColorDrawable(0) is fully
        // transparent, so tapping a tile shows no highlight.
        groupElementAdapter = new GroupInfoAdapter(groupElements, currentGroup);
        groupElementGrid.setAdapter(groupElementAdapter);
        groupElementGrid.setSelector(new ColorDrawable(0));
        attentionAdapter = new GroupInfoAdapter(attentionElements, currentGroup);
        attentionGrid.setAdapter(attentionAdapter);
        attentionGrid.setSelector(new ColorDrawable(0));
        attentionGrid.setOnItemLongClickListener(new GroupMemberLongClickListener(this));
        // Member tiles get a click listener bound to this group, while the adapter's callback
        // handles actions such as inviting the users picked under request 20.
        groupElementAdapter.clickListener = new GroupMemberClickListener(
                getIBaseActivity(),
                currentGroup);
        groupElementAdapter.callback = new GroupElementCallback(this);
        avatarImage.setOnClickListener(new GroupAvatarClickListener(this));
        nickText.setOnClickListener(new GroupNickClickListener(this));
        descriptionText.setOnClickListener(new GroupDescriptionClickListener(this));
        akeyIdText.setOnClickListener(new GroupAkeyIdClickListener(this));
        capacityText = (TextView) findViewById(IdRes.group_cap_tv);
        capacityText.setSelected(true);
        findViewById(IdRes.group_cap_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Members who are not owner or manager only get a log line; the row itself stays
                // clickable.
                if (!isOwnerOrManager) {
                    Logger.w("GroupInfoActivity", "you are not mgr");
                    return;
                }
                // go to cloud management page of the group
                ActivityNavigator.startCloudDriverActivity(
                        getIBaseActivity(),
                        "group_ak_cloud_manage", currentGroup.getName(),
                        0L, false);
            }
        });
        // The burn row is hidden when the feature is off; BurnSupportEvent can show it again
        // later.
        if (!AppConfigManager.getInstance().isSupportBurnFeature()) {
            burnLayout.setVisibility(View.GONE);
        }

        // Owners and managers skip this event because its handler would keep every row visible for
        // them anyway.
        if (!isOwnerOrManager) {
            // send prohibited msg
            EventBusHelper.sendEvent(new GroupInfoProhibitEvent(currentGroup.isProhibitedGroupInfo()));
        }

        signLayout = findViewById(IdRes.sign_group_layout);
        signStatusText = (TextView) findViewById(IdRes.group_sign_status);
        // The sign status text reflects the group flag at creation; SignStatusEvent updates it
        // afterwards.
        updateSignStatus(currentGroup.isOpenOfSign());

        signLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // jump activity: the owner's ranking (with its settings); a member's own sign-in while it is on
                Intent it = new Intent(GroupInfoActivity.this, SignRankListActivity.class);
                if (currentGroup.isOpenOfSign() && !isOwner) {
                    it = new Intent(GroupInfoActivity.this, SignDetailActivity.class)
                            .putExtra("name", AppConfigManager.getInstance().getUsername())
                            .putExtra("groupName", currentGroup.getSimpleName());
                }
                // Both possible target screens receive the raw aim_group extra this activity was
                // started with.
                it.putExtra("aim_group", getIntent().getStringExtra("aim_group"));
                startActivity(it);
            }
        });

        // Initial visibility only; refreshGroupViews applies the same rule again on each resume.
        if (isOwner || currentGroup.isOpenOfSign()) {
            signLayout.setVisibility(View.VISIBLE);
        } else {
            signLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, which is why this
        // comes before setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.group_info);
        // init runs after setContentView because it looks up every view by id.
        init();
    }

    @Override
    public void onDestroy() {
        // A progress dialog may still be showing from updateGroupInfo or the avatar upload, so it
        // is closed before teardown. Unregistering pairs with the registration at the top of init,
        // which also runs when init finishes early.
        getIBaseActivity().dismissPGDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        // Adds nothing to the saved state; a recreated activity rebuilds everything from its
        // intent in init.
        super.onSaveInstanceState(outState);
    }

    /**
     * Fetches the cloud storage usage for sessionId and shows it in capacityText. Each call
     * replaces capacityObserver, and onPause disposes the current one.
     */
    public void queryMiyunCapacity() {
        capacityObserver = new BaseObserver<Map.Entry<Long, Long>>() {

            @Override
            public void next(Map.Entry<Long, Long> value) {
                updateCapacityText(value);
            }

            @Override
            public void error(Throwable e) {
            }

            @Override
            public void complete() {
            }
        };
        // The blocking query runs on the io scheduler and the entry is delivered on the main
        // thread, where updateCapacityText touches views. Errors are ignored, which leaves the
        // previous text in place.
        Observable.<Map.Entry<Long, Long>>create(emitter -> {
                    emitter.onNext(SyncManager.getSingleton()
                            .queryAkeyCloudCapacity(sessionId));
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(capacityObserver);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing here keeps a late capacity result from updating views while the screen is
        // paused.
        if (capacityObserver != null) {
            capacityObserver.dispose();
        }
        try {
            // Unregistering a receiver that was never registered throws, which happens when
            // onResume finished the activity before reaching registerReceiver; the catch absorbs
            // that case.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentGroup == null) {
            Logger.w("GroupInfoActivity", "object group is null");
            finish();
            return;
        }
        if (!GroupManager.getInstance().isGroupExist(currentGroup.getSimpleName())) {
            Logger.w("GroupInfoActivity", " group is destroyed:" + currentGroup.getSimpleName());
            finish();
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.auKeyStatusUpdateAction);
        filter.addAction(AppConstants.rosterPresenceChangedAction);
        filter.addAction(AppConstants.refreshGroupInfoAction);
        filter.addAction(AppConstants.refreshGroupMemberAction);
        registerReceiver(receiver, filter);
        refreshGroupViews();
        queryMiyunCapacity();
        updateTitleBackground();
        updateNickCompoundDrawables();
    }

    /**
     * The progress dialog closes and a success toast shows; only when the event names a chat to
     * open does the screen move there and finish, so an empty target keeps the user here.
     */
    public void onEventMainThread(CopyGroupEvent event) {
        getIBaseActivity().dismissPGDialog();
        getIBaseActivity().showToast(getResources().getString(StringRes.copy_success_tips));
        if (!TextUtils.isEmpty(event.getWith())) {
            ActivityNavigator.startChatActivity(this, event.getWith(), null, event.getType(), null);
            finish();
        }
    }

    /**
     * Keeps only the right-hand image of the nick text and clears the other three, reusing that
     * drawable as it was.
     */
    final void updateNickCompoundDrawables() {
        Drawable[] drawables = nickText.getCompoundDrawables();
        // drawables[0] drawables[1] drawables[2] drawables[3]是该TEXTVIEW的左、上、右、下图片，一次可以对任意一张图片进行操作
        nickText.setCompoundDrawables(null, null, drawables[2], null);
    }

    /**
     * Colours the header by the security mode from AKeyManager: exactly "running_switch_on"
     * selects the sec colour and selector, and any other value, including null, selects the unsec
     * pair.
     */
    final void updateTitleBackground() {
        View headLayout = findViewById(IdRes.main_head);
        boolean isSecOn = "running_switch_on".equals(AKeyManager.getInstance().getSecMode());
        if (isSecOn) {
            headLayout
                    .setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));

            titleBackView
                    .setBackgroundResource(DrawableRes.sec_title_selector);
        } else {
            headLayout
                    .setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
            titleBackView
                    .setBackgroundResource(DrawableRes.unsec_title_selector);
        }
    }

    /**
     * Opens the editor with type 25 and the user's current group nickname; the edited alias
     * returns to onActivityResult under the same code 25. Precondition: the current user must be
     * found in the group's members.
     */
    private void openNicknameSetting() {
        if (currentGroup != null) {
            Intent it = new Intent();
            it.setClass(context, UserInfoModActivity.class);
            it.putExtra("mod_type", 25);
            GroupUser gu = currentGroup.getMemberByName(AppConfigManager.getInstance().getUsername());
            it.putExtra("group_alias", gu.getmNickname());
            startActivityForResult(it, 25);
        }
    }

    /**
     * A user not yet found among the members is logged and skipped, and a null nickname leaves the
     * previous text, so this never blanks the field.
     */
    final void refreshMyNickname() {
        if (currentGroup != null) {
            GroupUser g = currentGroup.getMemberByName(AppConfigManager.getInstance().getUsername());
            if (g == null) {
                Logger.w("GroupInfoActivity", "g is null ,may be group is not init finish,ignore");
                return;
            }
            String nick = g.getmNickname();
            if (nick != null) {
                myNickText.setText(nick);
            }

        }
    }

    /**
     * A null attention list leaves the previous grid contents untouched. Otherwise names keep
     * their list order, and names with no matching member are skipped.
     */
    private void refreshAttentionList() {
        JSONArray atts = currentGroup.getmAttentionList();
        if (atts != null) {
            attentionElements.clear();
            for (int i = 0; i < atts.size(); i++) {
                String name = atts.getString(i);
                GroupUser g = currentGroup.getMemberByName(name);
                if (g != null) {
                    attentionElements.add(g);
                }
            }
            attentionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the member count, its divider and both grids when GroupManager reports this group as
     * limited by member hiding, and shows them all otherwise. It runs at the end of every full
     * refresh and on mute and member-hide events.
     */
    private void updateMemberVisibility() {
        if (GroupManager.getInstance().isLimitedByMemberHideProperty(currentGroup.getSimpleName())) {
            memberCountText.setVisibility(View.GONE);
            memberDividerView.setVisibility(View.GONE);
            groupElementGrid.setVisibility(View.GONE);
            attentionGrid.setVisibility(View.GONE);
        } else {
            memberCountText.setVisibility(View.VISIBLE);
            memberDividerView.setVisibility(View.VISIBLE);
            groupElementGrid.setVisibility(View.VISIBLE);
            attentionGrid.setVisibility(View.VISIBLE);
        }
    }

    // for group owner delete group step one
    protected void showTransferOwnerDialog() {
        // The positive button reuses the transfer row's click listener through performClick, so
        // transfer has a single code path. The negative button dissolves the group instead,
        // running destroyGroup inside a ProgressTask.
        final AKeyDialog dialog = new AKeyDialog(this);
        dialog.setTip(getString(StringRes.exit_group_hint_for_transfer_group));
        dialog.setPositiveButton(
                getResources().getString(StringRes.transfer),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        transferOwnerLayout.performClick();
                    }
                }).setNegativeButton(getResources().getString(StringRes.no_dissove), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ProgressTask dgt = new ProgressTask(
                        new Runnable() {
                            @Override
                            public void run() {
                                ActivityNavigator.destroyGroup(currentGroup
                                        .getName());
                            }
                        }, StringRes.desing_group, true,
                        getIBaseActivity());
                dgt.execute("desgroup");
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Lets any part of the app close the progress dialog shown by this screen.
     */
    public void onEventMainThread(DismissDialogEvent event) {
        getIBaseActivity().dismissPGDialog();
    }

    /**
     * EventBus runs onEventAsync methods on a background thread, which lets setGroupAlias block on
     * the server here. Events for other groups are ignored. The progress dialog is closed on the
     * UI thread before the reply is checked, so even a null reply clears it.
     */
    public void onEventAsync(GroupAliasChangeEvent event) {
        String newName = event.alias;
        if (currentGroup != null && currentGroup.getSimpleName().equals(event.simpleName)) {
            GroupOperationIQ packet = GroupManager.getInstance()
                    .setGroupAlias(currentGroup.getSimpleName(), newName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getIBaseActivity().dismissPGDialog();
                }
            });
            if (packet == null) {
                Logger.w("GroupInfoActivity", "iq ext is null");
                return;
            }
            String result = packet.result;
            long remoteVersion = packet.getmGroupVersionCode();
            long listVersion = packet.getmListVersionCode();
            Logger.i("GroupInfoActivity", "local g-ver-code:"
                    + currentGroup.getmVersionCode() + ",remote-ver-code:" + remoteVersion
                    + ",list-ver-code:" + listVersion + ",result:" + result);
            // On success the user's own member nickname is changed locally first. The version
            // check then picks how to persist: a remote version exactly one above the local one
            // means only this change happened, so the version and members are written and the list
            // version recorded; any other gap triggers a full list sync. Example: local 41 and
            // remote 42 apply locally; local 41 and remote 44 sync.
            if ("success".equals(result)) {
                // local update
                (currentGroup.getMemberByName(AppConfigManager.getInstance().getUsername())).setmNickname(newName);
                // handle version control
                if (remoteVersion - 1 == currentGroup.getmVersionCode()) {
                    currentGroup.setmVersionCode(remoteVersion);
                    GroupManager.getInstance().updateGroupMembersInfoInDB(currentGroup);
                    GroupManager.getInstance().updateGroupsListSyncInfo(listVersion);
                } else {
                    GroupManager.getInstance().syncGroupsListInfo(listVersion);
                }
            }
            // The result runnable is posted for failure and success alike, with the server's
            // result string and the requested name.
            runOnUiThread(new GroupAliasResultRunnable(this, result, newName));
        }
    }

    /**
     * Recomputes the member count line from the current member map.
     */
    public void onEventMainThread(MemberCountEvent event) {
        updateMemberCountText();
    }

    public void onEventMainThread(GroupAkeyIdEvent event) {
        // Only a successful change for this group updates model, storage and text; other results
        // give no feedback here.
        if (currentGroup != null && currentGroup.getSimpleName().equals(event.simpleName)) {
            String result = event.result;
            if ("success".equals(result)) {
                currentGroup.setAkeyId(event.akeyId);
                GroupManager.getInstance().addGroupIntoRamAndDB(currentGroup);
                akeyIdText.setText(event.akeyId);
                getIBaseActivity().showToast(
                        getResources().getString(StringRes.group_akey_id_modify_success));
            }
        }
    }

    /**
     * Confirms leaving the group. Quitting runs inside a ProgressTask; an exception is printed and
     * leaves result null, and handleExitGroupResult is still called with that null as it would be
     * with a real answer.
     */
    protected void showExitGroupDialog() {
        final AKeyDialog dialog = new AKeyDialog(this);
        dialog.setTip(getString(StringRes.group_exit));

        dialog.setCanceledOnTouchOutside(false)
                .setPositiveButton(getString(StringRes.yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ProgressTask qgt = new ProgressTask(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                Group g = currentGroup;
                                                String name = g.getName();
                                                String result = null;
                                                try {
                                                    result = GroupManager.getInstance()
                                                            .quitFromExistGroup(name);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                GroupManager.getInstance().handleExitGroupResult(g, result);
                                            }
                                        }, StringRes.quiting_group, true,
                                        getIBaseActivity());
                                qgt.execute("quitgroup");
                            }
                        }).setNegativeButton(getString(StringRes.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Shows the numeric count only when the app config allows public counts or the user is owner
     * or manager, checked here by JID. Example: 12 members with a configured maximum of 500 fill
     * the all_group_member format with 12 and 500; otherwise the count-free text is shown.
     */
    private void updateMemberCountText() {
        String result = null;
        // if owner or manager or public group count, show count text
        if (AppConfigManager.getInstance().isPublicDisplayMucroomCount() ||
                currentGroup.isOwnerOrManager(UserManager.getInstance().getUserMe().getJID())) {
            result = String.format(
                    getString(StringRes.all_group_member),
                    currentGroup.getMemberMap().size(),
                    AppConfigManager.getInstance().getmMaxMemberCount());
        } else {
            result = getString(StringRes.all_group_member_no);
        }
        memberCountText.setText(result);

    }

    /**
     * Full redraw from currentGroup. refreshGroupData runs first and rebuilds the member tiles;
     * both cached roles are then recomputed, every switch is set from the model, switches are
     * enabled or disabled by role, and texts and row visibility are filled. Member visibility is
     * applied last.
     */
    protected void refreshGroupViews() {
        refreshGroupData();
        this.isOwner = currentGroup.isOwner(AppConfigManager.getInstance().getUsername());
        this.isOwnerOrManager = currentGroup.isOwnerOrManager(AppConfigManager.getInstance().getUsername());

        // display avatar
        AvatarManager.getInstance().displayGroupAvatar(
                currentGroup, avatarImage);

        // Loaded states are written with setCheckedImmediatelyNoEvent, unlike the two event
        // handlers at the end, which use setChecked together with ignoreSwitchEvents.
        if (currentGroup.isOnlyOwnerVoice()) {
            onlyOwnerVoiceSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            onlyOwnerVoiceSwitch.setCheckedImmediatelyNoEvent(false);
        }
        if (currentGroup.isOnlyAudio()) {
            onlyAudioSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            onlyAudioSwitch.setCheckedImmediatelyNoEvent(false);
        }
        if (currentGroup.isScreenShotPunish()) {
            screenshotPunishSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            screenshotPunishSwitch.setCheckedImmediatelyNoEvent(false);
        }
        if (currentGroup.getAllowSearchByAkeyId()) {
            allowSearchSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            allowSearchSwitch.setCheckedImmediatelyNoEvent(false);
        }
        if (currentGroup.isPubilcGroup()) {
            publicGroupSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            publicGroupSwitch.setCheckedImmediatelyNoEvent(false);
        }
        if (currentGroup.isAllowJoinDirect()) {
            joinDirectSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            joinDirectSwitch.setCheckedImmediatelyNoEvent(false);
        }
        if (currentGroup.isForbiddenCheckMemInfo()) {
            checkMemInfoSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            checkMemInfoSwitch.setCheckedImmediatelyNoEvent(false);
        }
        if (currentGroup.isForbiddenBurn()) {
            burnSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            burnSwitch.setCheckedImmediatelyNoEvent(false);
        }

        if (currentGroup.isProhibitedGroupInfo()) {
            groupInfoProhibitSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            groupInfoProhibitSwitch.setCheckedImmediatelyNoEvent(false);
        }
        if (currentGroup.isProhibitedNickname()) {
            nicknameProhibitSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            nicknameProhibitSwitch.setCheckedImmediatelyNoEvent(false);
        }
        if (currentGroup.getAllowMembersVote()) {
            allowMembersVoteSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            allowMembersVoteSwitch.setCheckedImmediatelyNoEvent(false);
        }
        if (currentGroup.isMemberHide()) {
            memberHideSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            memberHideSwitch.setCheckedImmediatelyNoEvent(false);
        }
        if (currentGroup.isLeaveGroupRemind()) {
            leaveRemindSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            leaveRemindSwitch.setCheckedImmediatelyNoEvent(false);
        }
        if (currentGroup.isAllowRemoteDestroy()) {
            remoteDestroySwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            remoteDestroySwitch.setCheckedImmediatelyNoEvent(false);
        }
        // Inverted as in init: checked means the black board is not forbidden.
        if (!currentGroup.isForbiddenBlackBoard()) {
            blackBoardSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            blackBoardSwitch.setCheckedImmediatelyNoEvent(false);
        }
        pushSwitch.setCheckedImmediatelyNoEvent(currentGroup.getPushStatus());
        // Owners and managers get every settings switch enabled, but screenshot punishment and the
        // transfer row stay owner-only. A manager sees the sign row only while signing is open,
        // matching the member rule.
        if (isOwnerOrManager) {
            nickText.setTextColor(getResources().getColor(ColorRes.darkgray));
            descriptionText.setTextColor(getResources().getColor(ColorRes.darkgray));
            onlyOwnerVoiceSwitch.setEnabled(true);
            onlyAudioSwitch.setEnabled(true);
            if (currentGroup.isOwner(AppConfigManager.getInstance().getUsername())) {
                screenshotPunishSwitch.setEnabled(true);
                transferOwnerLayout.setVisibility(View.VISIBLE);
                signLayout.setVisibility(View.VISIBLE);
            } else {
                screenshotPunishSwitch.setEnabled(false);
                //non-owner should not transfer ownership
                transferOwnerLayout.setVisibility(View.GONE);
                //non-owner should not view the sign rank list: the row is their own sign-in, while it is on
                signLayout.setVisibility(currentGroup.isOpenOfSign() ? View.VISIBLE : View.GONE);
            }
            allowSearchSwitch.setEnabled(true);
            publicGroupSwitch.setEnabled(true);
            joinDirectSwitch.setEnabled(true);
            checkMemInfoSwitch.setEnabled(true);
            groupInfoProhibitSwitch.setEnabled(true);
            nicknameProhibitSwitch.setEnabled(true);
            allowMembersVoteSwitch.setEnabled(true);
            burnSwitch.setEnabled(true);
            memberHideSwitch.setEnabled(true);
            leaveRemindSwitch.setEnabled(true);
            remoteDestroySwitch.setEnabled(true);
            blackBoardSwitch.setEnabled(true);
        } else {
            // Members always get the akey id written here, while init writes it only when
            // hadSetAkeyId is true.
            akeyIdText.setText(currentGroup.getAkeyId());
            //non-owner should not transfer ownership
            transferOwnerLayout.setVisibility(View.GONE);
            onlyOwnerVoiceSwitch.setEnabled(false);
            onlyAudioSwitch.setEnabled(false);
            screenshotPunishSwitch.setEnabled(false);
            allowSearchSwitch.setEnabled(false);
            publicGroupSwitch.setEnabled(false);
            blackBoardSwitch.setEnabled(false);
            joinDirectSwitch.setEnabled(false);
            checkMemInfoSwitch.setEnabled(false);
            groupInfoProhibitSwitch.setEnabled(false);
            nicknameProhibitSwitch.setEnabled(false);
            allowMembersVoteSwitch.setEnabled(false);
            burnSwitch.setEnabled(false);
            memberHideSwitch.setEnabled(false);
            leaveRemindSwitch.setEnabled(false);
            remoteDestroySwitch.setEnabled(false);
            // Removes a trailing string tile, the invite entry, when the list ends with one, and
            // tells the adapter.
            Object obj = groupElements.get(groupElements.size() - 1);
            if (obj instanceof String) {
                groupElements.remove(obj);
                groupElementAdapter.notifyDataSetChanged();
            }
            //non-owner should not view the sign rank list: the row is their own sign-in, while it is on
            signLayout.setVisibility(currentGroup.isOpenOfSign() ? View.VISIBLE : View.GONE);
        }

        nickText.setText(currentGroup.getNickName());

        descriptionText.setText(currentGroup.getNews());
        // The owner's name is shown only once the group is complete and the owner is found among
        // the members; otherwise the text is cleared. A null owner leaves the text as it was.
        if (currentGroup.getOwner() != null) {
            GroupUser user = currentGroup.getMemberByName(currentGroup.getOwner());
            if (currentGroup != null && currentGroup.isComplete() && user != null) {
                ownerText.setText(DisplayNameUtils.getUserDisplayNameWithGroupProhibit(user, currentGroup));
            } else {
                ownerText.setText("");
            }
        }
        // init audio banned status
        if (currentGroup != null) {
            // Logs both audio flags and writes them to the two switches, one branch for each of
            // the four combinations.
            Logger.d("GroupInfoActivity", "audio banned status 3 :"
                    + currentGroup.isOnlyOwnerVoice()
                    + " " + currentGroup.isOnlyAudio());
            if (currentGroup.isOnlyOwnerVoice()) {
                if (currentGroup.isOnlyAudio()) {
                    onlyAudioSwitch.setCheckedImmediatelyNoEvent(true);
                    onlyOwnerVoiceSwitch.setCheckedImmediatelyNoEvent(true);
                } else {
                    onlyAudioSwitch.setCheckedImmediatelyNoEvent(false);
                    onlyOwnerVoiceSwitch.setCheckedImmediatelyNoEvent(true);
                }

            } else {
                if (currentGroup.isOnlyAudio()) {
                    onlyAudioSwitch.setCheckedImmediatelyNoEvent(true);
                    onlyOwnerVoiceSwitch.setCheckedImmediatelyNoEvent(false);
                } else {
                    onlyAudioSwitch.setCheckedImmediatelyNoEvent(false);
                    onlyOwnerVoiceSwitch.setCheckedImmediatelyNoEvent(false);
                }
            }

        }

        // Copy and destroy-all are shown only to the owner, checked again each refresh so an
        // ownership transfer shows without reopening the screen.
        if (currentGroup.isOwner(AppConfigManager.getInstance().getUsername())) {
            copyGroupText.setVisibility(View.VISIBLE);
        } else {
            copyGroupText.setVisibility(View.GONE);
        }

        if (currentGroup.isOwner(AppConfigManager.getInstance().getUsername())) {
            destroyAllMessagesText.setVisibility(View.VISIBLE);
        } else {
            destroyAllMessagesText.setVisibility(View.GONE);
        }

        updateMemberVisibility();
    }

    /**
     * Lighter refresh used by the member, subject and capacity events. It recomputes
     * isOwnerOrManager but not isOwner, rebuilds the member tiles and attention list, and redraws
     * the avatar and member count, leaving switches and texts as they are.
     */
    private void refreshGroupData() {
        isOwnerOrManager =
                currentGroup.isOwnerOrManager(AppConfigManager.getInstance().getUsername());

        ConcurrentMap<String, GroupUser> users = currentGroup.getMemberMap();
        loadGroupElements(users);
        groupElementAdapter.refreshList(groupElements);
        refreshAttentionList();
        // display avatar
        AvatarManager.getInstance().displayGroupAvatar(
                currentGroup, avatarImage);
        updateMemberCountText();
    }

    public void onEventMainThread(GroupRefreshEvent event) {
        // Events without a simple name and events for other groups are ignored.
        if (event.simpleName == null) {
            Logger.w("GroupInfoActivity", "simple is null,ignore this event");
            return;
        }
        if (currentGroup != null && currentGroup.getSimpleName().equals(event.simpleName)) {
            refreshGroupData();
        }
    }

    public void onEventMainThread(SignStatusEvent event) {
        // Updates only the status text; the sign row's visibility is left to the next full
        // refresh.
        updateSignStatus(event.getB());
    }

    public void onEventMainThread(MaxMemberCountEvent event) {
        // A count of zero or less is rejected. The event's count only gates the refresh:
        // updateMemberCountText reads the maximum from AppConfigManager, not from the event.
        if (event.getCount() <= 0) {
            Logger.w("GroupInfoActivity", "simple maxCount is error,ignore this event");
            return;
        }
        // update capacity
        if (currentGroup != null) {
            refreshGroupData();
        }
    }

    /**
     * Picks the open or closed label for the sign row.
     */
    private void updateSignStatus(boolean isOpen) {
        if (!isOpen) {
            signStatusText.setText(getString(StringRes.group_sign_close));
        } else {
            signStatusText.setText(getString(StringRes.group_sign_open));
        }
    }

    /**
     * The entry's key is the used amount and its value the total, and the format call receives the
     * total first. Both go through SwipeBackUtils.getShowCapacity, so an entry of used U and total
     * T fills total_capacity_x_used_x with formatted T then formatted U.
     */
    private void updateCapacityText(Map.Entry<Long, Long> entry) {
        Logger.i("GroupInfoActivity",
                "curr capacity:" + entry + " max cap:" + String.valueOf(entry.getValue()));
        String curr = SwipeBackUtils.getShowCapacity(entry.getKey().longValue());
        String max = SwipeBackUtils.getShowCapacity(
                entry.getValue().longValue());
        capacityText.setText(getString(StringRes.total_capacity_x_used_x, max, curr));

    }

    public void onEventMainThread(MemberNickChangedEvent event) {
        Logger.i("GroupInfoActivity",
                "member g-nick changed:" + event.simpleName + "," + event.username);
        // For this group both grids are redrawn so the new nick shows on tiles. If the renamed
        // member is the owner, the owner text switches to their display name, which requires the
        // owner to be in the member map. Events for other groups are only logged.
        if (currentGroup != null && currentGroup.getSimpleName().equals(event.simpleName)) {

            if (groupElementAdapter != null) {
                groupElementAdapter.notifyDataSetChanged();
            }
            if (attentionAdapter != null) {
                attentionAdapter.notifyDataSetChanged();
            }
            if (currentGroup.isOwner(event.username)) {
                ownerText.setText(currentGroup.getMemberByName(event.username).getDisplayName());
            }
        } else {
            if (currentGroup != null) {
                Logger.w("GroupInfoActivity", "other:" + currentGroup.getName()
                        + "," + currentGroup.getMemberByName(event.username));
            } else {
                Logger.w("GroupInfoActivity", "group is null ");
            }
        }
    }

    /**
     * Builds the member tiles in priority order: owner, managers sorted by GroupUserComparator,
     * the user themselves when a plain member, attention-list members in list order, then other
     * members in map order that are not on the attention list. count stops additions at max, and
     * owners and managers also get the "invite_member" tile appended after the cap.
     */
    private void loadGroupElements(ConcurrentMap<String, GroupUser> users) {
        GroupUser g = null;
        String n = AppConfigManager.getInstance().getUsername();
        boolean isOwnerOrManager = currentGroup.isOwnerOrManager(n);
        int count = 0;
        groupElements.clear();
        g = currentGroup.getMemberByName(currentGroup.getOwner());
        if (g != null) {
            groupElements.add(g);
            count++;
        }

        // Example: a plain member in a group with an owner, two managers, one attention member and
        // many others gets the owner (1), both managers (3), themselves (4), the attention member
        // (5), then three others (8).
        int max = 0;
        // 管理员以及本人的头像加了占位图后，一行最多显示7个头像位置
        if (!isOwnerOrManager) {
            max = 8;

        } else {
            max = 7;
        }
        ConcurrentMap<String, GroupUser> managers = currentGroup.getmGroupManagerMap();
        if (managers != null && managers.size() > 0) {
            ArrayList<GroupUser> list = new ArrayList<GroupUser>();
            // Managers are taken in the map's iteration order and sorted only afterwards. When
            // more managers exist than slots remain, which ones appear depends on that order, not
            // on the comparator. A manager who is also the owner is skipped, as the owner is
            // already placed.
            for (String tempUserId : managers.keySet()) {
                if (count >= max) {
                    break;
                }
                if (currentGroup.isOwner(tempUserId)) {
                    continue;
                }
                list.add(managers.get(tempUserId));
                count++;
            }
            Collections.sort(list, new GroupUserComparator());
            groupElements.addAll(list);
        }
        // A plain member is neither owner nor manager, so adding themselves cannot duplicate a
        // tile placed above.
        if (!isOwnerOrManager) {
            g = currentGroup.getMemberByName(AppConfigManager.getInstance().getUsername());
            if (g != null) {
                groupElements.add(g);
                count++;
            }
        }

        // Attention names run until the cap; names with no member and members already placed
        // (owner, a manager or self) are skipped.
        JSONArray atts = currentGroup.getmAttentionList();
        if (atts != null && atts.size() > 0) {
            for (int i = 0; i < atts.size() && count < max; i++) {
                g = currentGroup.getMemberByName(atts.getString(i));
                if (!groupElements.contains(g) && g != null) {
                    groupElements.add(g);
                    count++;
                }
            }
        }

        // Members already placed are skipped, and so are attention-list members, so one cut by the
        // cap above is not added back here. The loop breaks at the first member that would exceed
        // the cap.
        for (String uName : users.keySet()) {
            GroupUser user = users.get(uName);
            if (groupElements.contains(user)) {
                continue;
            } else {
                if (count < max) {
                    if (!currentGroup.isMemberInAttentionList(user.getUser().getName())) {
                        groupElements.add(user);
                        count++;
                    }
                } else {
                    break;
                }
            }
        }
        // The invite tile always comes last, which is the position refreshGroupViews checks when
        // it removes a string tile for non-managers.
        if (isOwnerOrManager) {
            groupElements.add("invite_member");
        }

    }

    public void onEventMainThread(GroupAddResultEvent event) {
        String result = event.getmAddResult();
        String hint = event.getmResultHintConet();
        String comes = event.getComes();
        // The hint is shown only when the add was started from this screen, marked by the
        // "GroupInfoActivity" origin; a success refreshes the member data whatever the origin.
        if (hint != null && "GroupInfoActivity".equals(comes)) {
            getIBaseActivity().showToast(hint);
        }
        if ("success".equals(result)) {
            refreshGroupData();
        }

    }

    public void onEventMainThread(GroupSubjectEvent event) {
        // Unlike the add result, any hint is shown regardless of origin, and a success refreshes
        // only the member data, not the name text.
        String result = event.result;
        String hint = event.hint;
        if (hint != null) {
            getIBaseActivity().showToast(hint);
        }
        if ("success".equals(result)) {
            refreshGroupData();
        }

    }

    public void onEventMainThread(UserInfoChangedEvent event) {
        String username = event.username;
        // Reacts only when the changed user belongs to this group: both grids are redrawn, and the
        // owner text is rewritten when that user is the owner.
        if (currentGroup != null && username != null
                && GroupManager.getInstance().isMemberInGroupByName(username,
                currentGroup.getName())) {
            if (groupElementAdapter != null) {
                groupElementAdapter.notifyDataSetChanged();
            }
            if (attentionAdapter != null) {
                attentionAdapter.notifyDataSetChanged();
            }
            if (currentGroup.isOwner(username)) {
                ownerText.setText(currentGroup.getMemberByName(username).getDisplayName());
            }
        }

    }

    public void onEventMainThread(AvatarUpdatedEvent event) {
        // Redraws the avatar and closes the progress dialog left open by the avatar upload branch
        // of onActivityResult.
        AvatarManager.getInstance().displayGroupAvatar(
                currentGroup, avatarImage);
        getIBaseActivity().dismissPGDialog();
    }

    public void onEventMainThread(GroupDataChangedEvent event) {
        // Redraws the whole screen for any group's change, without checking which group the event
        // concerns.
        refreshGroupViews();
    }

    public void onEventMainThread(GroupDestroyEvent event) {
        // Leaves the screen only for this group and only for event types 1, 2 and 3; any other
        // type keeps it open.
        if (currentGroup == null || event == null) {
            return;
        }
        int eventType = event.getmEventType();
        String groupSimpleName = event.getmGroupSimpleName();
        if (currentGroup.getSimpleName().equals(groupSimpleName)) {
            if (1 == eventType || 3 == eventType || 2 == eventType) {
                finish();
            }
        }
    }

    /**
     * Asks the crop to write into this group's generated avatar path as a plain file URI; the
     * request-5 branch reads back from that same path when FLAG is false.
     */
    private void cropAvatar(Uri uri) {
        String p = FileSaver.generateGroupAvatarAbsolutePath(currentGroup
                .getSimpleName());

        File f = new File(p);

        Uri outUri = Uri.fromFile(f);
        ActivityNavigator.crop(uri, outUri, this);
    }

    /**
     * Sends one key and its string value to the server, for example "true" or "false" from a
     * switch. The progress message is chosen by key, with a generic one for every key not listed.
     * The request runs on the io scheduler and GroupInfoUpdateObserver receives the outcome on the
     * main thread along with the key and value.
     */
    private void updateGroupInfo(final String key, final String value) {
        String hint = null;
        if ("subject".equals(key)) {
            hint = getString(StringRes.updateing_group);
        } else if ("news".equals(key)) {
            hint = getString(StringRes.updateing_group_description);
        } else if ("akeyid".equals(key)) {
            hint = getString(StringRes.setting_akey_id);
        } else if ("screenshot_punish".equals(key)) {
            hint = getString(StringRes.setting_screenshot_punish);
        } else if ("black_board".equals(key)) {
            hint = getString(StringRes.setting_group_black_board);
        } else {
            hint = getString(StringRes.changeing_group);
        }
        getIBaseActivity().showPGDialog(null, hint, true);
        GroupManager.getInstance().updateGroupInfoToServerWithRx(
                        currentGroup,
                        new String[]{key},
                        new String[]{value})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GroupInfoUpdateObserver(this, key, value));
    }

    public void onEventMainThread(GroupUpdateEvent event) {
        // A null group is ignored; a match by simple name triggers a full redraw.
        Group group = event.group;
        if (group == null) {
            return;
        }
        if (group.getSimpleName().equals(currentGroup.getSimpleName())) {
            refreshGroupViews();
        }
    }

    public void onEventMainThread(GroupAvatarEvent event) {
        // Matches by full name and redraws only the avatar.
        if (event.getG().getName().equals(currentGroup.getName())) {
            AvatarManager.getInstance().displayGroupAvatar(
                    currentGroup, avatarImage);
        }
    }

    public void onEventMainThread(GroupInfoProhibitEvent event) {
        // Hides the listed info rows when the event prohibits group info, while owners and
        // managers always see them. Example: prohibit true gives GONE for a member and VISIBLE for
        // a manager. The QR code, share card, capacity and transfer rows are included.
        int visibility = View.VISIBLE;
        if (event.getProhibit()) {
            visibility = View.GONE;
        }
        if (isOwnerOrManager) {
            visibility = View.VISIBLE;
        }
        findViewById(IdRes.qr_code).setVisibility(visibility);
        findViewById(IdRes.ll_group_info_all).setVisibility(visibility);
        findViewById(IdRes.ll_group_info_owner).setVisibility(visibility);
        findViewById(IdRes.asim_id_layout).setVisibility(visibility);
        findViewById(IdRes.public_group_layout).setVisibility(visibility);
        findViewById(IdRes.ll_group_info_publish).setVisibility(visibility);
        findViewById(IdRes.chat_msg_banned_layout).setVisibility(visibility);
        findViewById(IdRes.chat_msg_audio_layout).setVisibility(visibility);
        findViewById(IdRes.ll_member_hide).setVisibility(visibility);
        findViewById(IdRes.ll_group_info_enter).setVisibility(visibility);
        findViewById(IdRes.ll_group_info_prohibited).setVisibility(visibility);
        findViewById(IdRes.ll_group_nickname_prohibited).setVisibility(visibility);
        findViewById(IdRes.llForbiddenCheckGroupMemInfo).setVisibility(visibility);
        findViewById(IdRes.llForbiddenBurn).setVisibility(visibility);
        findViewById(IdRes.chat_msg_black_board_layout).setVisibility(visibility);
        findViewById(IdRes.ll_group_info_remote_burn).setVisibility(visibility);
        findViewById(IdRes.ll_group_info_search_by_asid).setVisibility(visibility);
        findViewById(IdRes.share_group_card).setVisibility(visibility);
        findViewById(IdRes.group_cap_layout).setVisibility(visibility);
        findViewById(IdRes.transfer_group_owner_layout).setVisibility(visibility);
        findViewById(IdRes.llAllowMembersVote).setVisibility(visibility);
    }

    public void onEventMainThread(GroupMuteEvent event) {
        // Matches by identity first, then by full name; updateMemberVisibility decides from
        // GroupManager, not from the event's contents.
        Group group = event.getG();
        if (currentGroup == group
                || (currentGroup.getName().equals(group.getName()))) {
            updateMemberVisibility();
        } else {
            Logger.w("GroupInfoActivity", "not this group");
        }
    }

    /**
     * leave group remind
     * @param event
     */
    public void onEventMainThread(LeaveGroupRemindEvent event) {
        Group group = event.getG();
        if (currentGroup == group
                || (currentGroup.getName().equals(group.getName()))) {
            // The switch follows the event's group object, which may be a different instance from
            // currentGroup carrying the same name.
            leaveRemindSwitch.setCheckedImmediatelyNoEvent(group.isLeaveGroupRemind());
        } else {
            Logger.w("GroupInfoActivity", "not this group");
        }
    }

    public void onEventMainThread(AdapterRefreshEvent event) {
        // Redraws the member grid only; the attention grid is left as it is.
        groupElementAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(NicknameProhibitEvent event) {
        // The nickname row follows the same rule as the info rows: hidden when prohibited, always
        // shown to owners and managers. The switch is moved with setChecked, so ignoreSwitchEvents
        // is raised only when the state will actually change, and its listener then swallows that
        // one callback instead of sending it back to the server.
        int visibility = View.VISIBLE;
        if (event.getProhibit()) {
            visibility = View.GONE;
        }

        if (isOwnerOrManager) {
            visibility = View.VISIBLE;
        }
        ignoreSwitchEvents = nicknameProhibitSwitch.isChecked() != event.getProhibit();
        nicknameProhibitSwitch.setChecked(event.getProhibit());
        nicknameLayout.setVisibility(visibility);
    }

    public void onEventMainThread(AllowMembersVoteEvent event) {
        // Same one-shot handshake as the nickname event: the flag is raised only when the switch
        // will flip, so its listener consumes it once.
        ignoreSwitchEvents = allowMembersVoteSwitch.isChecked() != event.getAllow();
        allowMembersVoteSwitch.setChecked(event.getAllow());
    }

    public void onEventMainThread(BurnSupportEvent event) {
        // Shows or hides the whole burn row as support changes, overriding the check made in init.
        if (event.getSupport()) {
            burnLayout.setVisibility(View.VISIBLE);
        } else {
            burnLayout.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(MemberHideEvent event) {
        Group group = event.getG();
        if (currentGroup == group
                || (currentGroup.getName().equals(group.getName()))) {
            updateMemberVisibility();
        } else {
            Logger.w("GroupInfoActivity", "not this group");
        }
    }

    public void onEventMainThread(BurnStatusEvent event) {
        // Matches the group as the mute handler does, but reads the burn flag from currentGroup
        // rather than from the event's group.
        Group group = event.getG();
        if (currentGroup == group
                || (currentGroup.getName().equals(group.getName()))) {
            burnSwitch.setCheckedImmediatelyNoEvent(currentGroup.isForbiddenBurn());
        } else {
            Logger.w("GroupInfoActivity", "not this group");
        }
    }

    /**
     * Sends the group's current push status over the XMPP connection and reports "success",
     * "failed" or null. The switch listener has already written the new status into currentGroup
     * before executing it.
     */
    public class PushStatusTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
            PushStatusPacket push = new PushStatusPacket(currentGroup.getName(),
                    currentGroup.getPushStatus() ? "open" : "close");

            // The collector is created before sending so a fast reply is still caught; it filters
            // on the packet's stanza id and is cancelled on both the normal and the exception
            // path.
            StanzaCollector collector = connection
                    .createStanzaCollector(new StanzaIdFilter(push.getStanzaId()));
            try {
                connection.sendStanza(push);

                // Waits up to Smack's default reply timeout; no reply in that time yields null,
                // reported the same way as an exception.
                PushStatusPacket result = (PushStatusPacket) collector
                        .nextResult(SmackConfiguration.getDefaultReplyTimeout());
                collector.cancel();
                if (result == null) {
                    Logger.i("GroupInfoActivity", "server_unavaiable");
                    return null;
                }
                if (result.isSuccess()) {
                    return "success";
                } else {
                    return "failed";
                }
            } catch (Exception e) {
                collector.cancel();
                e.printStackTrace();
                Logger.i("GroupInfoActivity", "exception");
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            // Anything but "success" (a failure, a timeout or an exception) flips the switch back
            // and then copies its state into the model. Example: the user turns push on and the
            // model becomes true; the server fails, so the switch is set off and the model false.
            if ("success".equals(result)) {
                Logger.i("GroupInfoActivity", "result is success");
            } else {
                // revert the switch to the previous push status
                Logger.i("GroupInfoActivity", "result is " + result);
                pushSwitch.setCheckedImmediatelyNoEvent(!currentGroup.getPushStatus());
                currentGroup.setPushStatus(pushSwitch.isChecked());
            }
            super.onPostExecute(result);
        }
    }

}
