/*
 * Lists the user's groups in two sections, those the user owns or manages and those the user only
 * belongs to, and lets the caller pick one or, in broadcast mode, several. The "purpose" string
 * read from the launching Intent in init decides which header, buttons and adapter mode are built,
 * and what onGroupPicked does when a row is confirmed. refreshGroupList reloads the groups from
 * GroupManager on each resume, on Enter in the search box and on throttled text changes, filtering
 * by searchKeyword. In broadcast mode, selections go out through UserManager's selection
 * listeners, and notifyUserSelected then refreshConfirmButton keep the selected strip, the confirm
 * button and the list in step.
 */
package app.im.ui.activity;

import com.jakewharton.rxbinding2.widget.RxTextView;

import app.im.R;
import app.im.listener.SelectionCallback;
import ak.im.module.ChatMessage;
import ak.im.module.Group;
import ak.im.module.IMMessage;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.ForwardHelper;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.task.CreateGroupTask;
import app.im.ui.view.HorizontalListView;
import app.im.ui.view.GroupAdapter;
import app.im.ui.view.SelectedUserAdapter;
import app.im.utils.Logger;
import app.im.utils.GroupComparator;
import app.im.utils.ActivityNavigator;
import app.im.AppConstants;

import ak.application.AKApplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class GroupListActivity extends SwipeBackActivity {

    private ListView groupList;//群列表

    private LinearLayout noGroupsLayout = null;//无群聊提示
    private GroupAdapter groupAdapter;
    private Context activityContext;

    /**
     * Replaced by refreshGroupList on each reload and already filtered by the search keyword, so
     * select-all and deselect-all act only on the groups currently shown.
     */
    private ArrayList<Group> groups = new ArrayList<>();
    /**
     * Null when the Intent lacks the extra; every comparison puts the literal first, so a null
     * purpose falls through to the default branches without throwing.
     */
    private String purpose;
    private View.OnClickListener itemClickListener;
    private TextView titleBackView = null;

    TextView emptyText;
    private TextView searchHintView = null;
    private View searchHeader;

    SelectedUserAdapter selectedUserAdapter = null;
    private HorizontalListView selectedUserList = null;
    private TextView confirmButton;
    SelectionCallback userSelectListener;

    private TextView selectAllView = null;

    /**
     * Flipped only by the select-all button, and chooses whether its next press selects or
     * deselects.
     */
    boolean allSelected = false;

    /**
     * Null or empty means no filtering; the Enter key stores the trimmed text, while the
     * text-change stream stores it untrimmed.
     */
    String searchKeyword;

    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
     * screen is in the foreground.
     */
    private BroadcastReceiver receiver = new GroupListReceiver(this);


    /**
     * 刷新标题栏样式
     */
    private void updateTitleBar() {
        // Needs titleBackView, which init sets, so this may only run after init; refreshGroupList
        // calls it at the end of every reload.
        View titleView = findViewById(R.id.main_head);
        if (AKeyManager.isSecurity()) {
            titleView.setBackgroundColor(this.getResources().getColor(R.color.sec_title_unpress));
            titleBackView.setBackgroundResource(R.drawable.sec_title_selector);
        } else {
            titleView.setBackgroundColor(this.getResources().getColor(R.color.unsec_title_unpress));
            titleBackView.setBackgroundResource(R.drawable.unsec_title_selector);
        }
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            purpose = intent.getStringExtra("purpose");
        }
        getIBaseActivity().setBackText(R.string.user_group);
        noGroupsLayout = findViewById(R.id.no_groups_layout);
        emptyText = findViewById(R.id.mTVEmpty);
        noGroupsLayout.setBackgroundColor(this.getResources().getColor(R.color.white6));
        titleBackView = findViewById(R.id.tv_title_back);
        selectAllView = findViewById(R.id.tvSelectAll);
        titleBackView.setOnClickListener(v -> {
            finish();
            setResult(RESULT_CANCELED);
        });
        // The tapped row's Group is read from the tag on its group_name view, and the pending
        // message is fetched by the "message.im.key" extra. The pick takes effect only if
        // forwardConfirm runs the callback, which then passes the group and the "message_type"
        // extra to onGroupPicked.
        itemClickListener = (v) -> {
            final Group aimGroup = (Group) v.findViewById(R.id.group_name).getTag();
            final String type = getIntent().getStringExtra("message_type");
            ChatMessage tempMessage = MessageManager.getTmpMsg(getIntent().getStringExtra("message.im.key"));
            ForwardHelper.forwardConfirm(this.getIBaseActivity(), aimGroup.getNickName(), purpose, tempMessage, () -> onGroupPicked(aimGroup, type));
        };

        if ("broadcast".equals(purpose)) {
            selectAllView.setVisibility(View.VISIBLE);
            selectAllView.setOnClickListener(v -> {
                if (!allSelected) {
                    allSelected = true;
                    selectAllView.setText(R.string.deselect_all);
                    // A group is selected only if the user is not banned from speaking in it and
                    // either owns or manages it or the group is not owner-only voice. For example,
                    // a plain member of an owner-only-voice group is skipped.
                    for (Group group : groups) {
                        if (!group.isMemberBanSpeak(AppConfigManager.getInstance().getUsername())) {
                            if (group.isOwnerOrManager(AppConfigManager.getInstance().getUsername()) || !group.isOnlyOwnerVoice()) {
                                notifyUserSelected(group, true);
                            }
                        }
                    }
                    groupAdapter.selectAll();
                } else {
                    allSelected = false;
                    selectAllView.setText(R.string.select_all);
                    // Deselect notifies every listed group with false, whether or not it was
                    // selected.
                    for (Group group : groups) {
                        notifyUserSelected(group, false);
                    }
                    groupAdapter.deselectAll();
                }
            });
        }
        if ("dHJhbnNtaXQtbmV3LW1zZw==".equals(purpose) || "dHJhbnNtaXRfbXNncw==".equals(purpose)) {
            // a forward goes to a person too: the contacts, with this screen's purpose and message
            selectAllView.setVisibility(View.VISIBLE);
            selectAllView.setText(R.string.tab_contacts_text);
            selectAllView.setOnClickListener(v -> startActivity(new Intent(getIntent()).setClass(this, UserListActivity.class)));
        }
        boolean forwarding = getIntent().getBooleanExtra("message_forwarding", false);
        boolean preview = Arrays.toString(new String[]{"normal_group_list_preview"}).equals(Arrays.toString(new String[]{purpose}));
        if (!forwarding && preview) {
            Arrays.toString(new String[]{"broadcast"}).equals(Arrays.toString(new String[]{purpose}));
        }
        groupList = (ListView) findViewById(R.id.groups_list);
        searchHeader = LayoutInflater.from(context).inflate(R.layout.search_header, null);
        // Comparing one-element Arrays.toString results works like plain string equality, except
        // that a null purpose becomes "[null]" and matches neither literal. So the search header
        // is added only for "normal_group_list_preview".
        if (Arrays.toString(new String[]{"normal_group_list_preview"}).equals(Arrays.toString(new String[]{purpose}))) {
            groupList.addHeaderView(searchHeader);
            searchHintView = searchHeader.findViewById(R.id.search_txt);
            searchHintView.setHint(getString(R.string.search_group));
            searchHintView.setOnClickListener(v -> ActivityNavigator.startSearchActivity(GroupListActivity.this, "group_search", true));
            searchHeader.findViewById(R.id.search_view).setOnClickListener(v -> ActivityNavigator.startSearchActivity(GroupListActivity.this, "group_search", true));
        }
        if (Arrays.toString(new String[]{"broadcast"}).equals(Arrays.toString(new String[]{purpose}))) {
            groupAdapter = new GroupAdapter(this.activityContext, buildGroupItems(groups), (short)1);
            selectedUserList = (HorizontalListView)this.findViewById(R.id.selected_user_list);
            confirmButton = (TextView)this.findViewById(R.id.confirm_btn);
            // Returns the selected JIDs under "aim_user_list" and closes without a transition
            // animation.
            confirmButton.setOnClickListener(v -> {
                Intent userResultIntent = new Intent();
                userResultIntent.putExtra("aim_user_list", selectedUserAdapter.getSelectedJids());
                GroupListActivity.this.setResult(-1, userResultIntent);
                GroupListActivity.this.finish();
                GroupListActivity.this.overridePendingTransition(0, 0);
            });
            this.findViewById(R.id.view_select_targets).setVisibility(View.VISIBLE);
            // Seeded from UserManager's selected list, so selections made earlier in the flow show
            // in the strip at once.
            selectedUserAdapter = new SelectedUserAdapter(this, UserManager.getInstance().getSelectedUserList());
            selectedUserList.setAdapter(selectedUserAdapter);
            // Runs only after confirmButton, selectedUserAdapter and groupAdapter are set, because
            // it uses all three. notifyUserSelected, which calls it, is reached only from
            // broadcast-mode paths where those fields exist.
            this.refreshConfirmButton();
            userSelectListener = new UserSelectCallback(GroupListActivity.this, this, false);
            // Unregistered in onDestroy; without that, UserManager would keep calling back into a
            // destroyed activity.
            UserManager.getInstance().registerUserSelectListener(userSelectListener);
            // Tapping a chip flips a Group's state in the list and reports the state the adapter
            // returns; any other kind of item is reported with false, so it is removed.
            selectedUserList.setOnItemClickListener((p, v, i, id) -> {
                Object selectedItem = v.findViewById(R.id.avatar_img).getTag();
                boolean selected = false;
                if (selectedItem instanceof Group) {
                    selected = groupAdapter.switchSelectedState((Group) selectedItem);
                }
                notifyUserSelected(selectedItem, selected);
            });
        } else {
            groupAdapter = new GroupAdapter(this.activityContext, buildGroupItems(groups));
        }
        // The same listener serves every mode; in broadcast mode the callback reaches the branch
        // of onGroupPicked that toggles selection.
        groupAdapter.setOnClickListener(itemClickListener);
        groupList.setAdapter(groupAdapter);


        EditText searchEt = findViewById(R.id.et_search);
        // On key-down of code 66 the trimmed text becomes the keyword and the list reloads.
        // Returning false lets the EditText still handle the key itself.
        searchEt.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == 66) {
                searchKeyword = searchEt.getText().toString().trim();
                refreshGroupList();
            }
            return false;
        });
        // LATEST backpressure with throttleLast(300 ms) keeps only the newest text in each window,
        // so fast typing causes one reload per window, run on the main thread.
        clickDispoable = RxTextView.textChanges(searchEt)
                .toFlowable(BackpressureStrategy.LATEST)
                ///取300毫秒内最后1次
                .throttleLast(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((t) -> {
                    if (null == t) {
                        searchKeyword = null;
                    } else {
                        searchKeyword = t.toString();
                    }
                    refreshGroupList();
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The user list returned for request code 20 is handed to CreateGroupTask, which
                // builds a group without sending a message.
                case 20:
                    ArrayList<String> userList = data.getStringArrayListExtra("aim_user_list");
                    new CreateGroupTask(getIBaseActivity(), userList, (ChatMessage) null /*we don't send message*/, false).execute(new String[]{"CreateGroup"});
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before content is set, and activityContext must be
        // set before init because init builds the adapters with it.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.groupslist);
        activityContext = this;
        init();
    }

    @Override
    protected void onDestroy() {
        // Null unless broadcast mode registered a listener in init.
        if (null != userSelectListener) {
            UserManager.getInstance().unregisterUserSelectListener(userSelectListener);
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        this.unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.noGroupsLayout != null) {
            Logger.d("GroupListActivity", "noGroupsLayout visibility:" + (this.noGroupsLayout.getVisibility() == 0) + ",noGroupsLayout.getVisibility():" + this.noGroupsLayout.getVisibility());
        }
        if (this.groupList != null) {
            Logger.d("GroupListActivity", "groupList visibility:" + (this.groupList.getVisibility() == 0) + ",groupList.getVisibility():" + this.groupList.getVisibility());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.auKeyStatusUpdateAction);
        filter.addAction(AppConstants.refreshGroupListAction);
        this.registerReceiver(receiver, filter);
        // Reloading on each resume picks up groups that changed while the screen was in the
        // background.
        this.refreshGroupList();
    }

    /**
     * 刷新群列表
     */
    final void refreshGroupList() {
        // Search is a case-sensitive substring match on the nickname, done by String.contains.
        groups = GroupManager.getInstance().getAllGroup();
        boolean empty = false;

        if (!TextUtils.isEmpty(searchKeyword)) {
            Iterator<Group> iter = groups.iterator();
            while (iter.hasNext()) {
                Group g = iter.next();
                if (!g.getNickName().contains(searchKeyword)) {
                    iter.remove();
                    // Marks that the filter removed at least one group, so an empty result shows
                    // the "not found" text with the keyword rather than the no-groups tip. For
                    // example, three groups and a keyword matching none leaves an empty list with
                    // empty true.
                    empty = true;
                }
            }
        }

        //没有群的时候
        if (groups.isEmpty()) {
            noGroupsLayout.setVisibility(View.VISIBLE);
            groupList.setVisibility(View.GONE);
            if (empty) {
                emptyText.setText(getString(R.string.not_find_specified_nickname_s_group, searchKeyword));
            } else {
                emptyText.setText(getString(R.string.no_group_tips));
            }
            Logger.i("GroupListActivity", "groupList is empty.");
        } else {
            // While the list is empty the adapter keeps its earlier rows; only the views'
            // visibility changes.
            groupAdapter.refreshList(buildGroupItems(groups));
            noGroupsLayout.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
        }
        updateTitleBar();
    }

    /**
     * 有一个群被选中
     *
     * @param aimGroup
     * @param type
     * @return Unit
     */
    private Unit onGroupPicked(final Group aimGroup, final String type) {
        // Card purposes are checked first, then broadcast, which only toggles selection. The named
        // transmit purposes apply only when neither "message_forwarding" is set nor the purpose is
        // "outside_send"; otherwise the speaking-rule checks decide. For example, when forwarding
        // to an owner-only-voice, audio-only group, a manager with type "image" gets the
        // audio-mode toast and the screen stays open.
        Intent data = new Intent();
        if (!"select_a_target_send_card".equals(purpose) && !"send_card_select_a_target".equals(purpose)) {
            if (!"broadcast".equals(purpose)) {
                if (!this.getIntent().getBooleanExtra("message_forwarding", false) && !"outside_send".equals(purpose)) {
                    if ("dHJhbnNtaXQtYQ==".equals(purpose)) {
                        // The article is read from the parcelable extra "a-m-k" and sent to the
                        // group's name; the user-select screens are then closed along with this
                        // one.
                        IMMessage.ArticleMsgInfo articleInfo = (IMMessage.ArticleMsgInfo) this.getIntent().getParcelableExtra("a-m-k");
                        ActivityNavigator.doTransmitArticle(articleInfo, aimGroup.getName(), this, "group");
                        AKApplication.finishUserSelectActivity();
                        this.finish();
                    } else if ("dHJhbnNtaXQtbmV3LW1zZw==".equals(purpose)) {
                        ChatMessage transmitMsg = MessageManager.getTmpMsg(this.getIntent().getStringExtra("message.im.key"));
                        // A null destroy mode is treated as empty so the equals check cannot
                        // throw.
                        String modeStr = transmitMsg.getDestroy() == null ? "" : transmitMsg.getDestroy();
                        if (modeStr.equals("burn_after_read") && aimGroup.isForbiddenBurn()) {
                            this.getIBaseActivity().showToast(String.format(this.getString(R.string.unsupport_burn_msg), aimGroup.getNickName()));
                        } else {
                            ActivityNavigator.doTransmitMsg(transmitMsg, aimGroup.getName(), this, "group", false);
                            AKApplication.finishUserSelectActivity();
                            this.finish();
                        }
                    } else if ("dHJhbnNtaXRfbXNncw==".equals(purpose)) {
                        // One burn-after-read message blocks the whole batch when the group
                        // forbids burn; the early return leaves the screen open and sends nothing.
                        Iterator<ChatMessage> iterator = MessageManager.getInstance().getWaitingForTransmit().iterator();
                        while (iterator.hasNext()) {
                            ChatMessage tmpMsg = iterator.next();
                            if ("burn_after_read".equals(tmpMsg.getDestroy()) && aimGroup.isForbiddenBurn()) {
                                getIBaseActivity().showToast(String.format(getString(R.string.unsupport_burn_msg), aimGroup.getNickName()));
                                return Unit.INSTANCE;
                            }
                        }
                        ActivityNavigator.doTransmitMessages(MessageManager.getInstance().getWaitingForTransmit(), aimGroup.getName(), this.getIBaseActivity(), "group");
                    } else {
                        // Any other purpose just returns the group name under "aim_group" to the
                        // caller.
                        data.putExtra("aim_group", aimGroup.getName());
                        this.setResult(-1, data);
                        GroupListActivity.this.finish();
                    }
                } else if (aimGroup.isOnlyOwnerVoice()) {
                    Logger.i("GroupListActivity", "group owner is:" + aimGroup.getOwner() + ",is owner:" + aimGroup.isOwner(AppConfigManager.getInstance().getUsername()));
                    // In an owner-only-voice group a plain member is refused. An owner or manager
                    // still faces the audio-only rule, under which only type "audio" passes.
                    if (!aimGroup.isOwnerOrManager(AppConfigManager.getInstance().getUsername())) {
                        getIBaseActivity().showToast(this.getString(R.string.group_banned_select_mode));
                    } else if (aimGroup.isOnlyAudio()) {
                        if (!"audio".equals(type)) {
                            getIBaseActivity().showToast(this.getString(R.string.group_audio_select_mode));
                        } else {
                            data.putExtra("aim_group", aimGroup.getName());
                            this.setResult(-1, data);
                            this.finish();
                        }
                    } else {
                        data.putExtra("aim_group", aimGroup.getName());
                        this.setResult(-1, data);
                        this.finish();
                    }
                } else if (aimGroup.isOnlyAudio()) {
                    if (!"audio".equals(type)) {
                        getIBaseActivity().showToast(this.getString(R.string.group_audio_select_mode));
                    } else {
                        data.putExtra("aim_group", aimGroup.getName());
                        this.setResult(-1, data);
                        this.finish();
                    }
                } else {
                    data.putExtra("aim_group", aimGroup.getName());
                    this.setResult(-1, data);
                    this.finish();
                }
            } else {
                notifyUserSelected(aimGroup, groupAdapter.switchSelectedState(aimGroup));
            }
        } else {
            data.putExtra("aim_group", aimGroup.getName());
            // Takes the text before the first "@"; for "abc@x" it gives "abc", and a name with no
            // "@" is returned whole.
            data.putExtra("ucg-n", aimGroup.getName().split("@")[0]);
            data.putExtra("select_a_chat", "group");
            this.setResult(-1, data);
            finish();
        }
        // Returns Unit because the confirm callback expects a Kotlin function result.
        return Unit.INSTANCE;
    }

    /**
     * 构造群列表界面ListView项，分组显示
     *
     * @param groupLists
     */
    private ArrayList<Object> buildGroupItems(ArrayList<Group> groupLists) {
        // Owned or managed groups go to one section and all others to the second; each non-empty
        // section gets its header string followed by its groups, sorted by GroupComparator. For
        // example, two owned and one other give [ownHeader, g1, g2, inHeader, g3], while empty
        // input gives an empty list. The capacity of size + 2 leaves room for both headers.
        GroupComparator comparator = new GroupComparator();
        ArrayList<Group> myGroup = null;
        ArrayList<Group> otherGroup = null;
        String username = AppConfigManager.getInstance().getUsername();

        for (Group group : groupLists) {
            if (group.isOwnerOrManager(username)) {
                if (myGroup == null) {
                    myGroup = new ArrayList<>();
                }
                myGroup.add(group);
            } else {
                if (otherGroup == null) {
                    otherGroup = new ArrayList<>();
                }
                otherGroup.add(group);
            }
        }

        final ArrayList<Object> items = new ArrayList<>(groupLists.size() + 2);
        if (myGroup != null) {
            Collections.sort(myGroup, comparator);
            items.add(this.getString(R.string.contacts_groups_own));
            items.addAll(myGroup);
        }
        if (otherGroup != null) {
            Collections.sort(otherGroup, comparator);
            items.add(this.getString(R.string.contacts_groups_in));
            items.addAll(otherGroup);
        }
        return items;
    }

    private void notifyUserSelected(Object objInfo, boolean add) {
        // Every listener UserManager holds is told, including this screen's own
        // UserSelectCallback, before the button and lists are redrawn.
        for (SelectionCallback listener : UserManager.getInstance().getUserSelectListeners()) {
            listener.callback(objInfo, add);
        }
        this.refreshConfirmButton();
    }

    private void refreshConfirmButton() {
        // A count of 3 formats confirm_x with 3, and zero shows the plain label. "create_group"
        // keeps the button enabled even at zero, while other purposes disable it and dim it to 0.7
        // alpha.
        final int amount = selectedUserAdapter.getCount();
        if(amount > 0) {
            this.confirmButton.setText(String.format(this.getString(R.string.confirm_x), amount));
        } else {
            this.confirmButton.setText(this.getResources().getString(R.string.confirm));
        }
        if ("create_group".equals(purpose)) {
            confirmButton.setClickable(true);
            confirmButton.setAlpha(1);
        } else if (amount == 0) {
            this.confirmButton.setClickable(false);
            this.confirmButton.setAlpha(0.7F);
        } else {
            this.confirmButton.setClickable(true);
            this.confirmButton.setAlpha(1);
        }
        selectedUserAdapter.notifyDataSetChanged();
        groupAdapter.notifyDataSetChanged();
    }
}
