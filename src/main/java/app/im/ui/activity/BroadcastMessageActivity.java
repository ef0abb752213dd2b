/*
 * Lists the user's broadcast messages with time labels between them, and lets the user start a new
 * broadcast or delete all of them. A new broadcast begins in UserListActivity under request code
 * 6, and the users it returns are passed to the new-broadcast screen. loadMessages fetches the
 * list off the main thread, sorts it and adds labels in insertTimeLabels, then hands the result to
 * BroadcastListSubscriber on the main thread. It runs on every resume, with a loading dialog only
 * the first time. The screen closes when an AdapterRefreshEvent arrives and the user's role
 * forbids group sending.
 */
package app.im.ui.activity;

import ak.event.AdapterRefreshEvent;
import app.im.AppConstants;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.module.BroadcastItem;
import ak.im.module.Role;
import ak.im.module.TimeLabel;
import ak.im.module.TimeLabelItem;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.RoleManager;
import ak.im.sdk.manager.UserManager;
import app.im.ui.view.PopupWindowHolder;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class BroadcastMessageActivity extends SwipeBackActivity {
    private TextView titleView;
    private Button newButton;
    RecyclerView recyclerView;
    View emptyArea;
    PopupWindowHolder popupWindowHolder;
    View otherOpView;
    private View headView;
    /**
     * False until the first onResume, whose load is the only one that shows the loading dialog.
     */
    private boolean loaded = false;

    /**
     * Users returned by the picker, passed on by startNewBroadcast.
     */
    private ArrayList<String> selectedUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);

            setContentView(LayoutRes.activity_broadcast_messsage_layout);
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any setup failure closes the screen rather than leaving it partly built.
            finish();
        }
    }

    private void init() {
        EventBusHelper.register(this);

        titleView = findViewById(IdRes2.tv_title_back);
        newButton = findViewById(IdRes2.btn_new_broadcast);
        newButton.setOnClickListener(view -> openUserPicker());
        recyclerView = findViewById(IdRes2.mRVApprovalNotification);
        headView = findViewById(IdRes2.main_head);
        emptyArea = findViewById(IdRes2.empty_area);

        titleView.setOnClickListener(view -> finish());

        // The list stays hidden until a load has something to show.
        recyclerView.setVisibility(View.GONE);

        otherOpView = findViewById(IdRes2.iv_other_op);
        otherOpView.setOnClickListener(view -> {
            popupWindow();
        });
    }

    private void popupWindow() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View popupWindowView = layoutInflater.inflate(LayoutRes.broadcast_msg_popup_layout,null);

        Button deleteAllButton = popupWindowView.findViewById(IdRes2.btn_delete_all);

        Button cancel = popupWindowView.findViewById(IdRes2.btn_cancel);
        cancel.setOnClickListener(view -> getIBaseActivity().dismissFullWindowDialog());

        popupWindowView.setOnClickListener(view -> getIBaseActivity().dismissFullWindowDialog());

        deleteAllButton.setOnClickListener(view -> {
            // Deletes every broadcast on an io thread; BroadcastDeleteSubscriber receives the
            // result on the main thread.
            MessageManager.getInstance().deleteAllBroadcastMessage()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BroadcastDeleteSubscriber(this));
        });

        getIBaseActivity().showFullWindowDialog(popupWindowView);
    }

    private BroadcastReceiver receiver = new BroadcastMessageReceiver(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popupWindowHolder != null) {
            popupWindowHolder.destroy();
        }
        EventBusHelper.unregister(this);
    }

    public void onEventMainThread(AdapterRefreshEvent e) {
        // 被禁止群发消息
        Role role = RoleManager.getInstance().getRoleByIdFromDam(UserManager.getInstance().getUserMe().getUser_role_id());
        // A role that cannot be found leaves the screen open; only an explicit denial closes it.
        if (role != null && !role.isAllow_group_send()) {
            finish();
        }
    }

    /**
     * Switches to the empty state: the list and the More button are hidden and the empty area is
     * shown.
     */
    public void notifyEmpty(){
        recyclerView.setVisibility(View.GONE);
        otherOpView.setVisibility(View.GONE);
        emptyArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, including the return from the new-broadcast screen. Only the
        // first load shows the dialog.
        loadMessages(!loaded);
        loaded = true;

        applyTitleTheme();
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.auKeyStatusUpdateAction);
        registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 6 matches openUserPicker. The chosen users arrive in the aim_user_list
        // extra, and a missing extra leaves selectedUsers null.
        if (resultCode == RESULT_OK && requestCode == 6) {
            selectedUsers = intent.getStringArrayListExtra("aim_user_list");
            startNewBroadcast();
        }
    }

    private void openUserPicker() {
        Intent intent = new Intent(this, UserListActivity.class);
        intent.putExtra("purpose", "broadcast");
        startActivityForResult(intent, 6);
    }

    private void showLoading() {
        getIBaseActivity().showPGDialog(null,getString(StringRes.loading_broadcast_message));
    }

    final void hideLoading() {
        getIBaseActivity().dismissPGDialog();
    }

    final void loadMessages(boolean isInitialLoad) {
        if(isInitialLoad) showLoading();

        // insertTimeLabels runs inside the stream, so the subscriber receives the list already
        // sorted and labelled.
        MessageManager.getInstance().getBroadcastMessageListWithRx()
        .map(BroadcastMessageActivity::insertTimeLabels).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new BroadcastListSubscriber(this, isInitialLoad));
    }

    // Sorts the messages by time and inserts a time label before the first one
    // and before every message sent more than five minutes after the previous one.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List insertTimeLabels(List list) throws Exception {
        // An empty list is returned unchanged, with no label added.
        if (list.size() < 1) {
            return list;
        }
        // Sorts in place, oldest first, so the list passed in is itself modified and returned.
        // Every element must be a BroadcastItem for these casts to succeed.
        Collections.sort((List<BroadcastItem>) list,
                (first, second) -> Long.compare(first.getTimestamp(), second.getTimestamp()));
        int size = list.size();
        int i = 0;
        BroadcastItem firstItem = (BroadcastItem) list.get(0);
        LinkedHashMap<Integer, TimeLabelItem> labels = new LinkedHashMap<>();
        // The first message always gets a label at index 0.
        labels.put(0, new TimeLabelItem(new TimeLabel().setTimestamp(firstItem.getTimestamp())));
        while (i < size - 1) {
            long timestamp = ((BroadcastItem) list.get(i)).getTimestamp();
            i++;
            long nextTimestamp = ((BroadcastItem) list.get(i)).getTimestamp();
            // 300000 ms is five minutes. A gap of exactly five minutes gets no label.
            if (nextTimestamp - timestamp > 300000L) {
                // the index accounts for the labels already inserted before this one
                labels.put(labels.size() + i, new TimeLabelItem(new TimeLabel().setTimestamp(nextTimestamp)));
            }
        }
        // Keys come out in ascending order, because LinkedHashMap keeps insertion order, and each
        // key already counts the earlier labels, so inserting one by one puts every label in
        // place. For example, with times 0, 100000, 500000, 600000 and 1000000 ms, gaps above
        // 300000 come before the third and fifth messages. That gives keys 0, 1+2=3 and 2+4=6, and
        // the list becomes L m0 m1 L m2 m3 L m4.
        for (Integer index : labels.keySet()) {
            int position = index;
            list.add(position, labels.get(Integer.valueOf(position)));
        }
        return list;
    }

    private void startNewBroadcast() {
        // Uses whatever the picker returned most recently.
        ActivityNavigator.startNewBroadcastActivity(this, selectedUsers);
    }

    final void applyTitleTheme(){
        if(AKeyManager.isSecurity()){
            headView.setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));
            titleView.setBackgroundResource(DrawableRes.sec_title_selector);
            otherOpView.setBackgroundResource(DrawableRes.sec_title_selector);
        } else {
            headView.setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
            titleView.setBackgroundResource(DrawableRes.unsec_title_selector);
            otherOpView.setBackgroundResource(DrawableRes.unsec_title_selector);
        }
    }
}
