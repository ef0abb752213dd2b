package app.im.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.pjsip.pjsua2.app.SipCall;
import org.pjsip.pjsua2.app.VoIpManager;

import java.util.ArrayList;

import ak.im.sdk.manager.ConnectionManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import com.jakewharton.rxbinding2.view.RxView;
import app.im.utils.StringUtils;

/**
 * A list of contacts to pick from. With purpose "voip_invite" it offers the contacts not yet in
 * the current conference; picking one invites them into it ("aim_group" names the call's group).
 * With purpose "display_whole_group_member" it lists every member of the group "aim_group" (simple
 * name); picking one opens the member's profile. With purpose "invite_group_member" it offers the
 * contacts not yet in the group "aim_group"; the one picked goes back under "aim_user_list" (its JID), as with
 * purpose "recommend" (whom to send a bot's or channel's card).
 * With purpose "create_group" (the main screen's "group chat") contacts are ticked, and the confirm
 * button creates a group with them (CreateGroupTask) and opens its chat. With purpose "broadcast" the
 * ticked contacts go back under "aim_user_list" (their JIDs). With purpose "outside_send" (another app's
 * share) the picked contact's chat opens with "outside_text" / "outside_stream", which it sends.
 * With a forward's purpose (opened from the group list's "Contacts") the message "message.im.key", or
 * the waiting list, goes to the picked contact after the confirm.
 * The head row opens the phone's address book (AddressBookOpener).
 */
public class UserListActivity extends OldActivity {
    private final ArrayList<String> names = new ArrayList<>();

    /** What the pick is for (extra "purpose"); the address book is opened for the same purpose. */
    String purpose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_user_list);
        ListView list = findViewById(IdRes2.lv_users);
        purpose = getIntent().getStringExtra("purpose");
        boolean creating = "create_group".equals(purpose) || "broadcast".equals(purpose);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, creating ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        RxView.clicks(findViewById(IdRes2.tv_address_book)).subscribe(new AddressBookOpener(this));
        String group = getIntent().getStringExtra("aim_group");
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        ak.im.module.Group members = "display_whole_group_member".equals(purpose)
                ? ak.im.sdk.manager.GroupManager.getInstance().getGroupBySimpleName(group) : null;
        if (members != null) {
            for (ak.im.module.GroupUser member : members.getMemberMap().values()) {
                names.add(member.getName());
                adapter.add(ak.im.modules.display_name.DisplayNameUtils.getUserDisplayNameWithGroupProhibit(member, members));
            }
            list.setOnItemClickListener((parent, view, position, id) -> app.im.utils.ActivityNavigator.startUserInfoActivity(
                    this, members.getMemberByName(names.get(position)).getUser().getJID()));
            return;
        }
        ak.im.module.Group inviting = "invite_group_member".equals(purpose)
                ? ak.im.sdk.manager.GroupManager.getInstance().getGroupBySimpleName(group) : null;
        if (conn != null) {
            for (RosterEntry entry : Roster.getInstanceFor(conn).getEntries()) {
                String name = StringUtils.getUserNameByJid(entry.getJid().toString());
                if (call != null && (call.isUserInCallList(name) || name.equals(call.getCallUsername()))
                        || inviting != null && inviting.getMemberByName(name) != null) {
                    continue;
                }
                names.add(name);
                adapter.add(entry.getName() != null ? entry.getName() : name);
            }
        }
        if (creating) {
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            android.view.View confirm = findViewById(IdRes2.confirm_btn);
            confirm.setVisibility(android.view.View.VISIBLE);
            confirm.setOnClickListener(v -> {
                ArrayList<String> picked = new ArrayList<>();
                for (int i = 0; i < names.size(); i++) {
                    if (list.isItemChecked(i)) picked.add(names.get(i));
                }
                if ("broadcast".equals(purpose)) {
                    ArrayList<String> jids = new ArrayList<>();
                    for (String name : picked) jids.add(StringUtils.getJidByName(name));
                    setResult(RESULT_OK, new android.content.Intent().putStringArrayListExtra("aim_user_list", jids));
                    finish();
                    return;
                }
                new ak.im.task.CreateGroupTask(getIBaseActivity(), picked, null, true).execute("CreateGroup");
            });
            return;
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if ("voip_invite".equals(purpose)) {
                ArrayList<String> picked = new ArrayList<>();
                picked.add(names.get(position));
                VoIpManager.getInstance().inviteNewMemberIntoSipCallConference(picked, group == null ? "" : group);
            } else if (inviting != null || "recommend".equals(purpose)) {
                ArrayList<String> picked = new ArrayList<>();
                picked.add(StringUtils.getJidByName(names.get(position)));
                setResult(RESULT_OK, new android.content.Intent().putStringArrayListExtra("aim_user_list", picked));
            } else if ("dHJhbnNtaXQtbmV3LW1zZw==".equals(purpose) || "dHJhbnNtaXRfbXNncw==".equals(purpose)) {
                // a forward (from the group list) goes to the picked person after the same confirm; both pickers close
                String with = StringUtils.getJidByName(names.get(position));
                ak.im.module.ChatMessage message = ak.im.sdk.manager.MessageManager.getTmpMsg(getIntent().getStringExtra("message.im.key"));
                ak.im.sdk.manager.ForwardHelper.forwardConfirm(getIBaseActivity(), adapter.getItem(position), purpose, message, () -> {
                    if (message != null) {
                        app.im.utils.ActivityNavigator.doTransmitMsg(message, with, this, "single", false);
                    } else {
                        app.im.utils.ActivityNavigator.doTransmitMessages(ak.im.sdk.manager.MessageManager.getInstance()
                                .getWaitingForTransmit(), with, getIBaseActivity(), "single");
                    }
                    ak.application.AKApplication.finishUserSelectActivity();
                    return kotlin.Unit.INSTANCE;
                });
                return;
            } else if ("outside_send".equals(purpose)) {
                // another app's share goes to the picked contact's chat, which sends it
                startActivity(new android.content.Intent(this, ChatActivity.class)
                        .putExtra("aim_user", StringUtils.getJidByName(names.get(position))).putExtra("chat_type", "single")
                        .putExtra("outside_text", getIntent().getStringExtra("outside_text"))
                        .putExtra("outside_stream", (android.os.Parcelable) getIntent().getParcelableExtra("outside_stream")));
            }
            finish();
        });
    }
}
