/*
 * Drives the in-app search screen. It reads the search type, key and id from its launch intent,
 * runs local searches through SearchManager on background threads, groups the cached results into
 * titled sections and shows them through SearchResultAdapter. Each new key gets a fresh searchId
 * taken from the clock, and EventBus events and cache lookups carry that id, so results from an
 * older key or from another open instance are dropped. In global mode each section is cut to three
 * items plus a "more" item, which opens a new instance of this screen for one type, and a last
 * item fetches server results.
 */
package app.im.ui.activity;

import com.jakewharton.rxbinding2.widget.RxTextView;

import ak.event.DataChangedEvent;
import ak.event.JoinGroupRequestEvent;
import ak.event.JoinGroupResultEvent;
import ak.event.SearchEvent;
import app.im.AppBroadcaster;
import app.im.AppConstants;
import app.im.R;
import ak.im.module.BotInfo;
import ak.im.module.BotResultTag;
import ak.im.module.ChannelInfo;
import ak.im.module.ChannelResultTag;
import ak.im.module.ContactItem;
import ak.im.module.Group;
import ak.im.module.GroupResultTag;
import ak.im.module.SearchResultItem;
import ak.im.module.SessionItem;
import ak.im.module.User;
import ak.im.module.UserResultTag;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.BotManager;
import ak.im.sdk.manager.ChannelManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.FriendRequestManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.RoleManager;
import ak.im.sdk.manager.SearchManager;
import ak.im.sdk.manager.UserManager;
import app.im.ui.view.SearchResultAdapter;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.im.utils.StringUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 搜素主界面
 * 1.搜索内容种类包括:
 * 用户，群组,channel,历史会话,历史聊天消息,通话记录
 *
 * 2.搜索的种类:
 * a.全部
 * b.好友
 * c.群组
 * d.频道
 * e.消息
 */
public class SearchActivity extends SwipeBackActivity {
    private static final String TAG = "SearchActivity";

    /**
     * Set to this activity in onCreate; the adapter is built with it.
     */
    private Context activityContext;
    private String searchKey;

    /**
     * These two panels and resultList are toggled so that only one of them is visible, mainly by
     * onSearchFinished.
     */
    private LinearLayout emptyResultLayout = null, searchContentLayout = null;

    // 显示搜索结果的列表
    private ListView resultList;

    // 搜索的结果列表
    private final ArrayList<SearchResultItem> searchResults = new ArrayList<>();
    /**
     * The title-bar back view. Tapping it closes the keyboard and finishes with no transition
     * animation.
     */
    private TextView hidden = null;

    // "查找"界面的搜索tabs
    private TextView searchAllTab = null;
    private TextView searchFriendTab = null;
    private TextView searchGroupTab = null;
    private TextView searchChannelTab = null;
    private TextView searchMsgTab = null;
    private TextView searchBotTab = null;

    // 用于显示搜索结果的adapter
    SearchResultAdapter resultAdapter;
    /**
     * One of the string keys compared throughout, such as "global_search" or "ch-m-s". It can be
     * null if the intent lacks the extra, so every comparison puts the literal first.
     * applySearchType and handleDataAfterLocalSearchFinish can rewrite it to a narrower type.
     */
    String searchType = "";
    /**
     * True when opened from a category tab. It keeps the search-content panel hidden when the
     * input is empty.
     */
    private boolean isClassify = false;

    // 搜索输入框
    private EditText searchInput = null;

    // 当前正在搜索的id
    long searchId = -1;

    /**
     * Name of the single conversation whose messages are searched (session_msg_search). A "_"
     * marks a group, and 20 or more characters mark a channel.
     */
    private String msgWithName = null;
    /**
     * Set only when applySearchType finds the conversation. It is passed to SearchManager, and a
     * non-null value makes handleDataAfterLocalSearchFinish filter messages to msgWithName.
     */
    private String msgTargetJid = null;

    /**
     * Window features must be requested before any content is set, so requestWindowFeature comes
     * first. The EventBus registration and the receiver registered here are undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        activityContext = this;

        // init reads the intent and may show cached results before the EventBus registration
        // below, so no search event can arrive until the views and adapter exist.
        init();
        // Enables the onEventMainThread and onEventAsync handlers further down. Several
        // SearchActivity instances can be registered at the same time, which is why every handler
        // checks an id or a timestamp.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.auKeyStatusUpdateAction);
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Must match the register calls in onCreate, or EventBus and the receiver would keep
        // references to a finished activity.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(refreshReceiver);
        getIBaseActivity().dismissPGDialog();
        // The SearchManager cache for the current searchId is released here only for these three
        // types. Screens of other types leave it in place.
        if ("global_search".equals(searchType) || "u_g_search".equals(searchType) || "msg_search".equals(searchType)) {
            SearchManager.getInstance().clearSearchedData(searchId, searchType);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume so the title colours follow the current AKeyManager security
        // state.
        refreshTitleTheme();
    }

    /**
     * Wires the views and listeners, restores any search passed in the intent, then subscribes to
     * text changes. The subscription is made last, so its first emission finds every view ready.
     */
    private void init() {
        Intent intent = getIntent();
        if (null != intent) {
            searchType = intent.getStringExtra("search_type");
            searchId = intent.getLongExtra("search_id", -1);
            searchKey = intent.getStringExtra("search_key");
            isClassify = intent.getBooleanExtra("EXTRA_IS_CLASSIFY" , false);
            msgWithName = intent.getStringExtra("search_msg_with");
            // A null key becomes "" so later length(), setText and toLowerCase calls do not fail.
            if (null == searchKey) {
                searchKey = "";
            }
        }
        emptyResultLayout = (LinearLayout) findViewById(R.id.empty_search_result_layout);
        searchContentLayout = (LinearLayout) findViewById(R.id.ll_search_content);
        emptyResultLayout.setBackgroundColor(getResources().getColor(R.color.white6));

        hidden = (TextView) findViewById(R.id.tv_title_back);
        searchAllTab = (TextView) findViewById(R.id.tv_search_all);
        searchFriendTab = (TextView) findViewById(R.id.tv_search_friend);
        searchGroupTab = (TextView) findViewById(R.id.tv_search_group);
        searchChannelTab = (TextView)findViewById(R.id.tv_search_channel);
        searchMsgTab = (TextView) findViewById(R.id.tv_search_msg);
        searchBotTab = (TextView) findViewById(R.id.tv_search_bot);

        // Tabs for features that AppConfigManager reports as unsupported are removed from the
        // layout.
        if (!AppConfigManager.isSupportChannel()) {
            searchChannelTab.setVisibility(View.GONE);
        }
        
        if (!AppConfigManager.isSupportBot()) {
            searchBotTab.setVisibility(View.GONE);
        }

        // "All" switches this instance in place. The other tabs open a new SearchActivity through
        // startClassifySearch.
        searchAllTab.setOnClickListener(view -> {
            SearchActivity.this.searchType = "global_search";
            updateTabSelection();
        });

        // Category tabs pass no search_id, so the new screen opens with searchId -1 and an empty
        // list.
        searchFriendTab.setOnClickListener(view -> startClassifySearch("user_search"));

        searchGroupTab.setOnClickListener(view -> startClassifySearch("group_search"));

        searchChannelTab.setOnClickListener(view -> startClassifySearch("l_c_search"));

        searchMsgTab.setOnClickListener(view -> startClassifySearch("msg_search"));

        searchBotTab.setOnClickListener(view -> startClassifySearch("l_b_search"));

        hidden.setOnClickListener(view -> {
            getIBaseActivity().closeInput();
            SearchActivity.this.finish();
            overridePendingTransition(0, 0);
        });
        resultList = (ListView) findViewById(R.id.search_result_list);
        // The adapter gets the same list object that getResultList returns, so addResult and
        // addResults change what the adapter was built with.
        resultAdapter = new SearchResultAdapter(activityContext, getResultList());
        resultList.setAdapter(resultAdapter);

        // 输入框
        searchInput = (EditText) findViewById(R.id.global_search_input);

        // Enter on key-down hides the content panel and searches with a progress dialog. Returning
        // false leaves the key event to the EditText's default handling as well.
        searchInput.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_ENTER) {
                searchContentLayout.setVisibility(View.GONE);
                startSearch(true);
            }

            return false;
        });
        // The list stays hidden until onSearchFinished finds results.
        if (null == getResultList() || getResultList().size() == 0) {
            resultList.setVisibility(View.GONE);
        }
        // applySearchType may already add cached sections when a searchId was passed in.
        applySearchType();
        // A searchId came from the screen that opened this one, so its cached results are shown at
        // once. onSearchFinished matches because the ids are equal.
        if (searchId != -1) {
            bindResultListeners();
            onSearchFinished(searchId);
        }

        // 设置输入监听进行search
        clickDispoable = RxTextView.textChanges(searchInput).toFlowable(BackpressureStrategy.LATEST)
                .throttleLast(70, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> {
                    // Before each new key, the cache of the previous search id is released for the
                    // current type.
                    if (searchId != -1) {
                        SearchManager.getInstance().clearSearchedData(searchId, searchType);
                    }

                    // RxTextView emits the current text when subscribed, so this also runs once at
                    // start-up with the key set by applySearchType. throttleLast keeps at most one
                    // key per 70 ms window.
                    searchKey = charSequence.toString();
                    // Clearing the input in global mode brings back the search-content panel.
                    if (StringUtils.isEmptyString(searchKey) && "global_search".equals(searchType)) {
                        searchContentLayout.setVisibility(View.VISIBLE);
                    }
                    // Without a dialog here. Enter in the key listener is the path that shows one.
                    startSearch(false);
                });
    }

    /**
     * Colours the title bar and the back view for the AKeyManager security state. Only outside
     * security mode is the result list filtered again, through refreshResultList.
     */
    final void refreshTitleTheme() {
        View view = findViewById(R.id.main_head);
        if (AKeyManager.isSecurity()) {
            view.setBackgroundColor(getResources().getColor(R.color.sec_title_unpress));
            hidden.setBackgroundResource(R.drawable.sec_title_selector);
        }
        else {
            view.setBackgroundColor(getResources().getColor(R.color.unsec_title_unpress));
            hidden.setBackgroundResource(R.drawable.unsec_title_selector);
            refreshResultList();
        }

    }

    /**
     * Installs the adapter's callbacks for result taps and for the add-friend, join-group,
     * follow-channel and follow-bot buttons. It is called before each search and when cached
     * results are shown, so the callbacks exist before the rows they serve.
     */
    private void bindResultListeners() {
        resultAdapter.setmItemListener(new ResultClickListener());
        resultAdapter.setmAddUserListener(view -> {
            // The button's tag holds a UserResultTag. A name containing "_" is turned into a group
            // name and any other name into a user jid, so jid stays null when the name is null.
            UserResultTag tag = (UserResultTag)view.getTag();
            String simpleName = tag.getName();
            String jid = null;
            if (simpleName != null) {
                if (simpleName.contains("_")) {
                    jid = StringUtils.getGroupNameBySimpleName(simpleName);
                } else {
                    jid = StringUtils.getJidByName(simpleName);
                }
            }

            User user = UserManager.getInstance().getUserInfoByJid(jid);

            // An existing friend goes straight to a single chat instead of the add-friend flow.
            if (UserManager.getInstance().isMyFriend(simpleName)) {
                Logger.w(TAG, "is my friend chat directly");
                ActivityNavigator.startChatActivity(SearchActivity.this, user.getJID(), null, "single", null);
                return;
            }

            // The user's role decides the flow: 1 adds the friend automatically, 3 shows a
            // forbidden-chat toast, 0 and 2 use the normal add-friend screen, and any other value
            // does nothing.
            int result = RoleManager.getInstance().getRoleResult(
                    RoleManager.getInstance().getRoleById(user.getUser_role_id()));

            switch (result) {
                case 1:
                    // 角色为自动添加好友
                    UserManager.getInstance().requestAutoAddFriend(user.getPhone(), user.getName(), "username");
                    ActivityNavigator.generateAutoAddFriendSub(simpleName, false, true, getIBaseActivity());
                    UserManager.getInstance().checkRequestAddFriend();
                    break;
                case 3:
                    // 角色禁止聊天
                    getIBaseActivity().showToast(R.string.forbidden_chat);
                    break;
                case 0:
                case 2:
                    // 走普通的添加好友流程
                    ActivityNavigator.addFriend(user, SearchActivity.this);
                    break;
                default:
                    break;
            }
        });
        // Only groups kept in GroupManager's temporary set, such as those from server results, can
        // be joined. A missing group is logged and ignored.
        resultAdapter.setmJoinGroupListener(view -> {
            GroupResultTag tag = (GroupResultTag)view.getTag();
            Group g = GroupManager.getInstance().getOneGroupFromTempGroup(tag.getName());
            if (null == g) {
                Logger.w(TAG , "g is null");
                return;
            }
            Intent intent = new Intent(SearchActivity.this , TipsInputActivity.class);
            intent.putExtra("ver_type" , "join_group_ver");
            intent.putExtra("aim_user" , g.getSimpleName());
            // Request code 53 sends the tips text back to onActivityResult, which starts the join
            // request.
            startActivityForResult(intent , 53);
        });

        // If the channel is already followed, its chat is opened and this result row is removed.
        // Otherwise a progress dialog is shown and the follow runs on an io thread, with
        // FollowChannelSubscriber handling the outcome on the main thread.
        resultAdapter.setmFollowChannelListener(view -> {
            ChannelResultTag tag = (ChannelResultTag)view.getTag();
            String channelJid = tag.getName();
            ChannelInfo c = ChannelManager.getSingleton().getTempChannelByName(channelJid);
            if (null == c) {
                Logger.w(TAG , "channel is null,can't do follow");
                return;
            }
            if (ChannelManager.getSingleton().isFollowChannel(channelJid)) {
                Logger.w(TAG , "had followed so enter profile interface:" + channelJid + "," + c.nickname);
                ActivityNavigator.startChannelChatActivity(SearchActivity.this , channelJid , null , null);
                if (null != resultAdapter) {
                    resultAdapter.removeAResult(tag);
                }
                return;
            }
            getIBaseActivity().showPGDialog(null, getString(R.string.following));
            ChannelManager.getSingleton().followChannel(channelJid).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new FollowChannelSubscriber(this, c, tag, channelJid));
        });

        // Follows the same steps as the channel button above, using BotManager's temporary bots
        // and FollowBotSubscriber.
        resultAdapter.setFollowBotListener(view -> {
            BotResultTag tag = (BotResultTag)view.getTag();
            String botJid = tag.getName();
            BotInfo c = BotManager.getSingleton().getTempBotByName(botJid);
            if (null == c) {
                Logger.w(TAG , "channel is null,can't do follow");
                return;
            }
            if (BotManager.getSingleton().isFollowBot(botJid)) {
                Logger.w(TAG , "had followed so enter profile interface:" + botJid + "," + c.nickname);
                ActivityNavigator.startBotChatActivity(SearchActivity.this , botJid , null , null);
                if (null != resultAdapter) {
                    resultAdapter.removeAResult(tag);
                }
                return;
            }
            getIBaseActivity().showPGDialog(null, getString(R.string.following));
            BotManager.getSingleton().followBot(botJid).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new FollowBotSubscriber(this, c, tag, botJid));
        });

    }

    /**
     * Prepares this screen for its searchType. It restores the key into the input with the cursor
     * at the end, applies tab state and hint, and, when a searchId was passed in, prefills the
     * list with a title item of type 12 and that type's cached data. These prefilled items are
     * replaced once the first search finishes.
     */
    private void applySearchType() {
        if (searchKey.length() > 0) {
            // 有key就显示
            searchInput.setText(searchKey);
            searchInput.setSelection(searchKey.length());
        }
        // updateTabSelection sets the hint for some types. The branches below set it for the
        // others.
        updateTabSelection();
        if ("global_search".equals(searchType)) {
            searchContentLayout.setVisibility(View.VISIBLE);
        }
        else if ("user_search".equals(searchType)) {

            // Example: a "more" tap on the friend section opens this screen with user_search and
            // the parent's id. The list starts with the user title, followed by every cached user
            // rather than just the first three.
            if (-1 != searchId) {
                ArrayList<SearchResultItem> userList= SearchManager.getInstance().getSearchedData(searchId, "user_search");
                String title = getString(R.string.search_result_title_user);
                SearchResultItem item = new SearchResultItem(12 , null , 1 , title);
                addResult(item, -1);
                addResults(userList, -1);
            }
        }
        else if ("u_g_search".equals(searchType)) {
            // 搜索好友或者群组
            searchInput.setHint(getString(R.string.search_user_and_group));
        }
        else if ("group_search".equals(searchType)) {
            if (-1 != searchId) {
                ArrayList<SearchResultItem> groupList = SearchManager.getInstance().getSearchedData(searchId, "group_search");
                String title = getString(R.string.search_result_title_joined_group);
                SearchResultItem item = new SearchResultItem(12 , null , 1 , title);
                addResult(item, -1);
                addResults(groupList, -1);
            }
        }
        else if ("msg_search".equals(searchType)) {
            searchInput.setHint(getString(R.string.search_msg));
        }
        else if ("single_msg_search".equals(searchType)) {
            searchInput.setHint(getString(R.string.search_single_msg));
            if (-1 != searchId) {
                ArrayList<SearchResultItem> msgList = SearchManager.getInstance().getSearchedData(searchId , "single_msg_search");
                // Message hits are grouped by SearchManager before display, in the same way as the
                // message sections built in handleDataAfterLocalSearchFinish.
                msgList = SearchManager.getInstance().getMessageModelGroup(msgList);
                String title = AppBroadcaster.get().getString(R.string.search_result_title_single_msg);
                SearchResultItem item = new SearchResultItem(12 , null , 1 , title);
                addResult(item , -1);
                addResults(msgList , -1);
            }
        }
        else if ("group_msg_search".equals(searchType)) {
            searchInput.setHint(getString(R.string.search_group_msg));
            if (-1 != searchId) {
                ArrayList<SearchResultItem> msgList = SearchManager.getInstance().getSearchedData(searchId , "group_msg_search");
                msgList = SearchManager.getInstance().getMessageModelGroup(msgList);
                String title = getString(R.string.search_result_title_group_msg);
                SearchResultItem item = new SearchResultItem(12 , null , 1 , title);
                addResult(item , -1);
                addResults(msgList , -1);
            }
        }
        else if ("session_msg_search".equals(searchType)) {
            // Turns the generic per-conversation type into a concrete one, based on msgWithName,
            // so later searches use the same type. Example: "a_b" becomes group_msg_search, a
            // 24-character name becomes ch-m-s, and "bob" becomes single_msg_search.
            if (-1 != searchId && null != msgWithName && !"".equals(msgWithName)) {
                ArrayList<SearchResultItem> msgList = null;
                String name = "";
                if (msgWithName.contains("_")) {
                    //群组
                    msgList = SearchManager.getInstance().getSearchedData(searchId , "group_msg_search");
                    searchType = "group_msg_search";
                    Group group = GroupManager.getInstance().getGroupBySimpleName(msgWithName);
                    if (null != group) {
                        name = group.getNickName();
                        msgTargetJid = group.getName();
                        searchInput.setHint(getString(R.string.search_x) + name + getString(R.string.x_msg));
                    }
                }
                else {
                    if (msgWithName.length() >= 20) {
                        //频道
                        searchType = "ch-m-s";
                        msgList = SearchManager.getInstance().getSearchedData(searchId, "ch-m-s");
                        ChannelInfo ci = ChannelManager.getSingleton().getChannelByName(msgWithName);
                        if (null != ci) {
                            msgTargetJid = ActivityNavigator.getChannelJid(ci.name);
                            name = ci.nickname;
                            searchInput.setHint(getString(R.string.search_x) + name + getString(R.string.x_msg));
                        }
                    } else {
                        //单聊
                        searchType = "single_msg_search";
                        msgList = SearchManager.getInstance().getSearchedData(searchId, "single_msg_search");
                        User user = null;
                        // Your own username maps to the private cloud entry rather than a normal
                        // user lookup.
                        if (AppConfigManager.getInstance().getUsername().equals(msgWithName)) {
                            user = UserManager.getInstance().getPrivateCloud();
                        }
                        else {
                            user = UserManager.getInstance().getUserInfoByName(msgWithName, false, false);
                        }
                        if (null != user) {
                            msgTargetJid = user.getJID();
                            name = user.getDisplayName();
                            searchInput.setHint(getString(R.string.search_x) + name + getString(R.string.x_msg));
                        }
                    }
                }
                // Only hits belonging to msgWithName are kept, under a title made from the
                // conversation name and the x_msg suffix.
                if (msgList != null) {
                    msgList = SearchManager.getInstance().filterMessageModel(msgWithName, msgList);
                    name = name + getString(R.string.x_msg);
                    SearchResultItem item = new SearchResultItem(12 , null , 1 , name );
                    addResult(item , -1);
                    addResults(msgList , -1);
                } else {
                    Logger.w("SearchActivity", "woops ,list is null pls check your code");
                }
            }
        }
        else if ("calllog_search".equals(searchType)) {
            searchInput.setHint(getString(R.string.search_calllog));
            if (-1 != searchId) {
                ArrayList<SearchResultItem> logList = SearchManager.getInstance().getSearchedData(searchId , "calllog_search");
                String title = getString(R.string.search_result_title_calllog);
                SearchResultItem item = new SearchResultItem(12 , null , 1 , title);
                addResult(item , -1);
                addResults(logList , -1);
            }
        }
        else if ("stg_user_search".equals(searchType)) {
            searchInput.setHint(getString(R.string.search_user));
            if (-1 != searchId) {
                ArrayList<SearchResultItem> msgList = SearchManager.getInstance().getSearchedData(searchId , "stg_user_search");
                String title = getString(R.string.search_result_title_stranger);
                SearchResultItem item = new SearchResultItem(
                        12 , null , 1 , title);
                addResult(item , -1);
                addResults(msgList , -1);
            }
        }
        else if ("stg_group_search".equals(searchType)) {
            searchInput.setHint(getString(R.string.search_group));
            if (-1 != searchId) {
                ArrayList<SearchResultItem> groupList = SearchManager.getInstance().getSearchedData(searchId , "stg_group_search");
                String title = getString(R.string.search_result_title_unjoin_group);
                SearchResultItem item = new SearchResultItem(
                        12 , null , 1 , title);
                addResult(item , -1);
                addResults(groupList , -1);
            }
        }
        else if ("l_c_search".equals(searchType)) {
            if (-1 != searchId) {
                ArrayList<SearchResultItem> msgList = SearchManager.getInstance().getSearchedData(searchId , "l_c_search");
                String title = getString(R.string.search_result_title_followed_channel);
                SearchResultItem item = new SearchResultItem(
                        12 , null , 1 , title);
                addResult(item , -1);
                addResults(msgList , -1);
            }
        }
        else if ("l_b_search".equals(searchType)) {
            if (-1 != searchId) {
                ArrayList<SearchResultItem> msgList = SearchManager.getInstance().getSearchedData(searchId , "l_b_search");
                String title = getString(R.string.search_result_title_followed_bot);
                SearchResultItem item = new SearchResultItem(
                        12 , null , 1 , title);
                addResult(item , -1);
                addResults(msgList , -1);
            }
        }
        else if ("stg_channel_search".equals(searchType)) {
            searchInput.setHint(getString(R.string.search_channel_hint));
            if (-1 != searchId) {
                ArrayList<SearchResultItem> channelList = SearchManager.getInstance().getSearchedData(searchId , "stg_channel_search");
                String title = getString(R.string.search_result_title_unfollowed_channel);
                SearchResultItem item = new SearchResultItem(
                        12 , null , 1 , title);
                addResult(item , -1);
                addResults(channelList , -1);
            }
        }
        else if ("stg_bot_search".equals(searchType)) {
            searchInput.setHint(getString(R.string.search_bot_hint));
            if (-1 != searchId) {
                ArrayList<SearchResultItem> botList = SearchManager.getInstance().getSearchedData(searchId , "stg_bot_search");
                String title = getString(R.string.search_result_title_unfollowed_bot);
                SearchResultItem item = new SearchResultItem(
                        12 , null , 1 , title);
                addResult(item , -1);
                addResults(botList , -1);
            }
        }
        Logger.i(TAG , "search type:" + searchType + ",search id :" + searchId + ",size:" + searchResults.size());
    }

    /**
     * Runs inside the map step on an io thread after SearchManager's local search. It reads the
     * cache for searchId and builds the display list as sections, each a type-12 title followed by
     * items. In global mode addLimitedResults cuts each section to three items plus a "more" item.
     * Sections with no data add nothing.
     */
    public ArrayList<SearchResultItem> handleDataAfterLocalSearchFinish() {
        ArrayList<SearchResultItem> list = new ArrayList<>();
        // 搜索了用户、群组、频道或机器人时，末尾显示"更多"条目
        boolean needAddBottom = false;
        // Example: a global search with 5 matching friends gives the user title, 3 users, and a
        // type-2 item holding count 5. Tapping that item opens a user_search screen.
        if ("global_search".equals(searchType)
                || "user_search".equals(searchType)
                || "u_g_search".equals(searchType)) {
            // 从好友中搜索
            ArrayList<SearchResultItem> userList= SearchManager.getInstance().getSearchedData(searchId, "user_search");
            if (null != userList && userList.size() > 0) {
                String title = getString(R.string.search_result_title_user);
                SearchResultItem item = new SearchResultItem(12 , null , 1 , title);
                list.add(item);
                // Every other type lists all cached items without a "more" entry.
                if ("global_search".equals(searchType)) {
                    ArrayList<SearchResultItem> temp = new ArrayList<>();
                    addLimitedResults(temp, userList, 2, searchType, -1);
                    list.addAll(temp);
                }  else {
                    list.addAll(userList);
                }
            }
            // Set whenever this type matches, even with zero hits. The server-query item is
            // offered wherever users, groups, channels or bots were searched.
            needAddBottom = true;
        }
        
        if ("global_search".equals(searchType)
                || "group_search".equals(searchType)
                || "u_g_search".equals(searchType)) {
            ArrayList<SearchResultItem> groupList = SearchManager.getInstance().getSearchedData(searchId, "group_search");
            if (null != groupList && groupList.size() > 0) {
                String title = getString(R.string.search_result_title_joined_group);
                SearchResultItem item = new SearchResultItem(12 , null , 1 , title);
                list.add(item);
                if ("global_search".equals(searchType)) {
                    ArrayList<SearchResultItem> temp = new ArrayList<>();
                    addLimitedResults(temp, groupList, 4, searchType, -1);
                    list.addAll(temp);
                } else {
                    list.addAll(groupList);
                }
            }
            needAddBottom = true;
        }
        
        // Channel and bot sections are read from the followed-list caches, even for the stg_
        // types.
        if ("global_search".equals(searchType) || "l_c_search".equals(searchType)
                    || "stg_channel_search".equals(searchType)) {
            ArrayList<SearchResultItem> channelList = SearchManager.getInstance().getSearchedData(searchId , "l_c_search");
            if (null != channelList && channelList.size() > 0 ) {
                String title = getString(R.string.search_result_title_followed_channel);
                SearchResultItem item = new SearchResultItem(
                        12 , null , 1 , title);
                list.add(item);
                if ("global_search".equals(searchType)) {
                    ArrayList<SearchResultItem> temp = new ArrayList<>();
                    addLimitedResults(temp, channelList, 18, searchType, -1);
                    list.addAll(temp);
                } else {
                    list.addAll(channelList);
                }
            }
            needAddBottom = true;
        }
        
        if ("global_search".equals(searchType) || "l_b_search".equals(searchType)
                    || "stg_bot_search".equals(searchType)) {
            ArrayList<SearchResultItem> botList = SearchManager.getInstance().getSearchedData(searchId , "l_b_search");
            if (null != botList && botList.size() > 0 ) {
                String title = getString(R.string.search_result_title_followed_bot);
                SearchResultItem item = new SearchResultItem(
                        12 , null , 1 , title);
                list.add(item);
                if ("global_search".equals(searchType)) {
                    ArrayList<SearchResultItem> temp = new ArrayList<>();
                    addLimitedResults(temp, botList, 22, searchType, -1);
                    list.addAll(temp);
                } else {
                    list.addAll(botList);
                }
            }
            needAddBottom = true;
        }
        
        // Message sections use from_type 1, 3 and 2. This gives their "more" items the chat type
        // single, channel and group, which ResultClickListener case 6 reads back.
        if ("global_search".equals(searchType) || "single_msg_search".equals(searchType)
            || "msg_search".equals(searchType)) {
            ArrayList<SearchResultItem> list1 = SearchManager.getInstance().getSearchedData(searchId , "single_msg_search");
            if (null != list1 && list1.size() > 0) {
                ArrayList<SearchResultItem> temp = null;
                // A known conversation target switches to filtered hits under that conversation's
                // name. Otherwise hits are grouped under the generic title.
                if (null != msgTargetJid) {
                    temp = SearchManager.getInstance().filterMessageModel(msgWithName , list1);
                    // Reassigning searchType here changes which later blocks in this method run.
                    // The channel-message and group-message blocks no longer match.
                    searchType = "single_msg_search";
                    User u = UserManager.getInstance().getUserInfoByName(msgWithName , false , false);
                    String name = null;
                    if (null != u) {
                        name = u.getNickName();
                    }
                    name = name + getString(R.string.x_msg);
                    SearchResultItem item = new SearchResultItem(12 , null , 1 , name );
                    list.add(item);
                } else {
                    temp = SearchManager.getInstance().getMessageModelGroup(list1);
                    String title = getString(R.string.search_result_title_single_msg);
                    SearchResultItem item = new SearchResultItem(12 , null , 1, title);
                    list.add(item);
                }

                // This check sees searchType after the reassignment above.
                if ("global_search".equals(searchType)) {
                    ArrayList<SearchResultItem> temp2 = new ArrayList<>();
                    addLimitedResults(temp2, temp, 6, searchType, 1);
                    list.addAll(temp2);
                } else {
                    list.addAll(temp);
                }
            }
        }

        // Follows the same steps as the single-message block, for channel messages under the
        // ch-m-s key.
        if ("global_search".equals(searchType) || "ch-m-s".equals(searchType)
                || "msg_search".equals(searchType)) {
            ArrayList<SearchResultItem> list1 = SearchManager.getInstance().getSearchedData(searchId , "ch-m-s");
            if (null != list1 && list1.size() > 0) {
                ArrayList<SearchResultItem> temp = null;
                if (null != msgTargetJid) {
                    temp = SearchManager.getInstance().filterMessageModel(msgWithName , list1);
                    searchType = "ch-m-s";
                    ChannelInfo ci = ChannelManager.getSingleton().getChannelByName(msgWithName);
                    String name = null;
                    if (null != ci) {
                        name = ci.nickname;
                    }
                    name = name + getString(R.string.x_msg);
                    SearchResultItem item = new SearchResultItem(12 , null , 1 , name );
                    list.add(item);
                } else {
                    temp = SearchManager.getInstance().getMessageModelGroup(list1);
                    String title = getString(R.string.search_result_title_channel_msg);
                    SearchResultItem item = new SearchResultItem(12 , null , 1, title);
                    list.add(item);
                }

                if ("global_search".equals(searchType)) {
                    ArrayList<SearchResultItem> temp2 = new ArrayList<>();
                    addLimitedResults(temp2, temp, 6, searchType, 3);
                    list.addAll(temp2);
                } else {
                    list.addAll(temp);
                }
            }
        }

        // In this block the title is added before the filtering, and the name is looked up only
        // when msgWithName contains "_".
        if ("global_search".equals(searchType) || "group_msg_search".equals(searchType)
                || "msg_search".equals(searchType)) {
            ArrayList<SearchResultItem> list1 = SearchManager.getInstance().getSearchedData(searchId , "group_msg_search");
            if (null != list1 && list1.size() > 0) {
                ArrayList<SearchResultItem> temp = null;
                if (null != msgTargetJid) {
                    Group group = null;
                    String name = "";
                    if (msgWithName.contains("_")) {
                        group = GroupManager.getInstance().getGroupBySimpleName(msgWithName);
                        if (null != group)
                            name = group.getNickName();
                    }
                    name = name + getString(R.string.x_msg);
                    SearchResultItem item = new SearchResultItem(
                            12 , null , 1 , name);
                    list.add(item);
                    temp = SearchManager.getInstance().filterMessageModel(msgWithName , list1);
                } else {
                    temp = SearchManager.getInstance().getMessageModelGroup(list1);
                    String title = getString(R.string.search_result_title_group_msg);
                    SearchResultItem item = new SearchResultItem(
                            12 , null , 1, title);
                    list.add(item);
                }
                if ("global_search".equals(searchType)) {
                    ArrayList<SearchResultItem> temp2 = new ArrayList<>();
                    addLimitedResults(temp2, temp, 6, searchType, 2);
                    list.addAll(temp2);
                } else {
                    list.addAll(temp);
                }
            }
        }

        // Call logs never set needAddBottom, since the server query offers no call logs.
        if ("global_search".equals(searchType) || "calllog_search".equals(searchType)) {
            ArrayList<SearchResultItem> logList = SearchManager.getInstance().getSearchedData(searchId , "calllog_search");
            if (null != logList && logList.size() > 0) {
                String title = getString(R.string.search_result_title_calllog);
                SearchResultItem item = new SearchResultItem(12 , null , 1 , title);
                list.add(item);
                if ("global_search".equals(searchType)) {
                    ArrayList<SearchResultItem> temp = new ArrayList<>();
                    addLimitedResults(temp, logList, 11, searchType, -1);
                    list.addAll(temp);
                } else if ("calllog_search".equals(searchType)) {
                    list.addAll(logList);
                }
            }
        }


        // The type-17 item goes last. queryServerResults depends on this, because it removes the
        // last list entry before adding server sections.
        if (needAddBottom) {
            // 显示更多
            SearchResultItem item = new SearchResultItem();
            item.setType(17);
            list.add(item);
        }

        return list;
    }



    /**
     * Only RESULT_OK results are handled. Codes 50 and 51 send a friend request with the returned
     * tips, and 53 comes from the join-group button in bindResultListeners.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 50:
                    String tips = data.getStringExtra("ver_tips_key");
                    String simpleName = data.getStringExtra("aim_user");
                    Logger.d(TAG , "modify user key,jid:" + simpleName);
                    User user = UserManager.getInstance().getUserInfoByJid(simpleName);
                    // An empty tips string is sent as null.
                    if (null == tips || tips.length() == 0) {
                        tips = null;
                    }
                    // The friend request is sent only if recording the request notice did not
                    // return -1.
                    if (FriendRequestManager.getInstance().newAddFriendRequestNotice(user) != -1) {
                        ActivityNavigator.addUser(user, tips, true);
                        resultAdapter.notifyDataSetChanged();
                    } else {
                        Logger.d(TAG, "The database did not write data");
                    }
                    break;
                case 51:
                    tips = data.getStringExtra("ver_tips_key");
                    simpleName = data.getStringExtra("aim_user");
                    Logger.i(TAG , "add user:" + simpleName + ",tips:" + tips);
                    ActivityNavigator.addUser(UserManager.getInstance().getUserInfoByJid(simpleName), tips, false);
                    break;
                // Joining is done in two EventBus steps. The request is sent in onEventAsync off
                // the main thread, and the answer comes back as a JoinGroupResultEvent on the main
                // thread.
                case 53:
                    String aimName = data.getStringExtra("aim_user");
                    String myTips = data.getStringExtra("ver_tips_key");
                    if (null == aimName) {
                        Logger.w(TAG , "simple name is null");
                        return;
                    }
                    Logger.i(TAG , "my tips is :" + myTips);
                    // A connection that is not effective stops here with a toast, before any
                    // dialog is shown.
                    if (!ConnectionManager.ConnectionStatus.getInstance().isEffective()) {
                        Logger.w(TAG , "net error op failed");
                        getIBaseActivity().showToast(getString(R.string.net_err_op_failed));
                        return;
                    }
                    getIBaseActivity().showPGDialog(getString(R.string.sending_join_request));
                    // The timestamp tags both events, so other registered SearchActivity instances
                    // ignore this request and its result.
                    joinRequestTime = System.currentTimeMillis();
                    EventBus.getDefault().post(new JoinGroupRequestEvent(joinRequestTime , aimName , myTips));
                    break;
            }
        }
    }

    /**
     * Back finishes with no exit animation. super still gets the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 加群请求发出的时间，用于匹配对应的事件
    private long joinRequestTime = -1;

    /**
     * Registered in onCreate for the aukey status action and unregistered in onDestroy. What it
     * does is handled by SearchReceiver.
     */
    private BroadcastReceiver refreshReceiver = new SearchReceiver(this);

    /**
     * Returns the live searchResults list, not a copy, so callers change the adapter's data
     * directly.
     */
    final synchronized ArrayList<SearchResultItem> getResultList() {
        return searchResults;
    }

    /**
     * An index of -1 appends. Any other value inserts at that position.
     */
    private void addResult(SearchResultItem item, int index) {
        if (index == -1) {
            getResultList().add(item);
        } else {
            getResultList().add(index, item);
        }
    }

    /**
     * Appends or inserts the whole list, using the same index rule as addResult.
     */
    private void addResults(ArrayList<SearchResultItem> items, int index) {
        if (index == -1) {
            getResultList().addAll(items);
        } else {
            getResultList().addAll(index, items);
        }
    }

    /**
     * Handles taps on result rows. The row's tag is the SearchResultItem, and its type decides
     * whether to open a profile or chat, or a new SearchActivity narrowed to one type with the
     * same id and key. Type 17 runs the server query.
     */
    public class ResultClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SearchResultItem item = (SearchResultItem) v.getTag();
            int type = item.getType();
            final String simpleName = item.getName();
            String jid = null;
            // Builds the jid with the same rule as the add-friend button: a "_" means a group
            // name.
            if (simpleName != null) {
                if (simpleName.contains("_")) {
                    jid = StringUtils.getGroupNameBySimpleName(simpleName);
                } else {
                    jid = StringUtils.getJidByName(simpleName);
                }
            }

            Intent intent = new Intent();
            switch (type) {
                // A user result opens a profile only when the user is in the local contact list.
                // Otherwise the tap does nothing.
                case 1:
                    if (UserManager.getInstance().contactersContainsKey(simpleName)) {
                        // 用户存在客户端的联系人列表中
                        ActivityNavigator.startUserInfoActivity(SearchActivity.this, jid);
                    }
                    break;
                case 2:
                    startSearchType("user_search");
                    break;
                case 3:
                    if (GroupManager.getInstance().getGroupBySimpleName(simpleName) != null) {
                        ActivityNavigator.startChatActivity(SearchActivity.this, jid, null, "group", null);
                    }
                    break;
                case 4:
                    startSearchType("group_search");
                    break;
                // A session with exactly one hit opens that chat at the matching message, with
                // chat type single as 1, group as 2 and channel as 3. Several hits open a new
                // screen that lists that conversation's messages through session_msg_search.
                case 5:
                    SessionItem sessionItem = (SessionItem)item;
                    String name = sessionItem.getName();
                    int count = sessionItem.getmMsgCount();
                    String sessionType = sessionItem.getmChatType();
                    if (count == 1) {
                        if ("single".equals(sessionType)) {
                            ActivityNavigator.startAChatActivity(
                                    name, 1 ,
                                    new String[]{sessionItem.getUniqueId()}, SearchActivity.this);
                        } else if ("group".equals(sessionType)) {
                            ActivityNavigator.startAChatActivity(
                                    name, 2,
                                    new String[]{sessionItem.getUniqueId()}, SearchActivity.this);
                        } else if ("channel".equals(sessionType)) {
                            ActivityNavigator.startAChatActivity(
                                    name, 3,
                                    new String[]{sessionItem.getUniqueId()}, SearchActivity.this);
                        }
                    } else {
                        intent.putExtra("search_type", "session_msg_search");
                        intent.putExtra("search_id", searchId);
                        intent.putExtra("search_key", searchKey);
                        intent.putExtra("search_msg_with" , name);
                        intent.setClass(context, SearchActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                    break;
                // Handles the "more" entries that addLimitedResults creates with from_type 1, 2
                // and 3. Their chat type picks which message search to open.
                case 6:
                    SessionItem item3 = (SessionItem) item;
                    String type3 = item3.getmChatType();
                    if ("single".equals(type3)) {
                        startSearchType("single_msg_search");
                    } else if ("channel".equals(type3)) {
                        startSearchType("ch-m-s");
                    } else if ("group".equals(type3)) {
                        startSearchType("group_msg_search");
                    }
                    break;
                case 11:
                    startSearchType("calllog_search");
                    break;
                case 13:
                    ActivityNavigator.startUserInfoActivity(SearchActivity.this, jid);
                    break;
                case 14:
                    intent.setClass(context, GroupPreviewActivity.class);
                    intent.putExtra("aim_group" , simpleName);
                    startActivity(intent);
                    break;
                case 15:
                    startSearchType("stg_user_search");
                    break;
                case 16:
                    startSearchType("stg_group_search");
                    break;
                // The type-17 item that handleDataAfterLocalSearchFinish appends last.
                case 17:
                    queryServerResults();
                    break;
                case 18:
                    startSearchType("l_c_search");
                    break;
                // Types 19 and 20 both open channel info, and types 23 and 24 both open bot info.
                case 19:
                case 20:
                    ActivityNavigator.startChannelInfoActivity(SearchActivity.this , simpleName);
                    break;
                case 21:
                    startSearchType("stg_channel_search");
                    break;
                case 22:
                    startSearchType("l_b_search");
                    break;
                case 23:
                case 24:
                    ActivityNavigator.startBotInfoActivity(SearchActivity.this , simpleName);
                    break;
                case 25:
                    startSearchType("stg_bot_search");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens a new instance that reuses this search's id and key. That instance's applySearchType
     * reads the same SearchManager cache and shows the full list for this type.
     */
    private void startSearchType(String type) {
        Intent intent = new Intent();
        intent.putExtra("search_type", type);
        intent.putExtra("search_id", searchId);
        intent.putExtra("search_key", searchKey);
        intent.setClass(context, SearchActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Data elsewhere changed, so the rows are redrawn from the same list.
     */
    public void onEventMainThread(DataChangedEvent event) {
        if (null != resultAdapter) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a fresh instance with an empty key and no id. The classify flag keeps the
     * search-content panel hidden.
     */
    private void startClassifySearch(String type) {
        Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
        intent.putExtra("search_type", type);
        intent.putExtra("EXTRA_IS_CLASSIFY" , true);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * A non-empty key gets a new clock-based searchId, so results of any earlier key no longer
     * match. The listeners are bound and a SearchEvent is posted to onEventAsync. An empty key
     * clears the adapter and runs onSearchFinished(-1) only to update which views are visible.
     */
    private void startSearch(boolean needWaitingDialog) {
        String key = searchInput.getText().toString();
        if (!StringUtils.isEmptyString(key)) {
            searchKey = key;
            searchId = System.currentTimeMillis();
            if (needWaitingDialog) {
                getIBaseActivity().showPGDialog(null, getString(R.string.searching_pls_wait));
            }
            Logger.i(TAG , "start search,id:" + searchId);
            bindResultListeners();
            EventBusHelper.sendEvent(new SearchEvent(searchId, searchKey));
        } else {
            // 清空结果
            resultAdapter.refreshList(new ArrayList<SearchResultItem>());
            // -1 matches only when no search has run yet. Otherwise only the visibility update
            // below has effect.
            onSearchFinished(-1);
        }
    }

    /**
     * EventBus calls this on a background thread. Only the event for the current searchId runs.
     * SearchManager searches locally by type and target, handleDataAfterLocalSearchFinish builds
     * the sections on io, and SearchEventSubscriber gets the list on the main thread.
     */
    public void onEventAsync(final SearchEvent event) {
        if (searchId == event.searchId) {
            synchronized (searchResults) {
                // 使用rx
                SearchManager.getInstance().searchDataBySearchType( event.searchKey,
                        event.searchId,
                        searchType,
                        msgTargetJid)
                        .subscribeOn(Schedulers.io())
                        .map(o -> handleDataAfterLocalSearchFinish())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SearchEventSubscriber(this, event));
            }
        } else {
            // A superseded key or another instance's search. It is logged and skipped.
            Logger.w(TAG , "other search-async,my id:" + searchId + ",other id:" + event.searchId + ",type:" + searchType);
        }

    }

    /**
     * Gives the adapter the key twice, lowercased and as typed. In security mode a copy of the
     * full list is shown. Otherwise refreshResultList filters it.
     */
    private void refreshLocalResults() {
        resultAdapter.setmSearchKeyWords(searchKey.toLowerCase());
        resultAdapter.setmShowSearchKeyWords(searchKey);
        if (AKeyManager.isSecurity()) {
            // 安全模式下直接显示全部结果
            resultAdapter.refreshList(new ArrayList<>(getResultList()));
        } else {
            // 非安全模式下过滤后显示
            refreshResultList();
        }
    }

    /**
     * Called from the type-17 item. It replaces that item with sections fetched from the server
     * for the types that searchType covers, and channels and bots also need the feature to be
     * supported. The sections are always in this order: strangers, unjoined groups, unfollowed
     * channels, unfollowed bots.
     */
    private void queryServerResults() {
        getIBaseActivity().showPGDialog(null, getString(R.string.querying_pls_wait));
        // The type-17 item is the last entry, so removing the last index takes it out. An empty
        // list gives -1 and nothing is removed.
        int lastIndex = searchResults.size() - 1;

        if (-1 != lastIndex) {
            getResultList().remove(lastIndex);
        }
        resultAdapter.notifyDataSetChanged();

        // The seed emits one empty list. Each zip below adds one server source to it, so the chain
        // emits once, after every included request has emitted.
        Observable<ArrayList<SearchResultItem>> temp = Observable.create(emitter -> {
            emitter.onNext(new ArrayList<>(16));
            emitter.onComplete();
        });

        Observable<ArrayList<SearchResultItem>> user = null;
        if ("global_search".equals(searchType)
                || "stg_user_search".equals(searchType)
                || "user_search".equals(searchType)
                || "u_g_search".equals(searchType)) {
            // 全部搜索、陌生人搜索或好友搜索时，从服务器搜索用户
            user = SearchManager.getInstance().searchPublicUserFromServerWithRx(searchKey, searchId);
        }

        Observable<ArrayList<SearchResultItem>> group = null;
        if ("global_search".equals(searchType)
                || "stg_group_search".equals(searchType)
                || "group_search".equals(searchType)
                || "u_g_search".equals(searchType)) {
            group = SearchManager.getInstance().searchPublicGroupFromServerWithRx(searchKey, searchId);
        }

        Observable<ArrayList<SearchResultItem>> channel = null;
        if ("global_search".equals(searchType)
                || "l_c_search".equals(searchType)
                || "stg_channel_search".equals(searchType)) {
            if (AppConfigManager.isSupportChannel()) {
                channel = SearchManager.getInstance().searchChannelFromServerWithRx(searchKey, searchId);
            }
        }
        
        Observable<ArrayList<SearchResultItem>> bot = null;
        if ("global_search".equals(searchType)
                || "l_b_search".equals(searchType)
                || "stg_bot_search".equals(searchType)) {
            if (AppConfigManager.isSupportBot()) {
                bot = SearchManager.getInstance().searchBotFromServerWithRx(searchKey, searchId);
            }
        }

        if (null != user) {
            // Each zip appends a title and that source's items to the running list. Example: a
            // global search returning 5 users appends the stranger title, 3 users and a type-15
            // "more" item with count 5. An empty source appends nothing.
            temp = Observable.zip(temp, user, (results, searchUserInfos) -> {
                if (searchUserInfos != null && searchUserInfos.size() > 0) {
                    ArrayList<SearchResultItem> temp2 = new ArrayList<>();
                    String title = getString(R.string.search_result_title_stranger);
                    results.add(new SearchResultItem(12 , null , 1 , title));
                    if ("global_search".equals(searchType)) {
                        addLimitedResults(temp2, searchUserInfos , 15, searchType, -1);
                        results.addAll(temp2);
                    } else {
                        results.addAll(searchUserInfos);
                    }
                }

                return results;
            });
        }

        if (null != group) {
            temp = Observable.zip(temp, group, (results, searchUserInfos) -> {
                if (searchUserInfos != null && searchUserInfos.size() > 0) {
                    ArrayList<SearchResultItem> temp2 = new ArrayList<>();
                    String title = getString(R.string.search_result_title_unjoin_group);
                    results.add(new SearchResultItem(12 , null , 1 , title));
                    if ("global_search".equals(searchType)) {
                        addLimitedResults(temp2, searchUserInfos, 16, searchType, -1);
                        results.addAll(temp2);
                    } else {
                        results.addAll(searchUserInfos);
                    }
                }

                return results;
            });
        }

        if (null != channel) {
            temp = Observable.zip(temp, channel, (results, searchUserInfos) -> {
                if (searchUserInfos != null && searchUserInfos.size() > 0) {
                    ArrayList<SearchResultItem> temp2 = new ArrayList<>();
                    String title = getString(R.string.search_result_title_unfollowed_channel);
                    results.add(new SearchResultItem(12 , null , 1 , title));
                    if ("global_search".equals(searchType)) {
                        addLimitedResults(temp2, searchUserInfos, 21, searchType, -1);
                        results.addAll(temp2);
                    } else {
                        results.addAll(searchUserInfos);
                    }
                }
                return results;
            });
        }
        
        if (null != bot) {
            temp = Observable.zip(temp, bot, (results, searchUserInfos) -> {
                if (searchUserInfos != null && searchUserInfos.size() > 0) {
                    ArrayList<SearchResultItem> temp2 = new ArrayList<>();
                    String title = getString(R.string.search_result_title_unfollowed_bot);
                    results.add(new SearchResultItem(12 , null , 1 , title));
                    if ("global_search".equals(searchType)) {
                        addLimitedResults(temp2, searchUserInfos, 25, searchType, -1);
                        results.addAll(temp2);
                    } else {
                        results.addAll(searchUserInfos);
                    }
                }

                return results;
            });
        }

        // The requests run on io. ServerResultSubscriber receives the combined list on the main
        // thread.
        temp.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ServerResultSubscriber(this));
    }


    // 搜索结束后，刷新界面
    void onSearchFinished(long id) {
        // Results are refreshed only for the current id. The visibility below is updated either
        // way.
        if (searchId == id) {
            refreshLocalResults();
            Logger.i(TAG, "my search,list size:" + resultAdapter.getCount());
        } else {
            Logger.w(TAG , "other search,my id:" + searchId + ",other id:" + id + ",type:" + searchType);
        }

        // With no rows, an empty input shows the search-content panel (except on classify
        // screens), while a typed key shows the empty-result panel. With rows, only the list is
        // shown.
        if (0 == resultAdapter.getCount()) {
            if (TextUtils.isEmpty(searchInput.getText())) {
               // 搜索输入框的文本为空，默认情况
                if (!isClassify) {
                    searchContentLayout.setVisibility(View.VISIBLE);
                }
                emptyResultLayout.setVisibility(View.GONE);
            } else {
                emptyResultLayout.setVisibility(View.VISIBLE);
                searchContentLayout.setVisibility(View.GONE);
            }
            resultList.setVisibility(View.GONE);
        }
        else {
            emptyResultLayout.setVisibility(View.GONE);
            searchContentLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches its own request by timestamp, closes the dialog, and lets GroupManager process the
     * result. Only "success" shows a toast.
     */
    public void onEventMainThread(JoinGroupResultEvent event) {
        if (joinRequestTime == event.requestTime) {
            getIBaseActivity().dismissPGDialog();
            GroupManager.getInstance().handleRequestJoinGroupResult(event);
            if ("success".equals(event.result)) {
                getIBaseActivity().showToast(getString(R.string.join_group_req_suc));
            }
        } else {
            Logger.w(TAG , "other event-main");
        }
    }

    public void onEventAsync(JoinGroupRequestEvent event) {
        if (joinRequestTime == event.requestTime) {
            // Blocking send, run here off the main thread. Its result string is posted back for
            // the main-thread handler above.
            String ret = GroupManager.getInstance().sendJoinGroupRequest(event.groupName, event.tips);
            EventBus.getDefault().post(new JoinGroupResultEvent(joinRequestTime, ret, event.groupName));
        } else {
            Logger.w(TAG , "other event-async");
        }
    }

    /**
     * Global mode marks only the "All" tab selected and shows the search-content panel. The other
     * listed types hide the panel and set their hint, and unlisted types keep the hint that
     * applySearchType sets.
     */
    private void updateTabSelection() {
        if ("global_search".equals(searchType)) {
            searchContentLayout.setVisibility(View.VISIBLE);
            searchAllTab.setSelected(true);
            searchFriendTab.setSelected(false);
            searchGroupTab.setSelected(false);
            searchChannelTab.setSelected(false);
            searchMsgTab.setSelected(false);
            searchBotTab.setSelected(false);
            searchInput.setHint(getString(R.string.search_global_hint));
        }
        else if ("user_search".equals(searchType)) {
            searchContentLayout.setVisibility(View.GONE);
            // A caller-supplied EXTRA_SEARCH_HINT overrides the default user hint.
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("EXTRA_SEARCH_HINT"))) {
                searchInput.setHint(getIntent().getStringExtra("EXTRA_SEARCH_HINT"));
            } else {
                searchInput.setHint(getString(R.string.search_user));
            }
        }
        else if ("group_search".equals(searchType)) {
            searchContentLayout.setVisibility(View.GONE);
            searchInput.setHint(getString(R.string.search_group));
        }
        else if ("l_c_search".equals(searchType)) {
            searchContentLayout.setVisibility(View.GONE);
            searchInput.setHint(getString(R.string.search_channel_hint));
        }
        else if ("session_msg_search".equals(searchType)) {
            searchContentLayout.setVisibility(View.GONE);
            searchInput.setHint(getString(R.string.search_msg));
        } else if ("l_b_search".equals(searchType)) {
            searchContentLayout.setVisibility(View.GONE);
            searchInput.setHint(getString(R.string.search_bot_hint));
        }
    }

    /**
     * Outside security mode, rebuilds the shown list from getResultList in two passes. The first
     * pass counts single sessions with the aKey assistant and contacts that are plain or have a
     * count above 1. The second pass uses those counts to decide which title items stay.
     */
    private void refreshResultList() {
        ArrayList<SearchResultItem> list = new ArrayList<>();

        resultAdapter.setmSearchKeyWords(searchKey.toLowerCase());
        resultAdapter.setmShowSearchKeyWords(searchKey);

        ArrayList<SearchResultItem> old = getResultList();
        int aKeyNum = 0;
        int strangerPeopleNum = 0;
        for (SearchResultItem item : old) {
            if (item instanceof SessionItem) {
                SessionItem si = (SessionItem) item;
                if ("single".equals(si.getmChatType())) {
                    if (ActivityNavigator.isAKeyAssistant(si.getName())) {
                        aKeyNum++;
                    }
                }
            }
            else if (item instanceof ContactItem) {
                ContactItem ci = (ContactItem) item;
                if ("plain".equals(ci.getmSecurity()) || item.getCount() > 1) {
                    strangerPeopleNum++;
                }
            }
        }

        // Sessions of type 6 stay only for the assistant. Other non-channel sessions stay only
        // when plain, and other channel sessions are dropped. Contacts of type 6, plain contacts,
        // or contacts with a count above 1 stay.
        for (SearchResultItem item : old) {
            if (item instanceof SessionItem) {
                SessionItem si = (SessionItem) item;
                if (item.getType() == 6) {
                    if (ActivityNavigator.isAKeyAssistant(si.getName())) {
                        list.add(item);
                    }

                } else if (!"channel".equals(si.getmChatType())) {
                    if ("plain".equals(si.getmSecurity())) {
                        list.add(item);
                    }
                }
            }
            else if (item instanceof ContactItem) {
                ContactItem ci = (ContactItem) item;
                if (ci.getType() == 6) {
                    list.add(item);
                }
                else if ("plain".equals(ci.getmSecurity()) || item.getCount() > 1) {
                    list.add(item);
                }

            }
            else if (12 == item.getType()) {
                // Group-message and channel-message titles are always dropped. The single-message
                // title is dropped when aKeyNum is 0, and the call-log title when
                // strangerPeopleNum is 0. Example: one assistant session keeps the single-message
                // title. Items of every other kind stay.
                if (item.getDisplayName().equals(getString(R.string.search_result_title_group_msg))
                        || (item.getDisplayName().equals(getString(R.string.search_result_title_single_msg)) && aKeyNum == 0
                        || (item.getDisplayName().equals(getString(R.string.search_result_title_calllog)) && strangerPeopleNum == 0))
                || item.getDisplayName().equals(getString(R.string.search_result_title_channel_msg))) {
                    continue;
                }
                else {
                    list.add(item);
                }
            }
            else {
                list.add(item);
            }
        }

        // The adapter gets a new filtered list, while searchResults keeps every item.
        resultAdapter.refreshList(list);
    }

    /**
     * Works only for global_search, and a null list on either side adds nothing. It copies at most
     * the first three items into to. When from has more than three, it adds one "more" item of the
     * given type carrying the total count. from_type -1 makes a plain item, and 1, 2, 3 make a
     * SessionItem with chat type single, group or channel. Example: 7 items with type 16 give 3
     * items plus item(16, count 7).
     */
    private void addLimitedResults(ArrayList<SearchResultItem> to, ArrayList<SearchResultItem> from, int type, String searchType, int from_type) {
        if ("global_search".equals(searchType)) {
            if (null == to || null == from) {
                return;
            }

            int size = Math.min(3, from.size());
            SearchResultItem item = null;
            for (int i = 0; i < size; i++) {
                item = from.get(i);
                to.add(item);
            }

            // Exactly three items add no "more" item. A from_type outside -1, 1, 2 and 3 adds none
            // either.
            if (from.size() > 3) {
                // 大于三条在界面上展示一条查看更多
                if (-1 == from_type) {
                    item = new SearchResultItem(type, null, from.size(), null);
                    to.add(item);
                }
                else if (1 == from_type) {
                    item = new SessionItem(type , null , null , from.size() , null);
                    ((SessionItem)item).setmChatType("single");
                    to.add(item);
                } else if (2 == from_type) {
                    item = new SessionItem(type , null , null , from.size() , null);
                    ((SessionItem)item).setmChatType("group");
                    to.add(item);
                } else if (from_type == 3) {
                    item = new SessionItem(type , null , null , from.size() , null);
                    ((SessionItem)item).setmChatType("channel");
                    to.add(item);
                }
            }
        }
    }

}
